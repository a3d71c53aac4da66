package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase's instance id, which needs Google's servers to issue a push token. Nothing
 * here can issue one, so its task completes unsuccessfully.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(false, null);
    }
}
