package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id result: the push token it carries.
 */
public interface InstanceIdResult {
    String getToken();
}
