/*
 * Shows the signed-in student's profile and reloads it from the server each time the view is
 * created. fetchProfile sends the uid and token stored in UserPreferences, with request code 1002.
 * apiCallback copies a 1002 answer into those preferences, then fills the nine fields from them on
 * the main looper. A "tokenExpire" error offers a way back to login, and other errors appear as a
 * toast. The email and custodian toggles save their field's text to the preferences, and the
 * password toggle opens the reset-password page.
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
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.clceducation.R;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.ApiResponseStudentInfoModel;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.EditTextUserInfo;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

    private View rootView;
    private EditTextUserInfo nameInput;
    private EditTextUserInfo schoolInput;
    private EditTextUserInfo studentIdInput;
    private EditTextUserInfo gradeInput;
    private EditTextUserInfo classInput;
    private EditTextUserInfo emailInput;
    private EditTextUserInfo birthdayInput;
    private EditTextUserInfo custodianInput;
    private EditTextUserInfo passwordInput;

    private PageNavigator navigator;
    /**
     * Supplies the credentials for the request and also stores the answer that the fields read
     * back.
     */
    private UserPreferences userInfo;
    private Gson jsonParser;

    /**
     * Callback for fetchProfile. Both post their UI work to the main looper, which needs no
     * activity: the user may have left the page before the answer came.
     */
    private ApiListener apiCallback = new ApiListener() {
        @Override
        public void onError(int api_code, String msg) {
            // Dialogs and toasts need the main thread, so the work is posted there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    // The message must equal "tokenExpire" exactly. Any other text, such as a
                    // server error message, goes to the toast.
                    if (msg.equals("tokenExpire")) {//token expire need login again
                        new AlertDialog.Builder(context)
                                .setTitle("Login Failed")
                                .setMessage("Please login again")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppUtils.startLogin(context);
                                    }
                                }).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onObjectSuccess(int api_code, JSONObject response, String updatedAt) {
            // Runs before the code check, so any object answer closes the loading dialog.
            hideDialog();
            // 1002 is the code fetchProfile sends. An answer with any other code leaves the
            // preferences and the fields unchanged.
            if (api_code == 1002) {
                // Gson maps the JSON object, re-serialized to text, onto the model's fields.
                ApiResponseStudentInfoModel apiResponse = jsonParser.fromJson(response.toString(), ApiResponseStudentInfoModel.class);
                //save to preference
                userInfo.setBirthday(apiResponse.getBirthday());
                userInfo.setEmail(apiResponse.getEmail());
                userInfo.setName(apiResponse.getName());
                userInfo.setParentName(apiResponse.getParent_name());
                userInfo.setSchool(apiResponse.getSchool());
                userInfo.setSchoolClass(apiResponse.getSchool_class());
                userInfo.setGrade(apiResponse.getGrade());
                userInfo.setStatus(apiResponse.getStatus());
                userInfo.setId(apiResponse.getId());
                userInfo.setUid(apiResponse.getUid());
                // The token from the answer replaces the stored one, so the next fetchProfile
                // sends the new token.
                userInfo.setToken(apiResponse.getToken());

                // The fields are filled only after every value is stored, and they read from the
                // preferences rather than from the model.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        nameInput.setText(userInfo.getName());
                        schoolInput.setText(userInfo.getSchool());
                        // The student-id field shows the uid.
                        studentIdInput.setText(userInfo.getUid());
                        // The grade passes through String.valueOf before setText, so a grade of 3
                        // appears as the text "3".
                        gradeInput.setText(String.valueOf(userInfo.getGrade()));
                        classInput.setText(userInfo.getSchoolClass());
                        emailInput.setText(userInfo.getEmail());
                        birthdayInput.setText(userInfo.getBirthday());
                        custodianInput.setText(userInfo.getParentName());
                        // The answer never sets a password, so this shows whatever the preferences
                        // already held.
                        passwordInput.setText(userInfo.getPassword());
                    }
                });
            }
        }

        @Override
        public void onArraySuccess(int api_code, JSONArray response, String updatedAt) {
        }
    };

    public static ProfileFragment newInstance(PageNavigator navigator) {
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.navigator = navigator;
        return profileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the navigator.
        if (navigator == null)
            navigator = listener;

        // Both are created here because onCreateView runs after onCreate, and fetchProfile and the
        // callback need them.
        userInfo = new UserPreferences(context);
        jsonParser = new Gson();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Views are found before listeners are attached and before the request starts, because the
        // callback writes into these fields.
        initViews();
        setupChangeListeners();

        fetchProfile();
        return rootView;

    }

    protected void setupChangeListeners() {
        emailInput.setChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the toggle on makes the field editable, and turning it off locks it
                // again.
                emailInput.setEditable(isChecked);

                // Saves on every toggle change. Turning editing on re-saves the old text, and
                // turning it off saves what was typed.
                userInfo.setEmail(emailInput.getText());
            }
        });

        custodianInput.setChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                custodianInput.setEditable(isChecked);

                userInfo.setParentName(custodianInput.getText());
            }
        });

        passwordInput.setChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Opens the reset page on any change, whether checked or not.
                navigator.navigate(PageName.RESET_PASSWORD, null);
            }
        });
    }

    protected void initViews() {

        nameInput = rootView.findViewById(R.id.ed_profile_name);
        schoolInput = rootView.findViewById(R.id.ed_profile_school);
        studentIdInput = rootView.findViewById(R.id.ed_profile_student_id);
        gradeInput = rootView.findViewById(R.id.ed_profile_grade);
        classInput = rootView.findViewById(R.id.ed_profile_class);
        emailInput = rootView.findViewById(R.id.ed_profile_email);
        birthdayInput = rootView.findViewById(R.id.ed_profile_birthday);
        custodianInput = rootView.findViewById(R.id.ed_profile_custodian);
        passwordInput = rootView.findViewById(R.id.ed_profile_pwd);

        // Only the password field gets the yellow pen icon.
        passwordInput.setIconBackground(ContextCompat.getDrawable(context, R.drawable.icon_pen_yellow));
    }

    private void fetchProfile() {
        // The loading dialog opens before the request, and whichever callback runs closes it.
        showDialog();
        ApiClient.getInstance(getContext())
                .fetchUser(1002, userInfo.getUid(), userInfo.getToken(), apiCallback);
    }

}
