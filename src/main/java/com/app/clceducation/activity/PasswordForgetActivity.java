/*
 * Asks the server to start a password reset using the user id, email and guardian name, with the
 * fields pre-filled from the stored session. On success it saves the returned uid and token and
 * moves to PasswordResetActivity, which sends those saved values with the new password. Only
 * request code 1001 is used, and both callbacks switch on it.
 */
package com.app.clceducation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.ApiResponseResetPasswordModel;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.EditTextLoginInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordForgetActivity extends BaseActivity {

    /**
     * Preference-backed session store. It is created in onCreate before initViews reads it to
     * pre-fill the fields.
     */
    private UserPreferences userSession;

    private EditTextLoginInput userInput;
    private EditTextLoginInput mailInput;
    private EditTextLoginInput custodianInput;
    private Button resetButton;

    /**
     * Handles replies to the reset request made with code 1001. Other codes fall through with no
     * action.
     */
    private ApiListener resetCallback = new ApiListener() {
        @Override
        public void onError(int requestCode, final String errorMessage) {
            switch (requestCode) {
                case 1001: {
                    // Error handling runs through runOnUiThread because it shows a dialog or a
                    // toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDelayed();
                            // An expired token opens a dialog whose OK button restarts login. Any
                            // other server message is shown as a toast as received.
                            if (errorMessage.equals("tokenExpire")) {
                                new AlertDialog.Builder(PasswordForgetActivity.this)
                                        .setTitle("Login Failed")
                                        .setMessage("Please login again")
                                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                AppUtils.startLogin(PasswordForgetActivity.this);
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(PasswordForgetActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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
                    ApiResponseResetPasswordModel responseModel = new Gson().fromJson(jsonObject.toString(), ApiResponseResetPasswordModel.class);

                    // The token and uid must be stored before PasswordResetActivity opens, because
                    // its submitChange reads both from UserPreferences to authorise the password
                    // change.
                    userSession.setToken(responseModel.getToken());
                    userSession.setUid(responseModel.getUid());
                    // The screen switch is posted through the base class handler, and this screen
                    // finishes so Back does not return to the reset form.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(PasswordForgetActivity.this, PasswordResetActivity.class));
                            finish();
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray jsonArray, String updatedAt) {
            // Array replies only close the loader.
            dismissLoadingDelayed();
        }
    };

    private void submitReset(int requestID, String uid, String mail, String parentName) {
        showLoadingDialog();
        // The loading dialog is shown here and closed by whichever callback the request triggers.
        ApiClient
                .getInstance(this)
                .resetPassword(requestID, uid, mail, parentName, resetCallback);
    }

    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_reset_password_reset: {
                    // All three fields must be non-empty. If any one is blank, a single generic
                    // toast is shown and no request is sent.
                    if (mailInput.getText().isEmpty() || userInput.getText().isEmpty() || custodianInput.getText().isEmpty()) {
                        Toast.makeText(PasswordForgetActivity.this, "Please input you information", Toast.LENGTH_SHORT).show();
                    } else {
                        submitReset(1001, userInput.getText(), mailInput.getText(), custodianInput.getText());
                    }
                    break;
                }
            }
        }
    };


    public void bindListeners() {
        resetButton.setOnClickListener(resetClickListener);
    }

    public void initViews() {
        setContentView(R.layout.activity_password_forget);
        userInput = findViewById(R.id.edit_reset_password_user);
        mailInput = findViewById(R.id.edit_reset_password_mail);
        custodianInput = findViewById(R.id.edit_reset_password_custodian);
        resetButton = findViewById(R.id.btn_reset_password_reset);

        // Fields are pre-filled from the stored uid, email and parent name, which the login flow
        // writes.
        userInput.setText(userSession.getUid());
        mailInput.setText(userSession.getEmail());
        custodianInput.setText(userSession.getParentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must exist before initViews, which reads it.
        userSession = new UserPreferences(this);
        initViews();
        bindListeners();
    }
}
