/*
 * Shows the splash layout and asks the server for the current Android version under request code
 * 1001, then takes one of three paths. If the installed version name parses to a code at least as
 * high as the server's, login opens after one second and the splash finishes. If it is lower, a
 * dialog that cannot be cancelled offers the download link. If the request fails, a dialog ends
 * the whole process. Both sides go through AppUtils.parseVersionCode, so they are compared as
 * integers, not as strings.
 */
package com.app.clceducation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.ApiCheckVersionResponseModel;
import com.app.clceducation.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // Runs once per creation, so a recreated splash sends the version request again.
        checkAppVersion();
    }

    public void initData() {
    }

    public void initView() {
        setContentView(R.layout.activity_splash);
    }

    // 檢查app版本一致性
    private void checkAppVersion() {
        // The callbacks below never read the request code, so 1001 only labels the call.
        ApiClient.getInstance(this).fetchVersion(
                1001,
                new ApiListener() {
                    @Override
                    public void onError(final int requestCode, final String message) {
                        // Dialogs must be built on the main thread, so the builder runs inside
                        // runOnUiThread whatever thread the listener calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                builder.setTitle("Error");
                                builder.setMessage("The system is busy。");
                                // With cancelling off, Ok is the only way out, and it ends the
                                // process through System.exit instead of finishing this activity.
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.exit(0);
                                    }
                                });
                                builder.show();
                            }
                        });
                    }

                    @Override
                    public void onObjectSuccess(int requestCode, JSONObject jsonData, String updatedAt) {
                        // Maps the reply object onto the response model with Gson, and the version
                        // and download link are read from its getters.
                        final ApiCheckVersionResponseModel responseModel = new Gson().fromJson(jsonData.toString(), ApiCheckVersionResponseModel.class);
                        int appVersion = AppUtils.parseVersionCode(responseModel.getAndroid_version());
                        int deviceVersion = AppUtils.parseVersionCode(AppUtils.getVersionName(SplashActivity.this));
                        final String androidUrl = responseModel.getAndroid_url();
                        // Equal versions also pass, so only an installed code below the server's
                        // holds the user here.
                        if (deviceVersion >= appVersion) {
                            goToLogin();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                    builder.setTitle("New version");
                                    builder.setMessage("There is a new version, please update 。");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the download link through an ACTION_VIEW
                                            // intent. The splash is not finished, so it stays
                                            // beneath whatever app handles the link.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidUrl));
                                            startActivity(intent);
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onArraySuccess(int requestCode, JSONArray jsonData, String updatedAt) {
                    }
                });
    }

    private void goToLogin() {
        // A main-looper Handler lets this be called from whatever thread the listener uses, and
        // the one-second delay holds the splash on screen before login starts.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                // Finishing takes the splash off the back stack, so Back from login does not come
                // here.
                finish();
            }
        }, 1000);
    }
}
