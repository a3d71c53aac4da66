/*
 * Builds OkHttp requests for the app's JSON web API and hands each one, with the caller's
 * requestId and ApiListener, to the shared HttpClient; no method returns a value. Every public
 * method first calls checkConnection, which reads the connectivity flag that getInstance last
 * stored, and stops after reporting "no internet" when that flag is false. URLs are ApiConfig's
 * base URL plus a relative path. Most calls carry an Authorization header made by authHeader from
 * token and uid, while login, resetPassword and fetchVersion send none. Bodies, where sent, are
 * form fields, a caller-supplied JSONObject sent as UTF-8 JSON, or, for searchQuestions, a JSON
 * object built here from an int array.
 */
package com.app.clceducation.api;

import android.content.Context;

import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.constants.ApiConfig;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.HttpClient;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Media type given to every JSON body; because it names charset utf-8, RequestBody.create
     * encodes the serialized JSONObject as UTF-8.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Lazily created shared instance; getInstance is the only place it is assigned.
     */
    private static ApiClient instance;
    /**
     * Static connectivity snapshot, refreshed only when getInstance receives a non-null Context.
     * It starts false, so every request reports "no internet" until a getInstance call with a
     * Context has found the device connected. A drop in connectivity after that call is not seen
     * until the next getInstance call with a Context.
     */
    private static boolean internetAvailable;

    /**
     * ネットワークに接続されているかどうかをチェックする
     * @param requestId リクエストのID
     * @param listener リスナ
     * @return 接続されているかどうか
     */
    private boolean checkConnection(int requestId, ApiListener listener) {
        // The listener hears about the failure at once, with the requestId so the caller can tell
        // which call failed. Returning false makes each public method return before it builds any
        // request.
        if (! internetAvailable) {
            listener.onError(requestId, "no internet");
        }
        return internetAvailable;
    }

    private String buildUrl(String path) {
        // Plain concatenation with no separator inserted: a base of "B/" and the path "user.json"
        // give "B/user.json". Any slash between the two must already be at the end of the base
        // URL.
        return ApiConfig.getBaseUrl() + path;
    }

    private String authHeader(String token, String uid) {
        // Example: token "abc" and uid "u1" give "Token token=abc, uid=u1". A null argument is
        // written as the text "null" by string concatenation.
        return "Token token=" + token + ", uid=" + uid ;
    }

    /**
     * インスタンスを取得する。
     * @return ApiClient
     */
    public static ApiClient getInstance(Context context){
        // The outer test skips locking once the instance exists. The inner test, run under the
        // class lock, stops two threads that both passed the outer test from each creating an
        // instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        // A null context keeps the previous flag. Callers that want a fresh connectivity check
        // pass a Context to this call just before making requests.
        if (context != null) {
            internetAvailable = AppUtils.isNetworkConnected(context);
        }

        return instance;
    }


    /**
     * ユーザーを更新する。
     * @param requestId リクエストのID
     * @param email メールアドレス
     * @param password パスワード
     * @param passwordConfirmation パスワード確認
     * @param listener リスナ
     */
    public void updateUser(
        int requestId,
        String uid,
        String token,
        String email,
        String password,
        String passwordConfirmation,
        ApiListener listener
    ) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // PUT to user.json with three form fields. OkHttp's FormBody.Builder.add throws
        // NullPointerException on a null value, so email, password and passwordConfirmation must
        // be non-null; empty strings are allowed.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
            .add("user[email]", email)
            .add("user[password]", password)
            .add("user[password_confirmation]", passwordConfirmation);

        // Every authenticated method uses this remove-then-add pattern, so the built request
        // carries exactly one Authorization value.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .put(formBodyBuilder.build());

        // The built request already holds method, URL, header and body. HttpClient gets it
        // together with requestId and listener.
        HttpClient.getInstance().put(requestId, "user.json", builder.build(), listener);
    }

    /**
     * 復習問題集を取得する。
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param listener リスナ
     */
    public void newRevisionQuiz(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // No method call such as post or put is made on the builder, so OkHttp builds a GET with
        // no body.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/revision_quizzes/new.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user/revision_quizzes/new.json"), builder.build(), listener);
    }

    /**
     * クエスト問題集を取得する。
     * @param requestId
     * @param uid
     * @param token
     * @param listener
     */
    public void newQuestQuiz(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        // Same GET pattern as newRevisionQuiz, against the quest quiz path.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/quest_quizzes/new.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user/quest_quizzes/new.json"), builder.build(), listener);
    }

    /**
     * クエスト問題集を検索する
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param listener リスナ*/
    public void searchQuestQuizzes(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/quest_quizzes/search.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid));
        // OkHttp requires a body for POST, so an empty form body is attached, and the server
        // receives a POST with no fields.
        builder.post(new FormBody.Builder().build());
        HttpClient.getInstance().post(requestId, "user/quest_quizzes/search.json", builder.build(), listener);
    }

    /**
     * バージョン情報を取得する。
     * @param requestId リクエストのID
     * @param listener リスナ
     */
    public void fetchVersion(int requestId, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Sent without an Authorization header, which is why this method takes no uid or token.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("version.json"));

        HttpClient.getInstance().get(requestId, buildUrl("version.json"), builder.build(), listener);
    }

    /**
     * 進化復習問題集
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody
     * @param listener リスナ
     */
    public void createRevisionQuizzes(
        int requestId,
        String uid,
        String token,
        JSONObject jsonBody,
        ApiListener listener
    ) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        // The caller's JSONObject is serialized as is with toString. A null jsonBody throws
        // NullPointerException here, after the connectivity check has passed.
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());

        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/revision_quizzes.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .addHeader("Content-Type", "application/json")
            .post(requestBody);

        HttpClient.getInstance().post(requestId, "user/revision_quizzes.json", builder.build(), listener);
    }

    /**
     * 復習進捗の復習の進捗率を取得
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param listener リスナ
     */
    public void fetchUserRevisions(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // The explicit get() matches OkHttp's default method and only makes the GET visible.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/user_revisions.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .get();

        HttpClient.getInstance().get(requestId, "user/user_revisions.json", builder.build(), listener);
    }


    /**
     * 問題バンクを検索する
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody
     * @param listener リスナ
     */
    public void searchQuestionBanks(int requestId, String uid, String token, JSONObject jsonBody, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        // The caller's JSONObject becomes the POST body, serialized with toString and typed by
        // jsonMediaType.
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());

        Request.Builder builder = new Request.Builder()
            .url(buildUrl("question_banks/search.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .post(requestBody);

        HttpClient.getInstance().post(requestId, "question_banks/search.json", builder.build(), listener);
    }

    /**
     * 問題IDリストから問題を検索
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param questionIds 問題のIDリスト
     * @param listener リスナ
     */
    public void searchQuestions(int requestId, String uid, String token, int[] questionIds, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        try {
            // Arrays.toString turns {3, 7} into "[3, 7]", which JSONArray parses back into
            // numbers. An empty array gives "[]" and an empty list. A null array gives "null",
            // which JSONArray rejects with JSONException.
            JSONArray jsonArray = new JSONArray(Arrays.toString(questionIds));
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ids", jsonArray);
            // For {3, 7} the body becomes {"ids":[3,7],"version":"v1"}.
            jsonBody.put("version", "v1");
            RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());
            Request.Builder builder = new Request.Builder()
                .url(buildUrl("questions/search.json"))
                .removeHeader("Authorization")
                .addHeader("Authorization", authHeader(token, uid))
                .addHeader("Content-Type", "application/json")
                .post(requestBody);

            HttpClient.getInstance().post(requestId, "questions/search.json", builder.build(), listener);
        } catch (JSONException e) {
            // Only the stack trace is printed here; the listener is not called, so no result
            // arrives for this requestId.
            e.printStackTrace();
        }
    }

    /**
     * 復習進捗の復習のタイプBのスケジュール一覧を取得
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody
     * @param listener リスナ
     */
    public void searchTypeBReviews(int requestId, String uid, String token, JSONObject jsonBody, ApiListener listener) {
        if (!checkConnection(requestId, listener)) {
            return;
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());

        // No Content-Type header is added by hand, so the type comes from the body's media type.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/reviews/type_b.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .post(requestBody);

        HttpClient.getInstance().post(requestId, "user/reviews/type_b.json", builder.build(), listener);
    }


    /**
     * 復習進捗の復習のスケジュール一覧を取得
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody
     * @param listener リスナ
     */
    public void searchReviews(int requestId, String uid, String token, JSONObject jsonBody, ApiListener listener) {
        if (!checkConnection(requestId, listener)) {
            return;
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());

        // Same pattern as searchTypeBReviews, posting the caller's JSON to the general review
        // search path.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/reviews/search.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .post(requestBody);

        HttpClient.getInstance().post(requestId, "user/reviews/search.json", builder.build(), listener);
    }

    /**
     * [クエスト] クエストのスケジュールを検索する
     *
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param listener リスナ
     */
    public void searchQuests(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Both keys are sent with empty values rather than left out, so the server always receives
        // date and daterange.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
            .add("date", "")
            .add("daterange", "");

        Request.Builder builder = new Request.Builder()
            .url(buildUrl("quests/search.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .post(formBodyBuilder.build());

        HttpClient.getInstance().post(requestId, "quests/search.json", builder.build(), listener);
    }

    /**
     * ユーザーを取得する。
     * @param requestId リクエストのID
     * @param uid
     * @param token トークン
     * @param listener リスナ
     */
    public void fetchUser(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Same user.json path that updateUser writes with PUT; here a GET reads the user.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user.json"), builder.build(), listener);
    }

    /**
     * 設定値を取得する。
     * @param requestId リクエストのID
     * @param uid
     * @param token トークン
     * @param listener リスナ
     */
    public void fetchSettingValues(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Authenticated GET; no body and no query parameters are sent.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("setting_values.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, "setting_values.json", builder.build(), listener);
    }

    /**
     * ブログ情報を取得する。
     * @param requestId リクエストのID
     * @param uid
     * @param token トークン
     * @param listener リスナ
     */
    public void fetchBlogs(int requestId, String uid, String token, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Authenticated GET; the explicit get() matches the default method.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("blogs.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .get();

        HttpClient.getInstance().get(requestId, "blogs.json", builder.build(), listener);
    }

    /**
     * ユーザのログインを行う。
     * @param requestId リクエストのID
     * @param uid
     * @param password パスワード
     * @param device デバイス名
     * @param token トークン
     * @param listener リスナ
     */
    public void login(
        int requestId,
        String uid,
        String password,
        String device,
        String token,
        ApiListener listener
    ) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Credentials travel as form fields, not as an Authorization header; the token parameter
        // is sent as the field "token". Any null argument makes FormBody.Builder.add throw
        // NullPointerException.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
            .add("uid", uid)
            .add("password", password)
            .add("device", device)
            .add("token", token);

        // No Authorization header is set, since the uid and password themselves are in the body.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/session.json"))
            .post(formBodyBuilder.build());

        HttpClient.getInstance().post(requestId, buildUrl("user/session.json"), builder.build(), listener);
    }

    /**
     * パスワードのリセットを行う。
     * @param requestId リクエストのID
     * @param uid
     * @param email メールアドレス
     * @param parent_name 保護者名
     * @param listener リスナ
     */
    public void resetPassword(
        int requestId,
        String uid,
        String email,
        String parent_name,
        ApiListener listener
    ) {
        if (! checkConnection(requestId, listener)) {
            return;
        }

        // Unauthenticated POST whose three fields identify the account; null values throw
        // NullPointerException from FormBody.Builder.add.
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
            .add("uid", uid)
            .add("email", email)
            .add("parent_name", parent_name);

        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/reset.json"))
            .post(formBodyBuilder.build());

        HttpClient.getInstance().post(requestId, "user/reset.json", builder.build(), listener);
    }

    /**
     * 復習問題集を登録する。
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody
     * @param listener リスナ
     */
    public void createReviewQuizzes(
        int requestId,
        String uid,
        String token,
        JSONObject jsonBody,
        ApiListener listener
    ) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonBody.toString());

        // Posts to user/review_quizzes, a different path from the user/revision_quizzes used by
        // createRevisionQuizzes, though the request is built the same way.
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/review_quizzes.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .addHeader("Content-Type", "application/json")
            .post(requestBody);

        HttpClient.getInstance().post(requestId, "user/review_quizzes.json", builder.build(), listener);
    }

    /**
     * クエスト問題集の登録を行う。
     * @param requestId リクエストのID
     * @param uid
     * @param token
     * @param jsonBody ジェイソンボディ
     * @param listener リスナ
     */
    public void createQuestQuizzes(
        int requestId, String uid, String token, JSONObject jsonBody, ApiListener listener) {
        if (! checkConnection(requestId, listener)) {
            return;
        }
        // A null jsonBody throws NullPointerException here; otherwise its toString output is
        // posted as UTF-8 JSON.
        RequestBody body = RequestBody.create(jsonMediaType, jsonBody.toString());
        Request.Builder builder = new Request.Builder()
            .url(buildUrl("user/quest_quizzes.json"))
            .removeHeader("Authorization")
            .addHeader("Authorization", authHeader(token, uid))
            .addHeader("Content-Type", "application/json")
            .post(body);

        HttpClient.getInstance().post(requestId, "user/quest_quizzes.json", builder.build(), listener);
    }
}
