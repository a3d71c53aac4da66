package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, which needs Google's servers: it only writes the keys and the
 * user id it is given to the log.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.d("Crashlytics", key + "=" + value);
    }

    public void setUserId(String identifier) {
        Log.d("Crashlytics", "user " + identifier);
    }
}
