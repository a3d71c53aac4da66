package com.app.clceducation.callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result callbacks for API calls. requestCode tells which request answered.
 */
public interface ApiListener {
    void onObjectSuccess(int requestCode, JSONObject object, String msg);
    void onArraySuccess(int requestCode, JSONArray array, String msg);
    void onError(int requestCode, String msg);
}
