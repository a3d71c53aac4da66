/*
 * Runs the sign-in screen: it checks the account and password fields, sends a login request and
 * then a student-info request, and stores the results in UserPreferences before opening
 * HomeActivity. Both requests share one ApiListener, and the request code tells them apart: 1001
 * is login and 1002 is the student-info fetch. The second request reads the uid and token that the
 * first one's success handler has just stored, so the two calls must run in that order. A
 * "remember" checkbox controls whether the last uid and password are filled back into the fields
 * when the screen opens.
 */
package com.app.clceducation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.ApiResponseLoginInfoModel;
import com.app.clceducation.model.ApiResponseStudentInfoModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.CommonPreferences;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.EditTextLoginInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Preference-backed session store, created first in onCreate because initViews, the listeners
     * and restoreRememberedLogin all read from it.
     */
    private UserPreferences mUserSession;

    private EditTextLoginInput mAccountInput;
    private EditTextLoginInput mPasswordInput;
    private Button mLoginBtn;
    private LinearLayout mForgetPasswordLayout;
    private CheckBox mRememberCheckBox;

    /**
     * Writes the remember flag on every toggle. It is attached only after initViews has set the
     * box's starting state, so that restore does not fire it.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mUserSession.setOpenRememberAccount(isChecked);
        }
    };

    /**
     * Shared by performLogin (code 1001) and requestStudentInfo (code 1002). Each handler switches
     * on that code, so a new request needs its own code and cases here.
     */
    private ApiListener mLoginCallback = new ApiListener() {
        @Override
        public void onError(int requestCode, final String errorMessage) {
            // Error work is wrapped in runOnUiThread because it shows toasts and dialogs. A login
            // failure (1001) always shows the same toast, whatever the server message says.
            switch (requestCode) {
                case 1001: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDelayed();
                            showToast(LoginActivity.this, "Login Failed");
                        }
                    });
                    break;
                }
                case 1002: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDelayed();
                            // An expired token opens a dialog whose OK button restarts login
                            // through AppUtils.startLogin. Any other message is shown as a toast
                            // exactly as received.
                            if (errorMessage.equals("tokenExpire")) {
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setTitle("Login Failed")
                                        .setMessage("Please login again")
                                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                AppUtils.startLogin(LoginActivity.this);
                                            }
                                        }).show();
                            } else {
                                showToast(LoginActivity.this, errorMessage);
                            }
                        }
                    });
                    break;
                }
            }
        }


        @Override
        public void onObjectSuccess(int requestCode, JSONObject jsonObject, String updatedAt) {
            dismissLoadingDelayed();
            switch (requestCode) {
                case 1001: {
                    // The login reply is parsed with Gson from the JSON text into the login model.
                    ApiResponseLoginInfoModel loginInfoModel = new Gson().fromJson(jsonObject.toString(), ApiResponseLoginInfoModel.class);

                    // another account (or none before): drop the data kept for the previous one
                    if (!(mUserSession.getUid().equals(loginInfoModel.getUid())) || mUserSession.getUid().isEmpty()) {
                        CommonPreferences commonPreferences = new CommonPreferences(LoginActivity.this);
                        commonPreferences.clear();
                    }
                    // These values must be stored before requestStudentInfo, because that method
                    // reads the uid and token back from mUserSession rather than taking them as
                    // arguments.
                    mUserSession.setId(loginInfoModel.getId());
                    mUserSession.setUid(loginInfoModel.getUid());
                    mUserSession.setToken(loginInfoModel.getToken());
                    // The typed password is saved whether or not "remember" is on.
                    // restoreRememberedLogin reads it back only when the flag is set.
                    mUserSession.setPassword(mPasswordInput.getText());
                    requestStudentInfo();
                    break;
                }
                case 1002: {
                    ApiResponseStudentInfoModel studentInfoModel = new Gson().fromJson(jsonObject.toString(), ApiResponseStudentInfoModel.class);
                    mUserSession.setBirthday(studentInfoModel.getBirthday());
                    mUserSession.setEmail(studentInfoModel.getEmail());
                    mUserSession.setName(studentInfoModel.getName());
                    mUserSession.setParentName(studentInfoModel.getParent_name());
                    mUserSession.setSchool(studentInfoModel.getSchool());
                    mUserSession.setSchoolClass(studentInfoModel.getSchool_class());
                    mUserSession.setGrade(studentInfoModel.getGrade());
                    mUserSession.setStatus(studentInfoModel.getStatus());
                    // The student-info reply overwrites the id, uid and token that the login reply
                    // stored, so the values kept are the ones from this second response.
                    mUserSession.setId(studentInfoModel.getId());
                    mUserSession.setUid(studentInfoModel.getUid());
                    mUserSession.setToken(studentInfoModel.getToken());
                    goHome();
                    break;
                }

            }
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray jsonArray, String updatedAt) {
            // Array replies only close the loader. Nothing is parsed or stored.
            dismissLoadingDelayed();
        }
    };

    /**
     * One listener serves both the login button and the forgot-password row, and it dispatches on
     * the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login: {
                    validateAndLogin();
                    break;
                }
                case R.id.layout_forget_pwd: {
                    startActivity(new Intent(LoginActivity.this, PasswordForgetActivity.class));
                    break;
                }
            }
        }
    };

    private void requestStudentInfo() {
        showLoadingDialog();
        // Request code 1002 sends this reply to the student-info branch of mLoginCallback.
        ApiClient.getInstance(LoginActivity.this).fetchUser(1002, mUserSession.getUid(), mUserSession.getToken(), mLoginCallback);
    }

    private void performLogin() {
        showLoadingDialog();
        // Request code 1001 sends the reply to the login branch. The device id and FCM token come
        // from the InstanceData singleton.
        ApiClient
                .getInstance(LoginActivity.this)
                .login(
                        1001,
                        mAccountInput.getText(),
                        mPasswordInput.getText(),
                        InstanceData.getInstance().deviceId,
                        InstanceData.getInstance().fcmToken,
                        mLoginCallback);
    }

    /**
     * The account field is filled with the stored uid, which the success handlers write. So the
     * remembered account is the uid from the last successful login, not the text that was typed.
     */
    private void restoreRememberedLogin() {
        if (mUserSession.isOpenRememberAccount()) {
            mAccountInput.setText(mUserSession.getUid());
            mPasswordInput.setText(mUserSession.getPassword());
        }
    }

    private void validateAndLogin() {
        // The account is checked first, so when both fields are empty only "Enter Your ID" is
        // shown. No request is sent until both fields are non-empty.
        if (mAccountInput.getText().isEmpty()) {
            Toast.makeText(this, "Enter Your ID", Toast.LENGTH_SHORT).show();
        }else if(mPasswordInput.getText().isEmpty()) {
            Toast.makeText(this, "Enter Your Password", Toast.LENGTH_SHORT).show();
        }else {
            performLogin();
        }
    }

    private void goHome() {
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        // Finishing removes the login screen from the back stack, so Back from HomeActivity does
        // not return here.
        finish();
    }

    public void bindListeners() {
        mLoginBtn.setOnClickListener(mOnClickListener);
        mForgetPasswordLayout.setOnClickListener(mOnClickListener);
        mRememberCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    public void initViews() {
        setContentView(R.layout.activity_login);
        mLoginBtn = findViewById(R.id.btn_login);
        mForgetPasswordLayout = findViewById(R.id.layout_forget_pwd);
        mAccountInput = findViewById(R.id.edit_login_account);
        mPasswordInput = findViewById(R.id.edit_login_pwd);
        mRememberCheckBox = findViewById(R.id.chk_remeber);

        // Reflects the stored flag before bindListeners attaches mCheckedChangeListener, so this
        // call does not write the flag back.
        mRememberCheckBox.setChecked(mUserSession.isOpenRememberAccount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserSession = new UserPreferences(this);
        // The stored token is cleared each time this screen is created, so a session token does
        // not outlive a return to login. Only a successful login or student-info reply sets it
        // again.
        mUserSession.clearToken();
        // Order matters: mUserSession must exist before initViews reads it, and the views must be
        // found before bindListeners and restoreRememberedLogin use them.
        initViews();
        bindListeners();
        restoreRememberedLogin();
    }

}
