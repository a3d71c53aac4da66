/*
 * Sets up process-wide state when the app process starts. It prepares the database helper,
 * registers itself for activity lifecycle callbacks, tags crash reports, and stores a device id
 * and a messaging token in the shared InstanceData singleton. The lifecycle callbacks keep a list
 * of live activities, adding each one when it is created and removing it when it is destroyed, and
 * log the list every time. The token arrives asynchronously, so InstanceData.fcmToken is set only
 * when the listener fires, after onCreate has returned.
 */
package com.app.clceducation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.app.clceducation.database.DatabaseHelper;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.util.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;

/**
 * Functions:
 * Fcm initialize
 */

public class CLCApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities that are currently alive, in creation order. Only onActivityCreated and
     * onActivityDestroyed change this list, and it is read only for logging.
     */
    private ArrayList<Activity> activities = new ArrayList<>();
    private final String tag = CLCApplication.class.getSimpleName();

    /**
     * Both values start empty so the fields hold a string before onCreate or the token listener
     * assigns them.
     */
    private String androidId = "";
    private String fcmToken = "";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
        Log.d(tag, "activity onActivityCreated check================================= ");
        Log.d(tag, "activity size : " + String.valueOf(activities.size()));
        for (Activity it : activities) {
            Log.d(tag, it.toString());
        }
        Log.d(tag, "activity onActivityCreated check================================= ");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        Log.d(tag, "activity onActivityDestroyed check================================= ");
        Log.d(tag, "activity size : " + String.valueOf(activities.size()));
        for (Activity it : activities) {
            Log.d(tag, it.toString());
        }
        Log.d(tag, "activity onActivityDestroyed check================================= ");
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate() {
        super.onCreate();
        // Called with the application context before any activity starts; the returned helper is
        // not kept here.
        DatabaseHelper.getInstance(getApplicationContext());
        // Registering in onCreate means every activity created afterwards, including the first,
        // passes through the callbacks above.
        registerActivityLifecycleCallbacks(this);


        // testing data =====================================
        FirebaseCrashlytics.getInstance().setCustomKey("test", "1234");
        FirebaseCrashlytics.getInstance().setUserId(AppUtils.getDeviceInfo());
        // ==================================================

        // get android id =====================================
        androidId = Settings.Secure.getString(getApplicationContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // The id is stored with an "android-" prefix, so an id of abc123 becomes android-abc123.
        InstanceData.getInstance().deviceId = String.format("android-%s", androidId);

        // get firebase token=====================================
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed fetch and a null token both store the same marker text, so
                // InstanceData.fcmToken is non-empty either way once this listener runs.
                if (!task.isSuccessful()) {
                    fcmToken = "get fcm token fail";
                } else {
                    fcmToken = (task.getResult().getToken() != null) ? task.getResult().getToken() : "get fcm token fail";
                }
                InstanceData.getInstance().fcmToken = fcmToken;

            }
        });
    }

    @Override
    public void onTerminate() {
        // Undoes the registration made in onCreate.
        unregisterActivityLifecycleCallbacks(this);
        super.onTerminate();
    }

}
