package com.app.clceducation.api;

import android.content.Context;

import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.constants.ApiConfig;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.HttpClient;

import d.a0;
import d.b0;
import d.q;
import d.v;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private final v jsonMediaType = v.d("application/json; charset=utf-8");

    private static ApiClient instance;
    private static boolean internetAvailable;

    /**
     * ネットワークに接続されているかどうかをチェックする
     * @param requestId リクエストのID
     * @param listener リスナ
     * @return 接続されているかどうか
     */
    private boolean checkConnection(int requestId, ApiListener listener) {
        if (! internetAvailable) {
            listener.onError(requestId, "no internet");
        }
        return internetAvailable;
    }

    private String buildUrl(String path) {
        return ApiConfig.getBaseUrl() + path;
    }

    private String authHeader(String token, String uid) {
        return "Token token=" + token + ", uid=" + uid ;
    }

    /**
     * インスタンスを取得する。
     * @return ApiClient
     */
    public static ApiClient getInstance(Context context){
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        if (context != null) {
            internetAvailable = AppUtils.isNetworkConnected(context);
        }

        return instance;
    }


    /**
     * ユーザーを登録する。
     * @param requestId リクエストのID
     * @param email メールアドレス
     * @param password パスワード
     * @param passwordConfirmation パスワード確認
     * @param listener リスナ
     */
    public void registerUser(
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

        q.a_2 formBodyBuilder = new q.a_2()
            .a("user[email]", email)
            .a("user[password]", password)
            .a("user[password_confirmation]", passwordConfirmation);

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .i(formBodyBuilder.b());

        HttpClient.getInstance().put(requestId, "user.json", builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/revision_quizzes/new.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user/revision_quizzes/new.json"), builder.b(), listener);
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
        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/quest_quizzes/new.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user/quest_quizzes/new.json"), builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/quest_quizzes/search.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid));
        builder.h(new q.a_2().b());
        HttpClient.getInstance().post(requestId, "user/quest_quizzes/search.json", builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("version.json"));

        HttpClient.getInstance().get(requestId, buildUrl("version.json"), builder.b(), listener);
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
        b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/revision_quizzes.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .a("Content-Type", "application/json")
            .h(requestBody);

        HttpClient.getInstance().post(requestId, "user/revision_quizzes.json", builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/user_revisions.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .d();

        HttpClient.getInstance().get(requestId, "user/user_revisions.json", builder.b(), listener);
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
        b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("question_banks/search.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .a("Content-Type", "application/x-www-form-urlencoded")
            .h(requestBody);

        HttpClient.getInstance().post(requestId, "question_banks/search.json", builder.b(), listener);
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
            JSONArray jsonArray = new JSONArray(Arrays.toString(questionIds));
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ids", jsonArray);
            jsonBody.put("version", "v1");
            b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());
            a0.a_2 builder = new a0.a_2()
                .k(buildUrl("questions/search.json"))
                .j("Authorization")
                .a("Authorization", authHeader(token, uid))
                .a("Content-Type", "application/json")
                .h(requestBody);

            HttpClient.getInstance().post(requestId, "questions/search.json", builder.b(), listener);
        } catch (JSONException e) {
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
        b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/reviews/type_b.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .h(requestBody);

        HttpClient.getInstance().post(requestId, "user/reviews/type_b.json", builder.b(), listener);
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
        b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/reviews/search.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .h(requestBody);

        HttpClient.getInstance().post(requestId, "user/reviews/search.json", builder.b(), listener);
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

        q.a_2 formBodyBuilder = new q.a_2()
            .a("date", "")
            .a("daterange", "");

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("quests/search.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .a("Content-Type", "application/x-www-form-urlencoded")
            .h(formBodyBuilder.b());

        HttpClient.getInstance().post(requestId, "quests/search.json", builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, buildUrl("user.json"), builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("setting_values.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid));

        HttpClient.getInstance().get(requestId, "setting_values.json", builder.b(), listener);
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

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("blogs.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .d();

        HttpClient.getInstance().get(requestId, "blogs.json", builder.b(), listener);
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

        q.a_2 formBodyBuilder = new q.a_2()
            .a("uid", uid)
            .a("password", password)
            .a("device", device)
            .a("token", token);

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/session.json"))
            .h(formBodyBuilder.b());

        HttpClient.getInstance().post(requestId, buildUrl("user/session.json"), builder.b(), listener);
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

        q.a_2 formBodyBuilder = new q.a_2()
            .a("uid", uid)
            .a("email", email)
            .a("parent_name", parent_name);

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/reset.json"))
            .h(formBodyBuilder.b());

        HttpClient.getInstance().post(requestId, "user/reset.json", builder.b(), listener);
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
        b0 requestBody = b0.d(jsonMediaType, jsonBody.toString());

        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/review_quizzes.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .a("Content-Type", "application/json")
            .h(requestBody);

        HttpClient.getInstance().post(requestId, "user/review_quizzes.json", builder.b(), listener);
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
        final v JSON = v.d("application/json; charset=utf-8");
        b0 body = b0.d(JSON, jsonBody.toString());
        a0.a_2 builder = new a0.a_2()
            .k(buildUrl("user/quest_quizzes.json"))
            .j("Authorization")
            .a("Authorization", authHeader(token, uid))
            .a("Content-Type", "application/json")
            .h(body);

        HttpClient.getInstance().post(requestId, "user/quest_quizzes.json", builder.b(), listener);
    }
}
