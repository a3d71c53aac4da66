/*
 * Results of a request, tagged with the caller's requestCode: an object, an array, or an error
 * message.
 */
package com.app.clceducation.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ApiListener {
    void onObjectSuccess(int requestCode, JSONObject object, String updatedAt);
    void onArraySuccess(int requestCode, JSONArray array, String updatedAt);
    void onError(int requestCode, String msg);
}
