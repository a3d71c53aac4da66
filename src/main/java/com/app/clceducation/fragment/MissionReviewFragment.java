/*
 * Lists review questions for the review and review-B test types. Each onResume shows the loading
 * dialog and sends the request chosen by InstanceData's current test type. The shared apiCallback
 * parses the array answer, groups the top-level questions by course and then by type, and stores
 * the result on InstanceData. It then sets a ReviewAdapter of type "REVIEW_TYPE_LESSON" on the
 * list. The navigator is handed to that adapter and to the back button. Errors close the dialog
 * and show a login prompt on token expiry, or a toast otherwise.
 */
package com.app.clceducation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ReviewAdapter;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModel;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionReviewFragment extends BaseFragment {

    /**
     * Set by newInstance, or to the host in onCreate after recreation. Both the adapter and the
     * back button use it.
     */
    private PageNavigator navigator;
    private View view;
    private Button btnBack;
    private RecyclerView recyclerView;
    /**
     * Supplies the uid and token for both requests; built in onCreate after onAttach has set
     * context.
     */
    private UserPreferences session;

    public static MissionReviewFragment newInstance(PageNavigator listener) {
        MissionReviewFragment fragment = new MissionReviewFragment();
        fragment.navigator = listener;
        return fragment;
    }

    public MissionReviewFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the navigator.
        if (navigator == null)
            navigator = listener;
        session = new UserPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mission_review, container, false);
        // Views are found and the back button is wired before the subclass hook runs.
        initViews();
        initExtraViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreateView refreshes the list each time the page comes
        // back to the front.
        loadReviewQuestions();
    }

    private void loadReviewQuestions() {

        showDialog();
        // Only the two review types start a request, each with its own endpoint and request code,
        // 1001 or 1002, and both answers come back through apiCallback. Other types match no case
        // and send nothing.
        switch (InstanceData.getInstance().currentTestType) {
            case InstanceData.TEST_TYPE_REVIEW:
                ApiClient.getInstance(context).searchReviews(1001, session.getUid(), session.getToken(), new JSONObject(), apiCallback);
                break;
            case InstanceData.TEST_TYPE_REVIEW_B:
                ApiClient.getInstance(context).searchTypeBReviews(1002, session.getUid(), session.getToken(), new JSONObject(), apiCallback);
                break;
        }
    }

    ApiListener apiCallback = new ApiListener() {
        @Override
        public void onError(int requestCode, String msg) {
            // Errors with any other request code are ignored, so only these two loads react.
            if (requestCode == 1001 || requestCode == 1002) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // Token expiry is detected by matching the message against a string
                        // resource. OK then opens the login screen. The strings come from
                        // context, as the user may have left the page.
                        if (msg.equals(context.getString(R.string.errorMsg_tokenExpire))) {
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.dialogTitle_loginFail))
                                    .setMessage(context.getString(R.string.dialogMsg_loginAgain))
                                    .setNeutralButton(context.getString(R.string.dialogBtn_OK), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.startLogin(context);
                                        }
                                    })
                                    .show();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray array, String updatedAt) {
            hideDialog();
            // hideDialog runs for every request code; the parsing below runs only for the two
            // review loads.
            if (requestCode == 1001 || requestCode == 1002) {
                Type type = new TypeToken<ArrayList<QuestionModel>>() {
                }.getType();
                ArrayList<QuestionModel> reviewQuestions = new Gson().fromJson(array.toString(), type);

                // Group top-level questions by course
                HashMap<String, ArrayList<QuestionModel>> reviewQuestionMap = new HashMap<>();
                for (QuestionModel question : reviewQuestions) {
                    // Only questions without a parent id are grouped; child questions are left
                    // out.
                    if (question.getParent_id() == null) {
                        String course = String.valueOf(question.getCourse());
                        // The course becomes a string key through String.valueOf, and a course's
                        // list is created the first time that course appears.
                        if (reviewQuestionMap.containsKey(course)) {
                            ArrayList<QuestionModel> reviewQuestion = reviewQuestionMap.get(course);
                            reviewQuestion.add(question);
                        } else {
                            ArrayList<QuestionModel> questions = new ArrayList<>();
                            questions.add(question);
                            reviewQuestionMap.put(course, questions);
                        }
                    }
                }

                // Within each course, group questions by type
                HashMap<String, HashMap<String, ArrayList<QuestionModel>>> finalMap = new HashMap<>();
                for (String course : reviewQuestionMap.keySet()) {

                    HashMap<String, ArrayList<QuestionModel>> questionTypeMap = new HashMap<>();
                    for (QuestionModel question : reviewQuestionMap.get(course)) {
                        if (question.getParent_id() == null) {
                            // Items are appended as they arrive, so each course and type list
                            // keeps the answer's order.
                            if (questionTypeMap.containsKey(question.getType())) {
                                ArrayList<QuestionModel> reviewQuestion = questionTypeMap.get(question.getType());
                                reviewQuestion.add(question);
                            } else {
                                ArrayList<QuestionModel> questions = new ArrayList<>();
                                questions.add(question);
                                questionTypeMap.put(question.getType(), questions);
                            }
                        }
                    }

                    finalMap.put(course, questionTypeMap);
                }

                // Replaces any earlier map. For example, questions (course 3, type "A"), (course
                // 3, type "B") and (course 5, type "A"), plus one child with a parent id, end as
                // {"3": {"A": [q1], "B": [q2]}, "5": {"A": [q3]}}.
                InstanceData.getInstance().reviewQuestionMap = finalMap;

                // Posted to the main looper, which needs no activity: the user may have left the
                // page before the answer came.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is made for each answer, after the grouped map is stored,
                        // and is handed the navigator.
                        ReviewAdapter reviewLessonAdapter = new ReviewAdapter(context, "REVIEW_TYPE_LESSON", navigator);
                        recyclerView.setAdapter(reviewLessonAdapter);
                    }
                });
            }
        }

        @Override
        public void onObjectSuccess(int requestCode, JSONObject object, String updatedAt) {
            // An object answer carries no list, so it only closes the dialog.
            hideDialog();
        }
    };

    /**
     * Empty hook that onCreateView calls after initViews; a subclass can override it to add views.
     */
    protected void initExtraViews() {
    }

    protected void initViews() {
        btnBack = view.findViewById(R.id.btn_review_back);
        recyclerView = view.findViewById(R.id.recycler_mission_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is sent to the host as MISSION_REVIEW_BACK rather than popping the stack
                // here, so the host decides where to go.
                navigator.navigate(PageName.MISSION_REVIEW_BACK, null);
            }
        });
    }
}
