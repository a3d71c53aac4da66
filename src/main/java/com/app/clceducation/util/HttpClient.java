/*
 * Sends prepared OkHttp requests asynchronously and turns each response into ApiListener callbacks
 * that carry the caller's int tag. get, post and put log the request and enqueue it on one
 * OkHttpClient with 60-second timeouts. JsonCallback then checks the status code, unwraps a JSON
 * envelope under "table" and routes object data, array data or errors to the listener. Listener
 * methods run on OkHttp's background threads, not on the main thread.
 */
package com.app.clceducation.util;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import com.app.clceducation.callback.ApiListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpClient {
    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * built object.
     */
    private static volatile HttpClient instance;
    /**
     * Each HttpClient object builds its own OkHttpClient, so objects made with the public
     * constructor do not share the singleton's client.
     */
    private OkHttpClient httpClient = buildClient();

    public HttpClient() {
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A call that exceeds any of these 60-second limits ends in onFailure with the timeout
        // exception.
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        return builder.build();
    }

    public static HttpClient getInstance() {
        if (HttpClient.instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (HttpClient.class) {
                if (HttpClient.instance == null) {
                    HttpClient.instance = new HttpClient();
                }
            }
        }
        return HttpClient.instance;
    }

    /**
     * Reads the request body as text for logging.
     */
    private String readRequestBody(RequestBody requestBody) {
        // Writes the body into an in-memory buffer and reads it back as UTF-8 text. A null body,
        // as in a typical GET, or a write error gives "".
        okio.Buffer buffer = new okio.Buffer();
        try {
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void get(int tag, String url, Request request, ApiListener listener) {
        // Logger.logDebug has an empty body, yet this string, including the serialized body, is
        // still built on every request. The replace removes the two characters backslash and n,
        // not real line breaks.
        Logger.logDebug("/**********************************************/"
                + "\nOkHttp Get"
                + "\nOkHttp Tag : " + tag
                + "\nOkHttp url : " + url
                + "\nOkHttp header : " + request.headers()
                + "OkHttp request body : " + readRequestBody(request.body()).replace("\\n", "")
                + "\n/**********************************************/");

        // enqueue returns at once; OkHttp runs the call on its dispatcher threads and invokes
        // JsonCallback there.
        httpClient.newCall(request)
                .enqueue(new JsonCallback(tag, url, listener));
    }

    /**
     * Behaves the same as get apart from the logged label; the HTTP method comes from request
     * itself, not from which of these methods is called.
     */
    public void post(int tag, String url, Request request, ApiListener listener) {
        Logger.logDebug("/**********************************************/"
                + "\nOkHttp Post"
                + "\nOkHttp Tag : " + tag
                + "\nOkHttp url : " + url
                + "\nOkHttp header : " + request.headers()
                + "OkHttp request body : " + readRequestBody(request.body()).replace("\\n", "")
                + "\n/**********************************************/");

        httpClient.newCall(request)
                .enqueue(new JsonCallback(tag, url, listener));
    }

    /**
     * Behaves the same as get apart from the logged label; the HTTP method comes from request
     * itself.
     */
    public void put(int tag, String url, Request request, ApiListener listener) {
        Logger.logDebug("/**********************************************/"
                + "\nOkHttp Put"
                + "\nOkHttp Tag : " + tag
                + "\nOkHttp url : " + url
                + "\nOkHttp header : " + request.headers()
                + "OkHttp request body : " + readRequestBody(request.body()).replace("\\n", "")
                + "\n/**********************************************/");

        httpClient.newCall(request)
                .enqueue(new JsonCallback(tag, url, listener));
    }

    /**
     * Carries the tag and url of one call so that the shared listener can tell which request
     * answered.
     */
    private class JsonCallback implements okhttp3.Callback {
        private ApiListener listener;
        private int tag;
        private String url;

        JsonCallback(int tag, String url, ApiListener listener) {
            this.listener = listener;
            this.tag = tag;
            this.url = url;
        }

        @Override
        public void onResponse(okhttp3.Call call, Response response) throws IOException {
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // a second time.
            String res = response.body().string();

            // The delay is the time from sending the request to receiving the response, in
            // seconds: 1500 ms gives 1.5s.
            Logger.logDebug("/**********************************************/"
                    + "\nOkHttp Tag : " + tag
                    + "\nOkHttp url : " + url
                    + "\nOkHttp response code : " + response.code()
                    + "\nOkHttp response body : " + res
                    + "\nOkHttp response delay : " + ((response.receivedResponseAtMillis() - response.sentRequestAtMillis()) / 1000.0) + "s "
                    + "\n/**********************************************/");

            // Only 200 counts as success, so codes such as 201 or 204 also go to onError. Code 403
            // maps to "tokenExpire" and every other code to "connect error", and in these cases
            // the body is not parsed.
            if (response.code() != 200) {

                // check 403 token expire
                if (response.code() == 403) {
                    listener.onError(tag, "tokenExpire");
                } else {
                    listener.onError(tag, "connect error");
                }
                return;
            }

            // Expects an object with a "table" object holding status, data, message and
            // updated_at. A missing key or a body that is not JSON throws and ends in the catch
            // below.
            try {
                JSONObject jsonObject = new JSONObject(res);
                JSONObject table = jsonObject.getJSONObject("table");

                boolean status = table.getBoolean("status");

                // data is read as text and parsed again: "{...}" gives a JSONObject, "[...]" a
                // JSONArray and "null" gives JSONObject.NULL. A bare number such as "5" gives a
                // number, which falls through to the "response data error" branch.
                Object data = new JSONTokener(table.getString("data")).nextValue();
                if (data == null) {
                    data = new JSONObject();
                }
                // message and updated_at are required even when status is true; if either is
                // missing, no success callback is made.
                String message = table.getString("message");
                String dateTime = table.getString("updated_at");

                if (status) {
                    if (data instanceof JSONObject) {
                        JSONObject jsonData = (JSONObject) data;
                        listener.onObjectSuccess(tag, jsonData, dateTime);
                    } else if (data instanceof JSONArray) {
                        JSONArray jsonData = (JSONArray) data;
                        listener.onArraySuccess(tag, jsonData, dateTime);
                    } else if (data == JSONObject.NULL) {
                        // A null data value is delivered as an empty array through onArraySuccess.
                        listener.onArraySuccess(tag, new JSONArray(), dateTime);
                    } else {
                        listener.onError(tag, "response data error");
                    }
                } else {
                    // When status is false, the server's message text goes to onError.
                    listener.onError(tag, message);
                }
            } catch (Exception e) {
                // This catch also receives exceptions thrown by the listener's success handlers,
                // which are then reported to that same listener's onError.
                Logger.logDebug("/**********************************************/"
                        + "\nError Tag : " + tag
                        + "\nError message : " + e.toString()
                        + "\n/**********************************************/");
                listener.onError(tag, e.toString());
            }
        }

        @Override
        public void onFailure(okhttp3.Call call, IOException e) {
            Logger.logDebug("/**********************************************/"
                    + "\nOkHttp Tag : " + tag
                    + "\nOkHttp url : " + url
                    + "\nOkHttp onFailure"
                    + " , e : " + e
                    + "\n/**********************************************/");

            // Covers connection errors, timeouts and cancellation; the listener receives the
            // exception's text.
            listener.onError(tag, e.toString());
        }
    }
}
