/*
 * Sends the new password, together with the email and a confirmation entry, to the server's
 * user-update call. The call is authorised with the uid and token that the forgot-password step
 * stored in UserPreferences. On success it shows a toast and returns to LoginActivity, and a
 * freshly created LoginActivity clears the stored token in onCreate. Errors for request code 1001
 * are shown on the main thread, and an expired token leads back to login.
 */
package com.app.clceducation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.ApiResponseChangePasswordModel;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.EditTextLoginInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity {

    private UserPreferences mUserSession;
    private EditTextLoginInput mMailInput;
    private EditTextLoginInput mNewPasswordInput;
    private EditTextLoginInput mNewPasswordCheckInput;
    private Button mLoginBtn;

    /**
     * Handles replies to the update request made with code 1001. Other codes do nothing.
     */
    private ApiListener mPasswordChangeCallback = new ApiListener() {
        @Override
        public void onError(int requestCode, final String errorMessage) {
            switch (requestCode) {
                case 1001: {
                    // Error UI is posted to a main-looper Handler because it shows a dialog or a
                    // toast.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDelayed();
                            // An expired token opens a dialog whose OK button restarts login.
                            // Other messages are shown as a toast.
                            if (errorMessage.equals("tokenExpire")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                builder.setTitle("Login Failed");
                                builder.setMessage("Please login again");
                                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        AppUtils.startLogin(PasswordResetActivity.this);
                                    }
                                });
                                builder.show();
                            } else {
                                Toast.makeText(PasswordResetActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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
                    ApiResponseChangePasswordModel responseModel = new Gson().fromJson(jsonObject.toString(), ApiResponseChangePasswordModel.class);
                    // The toast, the jump to login and finish are posted through the base class
                    // handler. SINGLE_TOP reuses a LoginActivity only if one is already at the top
                    // of the task.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PasswordResetActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PasswordResetActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray jsonArray, String updatedAt) {
            dismissLoadingDelayed();
        }
    };

    private View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_forget_password_login: {
                    // All three fields must be non-empty. The two password entries are not
                    // compared here; both are sent, so any match check happens on the server.
                    if (mMailInput.getText().isEmpty() || mNewPasswordInput.getText().isEmpty() || mNewPasswordCheckInput.getText().isEmpty()) {
                        Toast.makeText(PasswordResetActivity.this, "Please input you information", Toast.LENGTH_SHORT).show();
                    } else {
                        submitChange(
                                1001,
                                mMailInput.getText(),
                                mNewPasswordInput.getText(),
                                mNewPasswordCheckInput.getText(), mPasswordChangeCallback);
                    }
                    break;
                }
            }
        }
    };

    private void submitChange(int requestID, String email, String password, String confirmPassword, ApiListener callback) {
        showLoadingDialog();
        ApiClient
                .getInstance(PasswordResetActivity.this)
                .updateUser(requestID, mUserSession.getUid(), mUserSession.getToken(), email, password, confirmPassword, callback);
    }


    public void bindListeners() {
        mLoginBtn.setOnClickListener(mLoginClickListener);
    }

    public void initViews() {
        setContentView(R.layout.activity_password_reset);
        mLoginBtn = findViewById(R.id.btn_forget_password_login);
        mMailInput = findViewById(R.id.edit_forget_password_mail);
        mNewPasswordInput = findViewById(R.id.edit_forget_password_pwd_new);
        mNewPasswordCheckInput = findViewById(R.id.edit_forget_password_pwd_new_check);

        // Only the email is pre-filled from the session. The password fields start empty.
        mMailInput.setText(mUserSession.getEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must be created before initViews reads the stored email.
        mUserSession = new UserPreferences(this);
        initViews();
        bindListeners();
    }


}
