/*
 * Shows a student's achievements as a list. When the view is built, it shows the loading dialog
 * and requests the data with the stored uid and token, and apiCallback receives the answer. An
 * array answer is parsed with Gson on the main thread into ApiResponseGetStudentAchievementData
 * items and handed to a new AchievementAdapter. An error closes the dialog and shows either a
 * login prompt or a toast.
 */
package com.app.clceducation.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.AchievementAdapter;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.ApiResponseGetStudentAchievementData;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementFragment extends BaseFragment {

    /**
     * Supplies the uid and token sent with each request; built in onCreate from the context that
     * onAttach stored.
     */
    private UserPreferences session;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement, container, false);
        recyclerView = view.findViewById(R.id.recycler_achievement);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Runs on each view creation, so returning to this page from the back stack asks the
        // server again.
        loadAchievements();
        return view;
    }

    private void loadAchievements() {
        showDialog();
        // Request code 1001 is passed, but the callback never checks it.
        ApiClient.getInstance(context).searchQuestQuizzes(1001, session.getUid(), session.getToken(), apiCallback);
    }

    private void showAchievements(ArrayList<ApiResponseGetStudentAchievementData> questList) {
        // A new adapter is set on each load rather than an existing one being updated.
        AchievementAdapter adapter = new AchievementAdapter(context, questList);
        recyclerView.setAdapter(adapter);
    }

    private ApiListener apiCallback = new ApiListener() {
        @Override
        public void onObjectSuccess(int requestCode, JSONObject object, String updatedAt) {
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray array, String updatedAt) {
            // Posted to the main looper because setting the adapter and hideDialog both touch
            // views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The anonymous TypeToken subclass keeps the generic element type available to
                    // Gson at run time.
                    Type type = new TypeToken<ArrayList<ApiResponseGetStudentAchievementData>>() {
                    }.getType();
                    ArrayList<ApiResponseGetStudentAchievementData> objectList = new Gson().fromJson(array.toString(), type);
                    showAchievements(objectList);
                    hideDialog();
                }
            });
        }

        @Override
        public void onError(int requestCode, final String msg) {
            // Shown on the main thread, as the list is: a dialog or toast needs it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showError(msg);
                }
            });
        }

        private void showError(String msg) {
            hideDialog();
            // A message equal to "tokenExpire" means the session has ended, and OK in the dialog
            // opens the login screen; any other message is shown as it is.
            if (msg.equals("tokenExpire")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Login Failed");
                builder.setMessage("Please login again");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.startLogin(context);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
