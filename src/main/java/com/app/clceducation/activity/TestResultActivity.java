/*
 * Scores the test that just ended and sends the answers to the server. On creation it reads the
 * question groups, the user's answers and the timing that TestActivity left in InstanceData. It
 * shows the total, the correct count, the percentage, the time spent, a speed score with an icon
 * and up to five stars. It then posts the answers to the endpoint for the current test type.
 * Failed submissions are resent under a shared counter, an expired token leads to a re-login
 * dialog, and a success only closes the loading dialog. Either review control opens
 * TestReviewActivity and finishes this screen.
 */
package com.app.clceducation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.clicks.DebouncedClickListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestResultActivity extends BaseActivity {
    private String TAG = TestResultActivity.class.getSimpleName();
    private TextView percentText;
    private TextView correctAnswerText;
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;
    private ImageView rocketImage;
    private TextView scheduleDateText;
    private TextView spendTimeText;
    private TextView answerTotalText;
    private TextView congratulationsText;
    private TextView speedText;
    private TextView resultTypeText;
    /**
     * Counts failed submissions for all three request codes and is never reset on success. Once it
     * passes 3, no more resends happen.
     */
    private int retryCount = 0;
    private UserPreferences userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any submit, because each request and its JSON body use its uid, token
        // and id.
        userSession = new UserPreferences(this);
        initView();
        bindReviewButtons();

        // The three review variants all go through submitReview. Any other type still shows the
        // results but sends nothing.
        switch (InstanceData.getInstance().getCurrentTestType()) {
            case InstanceData.TEST_TYPE_SCHEDULE: {
                submitSchedule();
                Logger.logPair(TAG, "set schedule answer");
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW: {
                submitReview();
                Logger.logPair(TAG, "set review answer");
                break;
            }
            case InstanceData.TEST_TYPE_CORRECTION: {
                submitCorrection();
                Logger.logPair(TAG, "set correction answer");
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW_B: {
                submitReview();
                Logger.logPair(TAG, "set reviewB answer");
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW_C: {
                submitReview();
                Logger.logPair(TAG, "set reviewC answer");
                break;
            }
        }
    }

    private void submitCorrection() {//訂正測驗
        Log.d("harper", "apiSetCorrection ");
        // Every call opens the loading dialog, resends included. It closes only through
        // dismissLoadingDelayed on a reply, on token expiry or once the retry limit is reached.
        showLoadingDialog();
        // Request code 1003 tells apiCallback.onError to resend through submitCorrection. Each
        // call rebuilds the JSON from the current InstanceData.
        ApiClient.getInstance(this).createRevisionQuizzes(
            1003,
            userSession.getUid(), userSession.getToken(),
            buildResultJson(), apiCallback
        );
    }

    private void submitReview() {//每日複習
        Log.d("harper", "apiSetReview ");
        showLoadingDialog();
        // Code 1004 sends resends back here, and it serves the REVIEW, REVIEW_B and REVIEW_C
        // types.
        ApiClient.getInstance(this).createReviewQuizzes(
        1004,
        userSession.getUid(), userSession.getToken(),
        buildResultJson(), apiCallback
        );
    }

    private void submitSchedule() {//每日任務
        Log.d("harper", "apiSetSchedule ");
        showLoadingDialog();
        // Code 1001 sends resends back to submitSchedule.
        ApiClient.getInstance(this).createQuestQuizzes(
        1001,
        userSession.getUid(), userSession.getToken(),
        buildResultJson(), apiCallback
        );
    }

    private JSONObject buildResultJson() {//組JSON
        //user_id:使用者(老師編號)
        //quest_id:任務編號
        //guid:單次測驗編號
        //date:題庫日期
        //seconds:所花秒數
        //limit_seconds:時間限制
        //quiz_items_attributes:測驗紀錄
        JSONObject rootJson = new JSONObject();
        try {
            JSONObject quizJson = new JSONObject();
            // Every numeric value goes out as a string, and quest_id and guid are always sent
            // empty.
            quizJson.put("user_id", String.valueOf(userSession.getId()));
            quizJson.put("quest_id" , ""); 
            quizJson.put("guid", "");
            quizJson.put("date", InstanceData.getInstance().selectedScheduleDate);
            quizJson.put("seconds", String.valueOf(InstanceData.getInstance().spendSeconds));
            quizJson.put("limit_seconds", String.valueOf(InstanceData.getInstance().totalSeconds));
            JSONObject answersJson = new JSONObject();
            int index = 0;
            // Answers go into an object keyed by a running index, not into a JSON array, in the
            // key-set order of userAnswerMap. For example, questions 12 and 15 whose stored
            // answers read as 40 and 41 give
            // {"0":{"id":"","question_id":"12","answer_id":"40"},"1":{"id":"","question_id":"15","answer_id":"41"}}.
            for (int questionId : InstanceData.getInstance().userAnswerMap.keySet()) {
                String questionIdText = String.valueOf(questionId);//問題id
                String answerIdText = String.valueOf(InstanceData.getInstance().getUserAnswerMapData(questionId));//作答id
                JSONObject itemJson = new JSONObject();
                itemJson.put("id", "");
                itemJson.put("question_id", questionIdText);
                itemJson.put("answer_id", answerIdText);
                answersJson.put(String.valueOf(index), itemJson);
                index++;
            }
            quizJson.put("quiz_items_attributes", answersJson);
            Log.d("harper", "current test type: " + InstanceData.getInstance().getCurrentTestType());
            // The same quiz body is wrapped under a key chosen by test type, and the three review
            // variants share review_quiz. Any other type returns an empty object.
            switch (InstanceData.getInstance().getCurrentTestType()) {
                case InstanceData.TEST_TYPE_SCHEDULE: {
                    rootJson.put("quest_quiz", quizJson);
                    Log.d("harper", "current test type: quest_quiz");
                    break;
                }
                case InstanceData.TEST_TYPE_REVIEW: {
                    rootJson.put("review_quiz", quizJson);
                    Log.d("harper", "current test type: review_quizzes");
                    break;
                }
                case InstanceData.TEST_TYPE_CORRECTION: {
                    rootJson.put("revision_quiz", quizJson);
                    Log.d("harper", "current test type: revision_quiz");
                    break;
                }
                case InstanceData.TEST_TYPE_REVIEW_B:
                case InstanceData.TEST_TYPE_REVIEW_C: {
                    rootJson.put("review_quiz", quizJson);
                    Log.d("harper", "current test type: review_quizzes");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException is thrown while the body is built, this returns an empty object,
        // because the wrapper key is added only once the body is complete.
        return rootJson;
    }

    private ApiListener apiCallback = new ApiListener() {
        @Override
        public void onError(int requestCode, final String message) {
            // The request code decides which submit to repeat. Codes other than 1001, 1003 and
            // 1004 are ignored.
            switch (requestCode) {
                case 1001:
                // Posted to the main looper, because the handler shows dialogs and toasts and
                // starts a new submission.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // message must not be null here. An expired token stops resending and
                        // sends the user to log in instead.
                        if (message.equals("tokenExpire")){
                        dismissLoadingDelayed();
                        new AlertDialog.Builder(TestResultActivity.this)
                                .setTitle("Login Failed")
                                .setMessage("Please login again")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        AppUtils.startLogin(TestResultActivity.this);
                                    }
                                })
                                .show();
                    }else {
                        // retryCount starts at 0 and is checked before it is raised, so errors
                        // seen at counts 0 to 3 each cause a resend. The fifth error ends with the
                        // network toast, which makes five submissions at most. The toast shows the
                        // count from before the increment.
                        if (retryCount > 3) {
                            showToast(TestResultActivity.this, getString(R.string.resultNetworkError));
                            dismissLoadingDelayed();
                        } else {
                            submitSchedule();
                            showToast(TestResultActivity.this, getString(R.string.resultSendError, "Schedule", String.valueOf(retryCount)));
                            retryCount++;
                        }
                    }
                }
                });
                break;
                // Handled the same way as 1001, but resends go through submitCorrection.
                case 1003:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.equals("tokenExpire")){
                        dismissLoadingDelayed();
                        new AlertDialog.Builder(TestResultActivity.this)
                                .setTitle("Login Failed")
                                .setMessage("Please login again")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        AppUtils.startLogin(TestResultActivity.this);
                                    }
                                })
                                .show();
                    }else {
                        if (retryCount > 3) {
                            showToast(TestResultActivity.this, getString(R.string.resultNetworkError));
                            dismissLoadingDelayed();
                        } else {
                            submitCorrection();
                            showToast(TestResultActivity.this, getString(R.string.resultSendError, "Correction", String.valueOf(retryCount)));
                            retryCount++;
                        }
                    }
                }
                });
                break;
                // Handled the same way as 1001, but resends go through submitReview.
                case 1004:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.equals("tokenExpire")){
                        dismissLoadingDelayed();
                        new AlertDialog.Builder(TestResultActivity.this)
                                .setTitle("Login Failed")
                                .setMessage("Please login again")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        AppUtils.startLogin(TestResultActivity.this);
                                    }
                                })
                                .show();
                    }else {
                        if (retryCount > 3) {
                            showToast(TestResultActivity.this, getString(R.string.resultNetworkError));
                            dismissLoadingDelayed();
                        } else {
                            submitReview();
                            showToast(TestResultActivity.this, getString(R.string.resultSendError, "Review", String.valueOf(retryCount)));
                            retryCount++;
                        }
                    }
                }
                });
                break;
            }
            
        }

        @Override
        public void onObjectSuccess(int requestCode, JSONObject jsonData, String updatedAt) {
            // The reply body is not read. Success only closes the loading dialog, and retryCount
            // stays as it is.
            dismissLoadingDelayed();
        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray jsonArray, String updatedAt) {
            dismissLoadingDelayed();
            // For these codes an array reply is reported with a toast and is not sent again.
            switch (requestCode) {
                case 1001:
                case 1003:
                case 1004:
                    showToast(TestResultActivity.this, "response data type error");
                    break;
            }
        }
    };

    /**
     * Counts correct answers group by group, with the type of each group's first question choosing
     * the rule. Types not listed add nothing. correct_id goes through Integer.parseInt, so a value
     * that is not a number throws NumberFormatException.
     */
    private int countCorrectAnswers() {
        int correctCount = 0;
        for (String key : InstanceData.getInstance().questionMapByGuid.keySet()) {
            ArrayList<QuestionModelV1> allQuestions = InstanceData.getInstance().questionMapByGuid.get(key);
            QuestionModelV1 firstQuestion = allQuestions.get(0);
            switch (firstQuestion.getType()) {
                case "Question011":
                case "Question021":
                case "Question041":
                case "Question101":
                case "Question111":
                case "Question161":
                    // These types are scored per top-level question, comparing the answer stored
                    // under its own id with its correct_id.
                    for (int i = 0; i < allQuestions.size(); i++) {
                        QuestionModelV1 question = allQuestions.get(i);
                        if (Integer.parseInt(question.getCorrect_id()) == InstanceData.getInstance().getUserAnswerMapData(question.getId())) {
                            correctCount++;
                        }
                    }
                    break;
                case "Question012":
                case "Question022":
                case "Question031":
                case "Question052":
                case "Question071":
                case "Question121":
                    // These types hold sub-questions, and each sub-question scores on its own.
                    for (int i = 0; i < allQuestions.size(); i++) {
                        QuestionModelV1 question = allQuestions.get(i);
                        for (int j = 0; j < question.getQuestions().size(); j++) {
                            QuestionModelV1 questionModelV1 = question.getQuestions().get(j);
                            if (InstanceData.getInstance().getUserAnswerMapData(questionModelV1.getId()) == Integer.parseInt(questionModelV1.getCorrect_id())) {
                                correctCount++;
                            }
                        }
                    }
                    break;
                // Scored the same way as the group above, one point per correct sub-question.
                case "Question051": {
                    for (int i = 0; i < allQuestions.size(); i++) {
                        QuestionModelV1 question = allQuestions.get(i);
                        for (int j = 0; j < question.getQuestions().size(); j++) {
                            QuestionModelV1 questionModelV1 = question.getQuestions().get(j);
                            if (InstanceData.getInstance().getUserAnswerMapData(questionModelV1.getId())
                                    == Integer.parseInt(questionModelV1.getCorrect_id())) {
                                correctCount++;
                            }
                        }
                    }
                    break;
                }
                // All or nothing: a question with three sub-questions earns 1 only if all three
                // are right, and two of three earns 0. A question with no sub-questions earns 1,
                // since 0 equals 0.
                case "Question061": {
                    for (int i = 0; i < allQuestions.size(); i++) {
                        QuestionModelV1 question = allQuestions.get(i);
                        int subTotalCorrectCount = 0;
                        for (int j = 0; j < question.getQuestions().size(); j++) {
                            QuestionModelV1 questionModelV1 = question.getQuestions().get(j);
                            if (InstanceData.getInstance().getUserAnswerMapData(questionModelV1.getId())
                                    == Integer.parseInt(questionModelV1.getCorrect_id())) {
                                subTotalCorrectCount++;
                            }
                        }
                        if (subTotalCorrectCount == question.getQuestions().size()) {
                            correctCount++;
                        }
                    }
                    break;
                }
            }
        }
        return correctCount;
    }

    /**
     * Starts from the size of questionModelMap. For each Question061 question it subtracts that
     * question's sub-question count and adds one, to match the all-or-nothing scoring. For
     * example, a map of 20 with two such questions holding 3 and 4 sub-questions gives 20 - 7 + 2
     * = 15. Each group must be non-empty, as in countCorrectAnswers.
     */
    private int countTotalQuestions() {
        int type61question = 0;
        int type61questionAllPartial = 0;
        for (String key : InstanceData.getInstance().questionMapByGuid.keySet()) {
            ArrayList<QuestionModelV1> allQuestions = InstanceData.getInstance().questionMapByGuid.get(key);
            if (allQuestions.get(0).getType().equals("Question061")) {
                for (int i = 0; i < allQuestions.size(); i++) {
                    type61question++;
                    type61questionAllPartial = type61questionAllPartial + allQuestions.get(i).getQuestions().size();
                }
            }
        }
        int totalQuestion = InstanceData.getInstance().questionModelMap.size();
        if (type61question > 0) totalQuestion = totalQuestion - type61questionAllPartial + type61question;
        return totalQuestion;
    }

    /**
     * starCount is percent / 10, so it runs from 0 to 10, and each pair of values lights one more
     * star: 1–2 light one, 3–4 two, up to 9–10 five. At 0 no star is lit. Stars not set keep the
     * drawable from the layout, so 73% gives 7 and lights four.
     */
    private void showStars(int starCount) {
        if (starCount < 0) return;
        if (starCount > 10) return;
        switch (starCount) {
            case 1:
            case 2:
                starImage1.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                break;
            case 3:
            case 4:
                starImage1.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage2.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                break;
            case 5:
            case 6:
                starImage1.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage2.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage3.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                break;
            case 7:
            case 8:
                starImage1.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage2.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage3.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage4.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                break;
            case 9:
            case 10:
                starImage1.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage2.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage3.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage4.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                starImage5.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_test_result_star_enable));
                break;
        }
    }

    /**
     * rocketImage holds the speed icon, which is the tortoise, the car or the rocket.
     */
    private void showCarIcon() {
        rocketImage.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_car));
    }

    private void showTortoiseIcon() {
        rocketImage.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_ortoise));
    }

    private void showRocketIcon() {
        rocketImage.setImageDrawable(AppUtils.getDrawable(this, R.drawable.icon_rocket));
    }

    public void bindReviewButtons() {
        findViewById(R.id.layout_test_result_review_button).setOnClickListener(reviewClickListener);
        findViewById(R.id.btn_test_result_review_button).setOnClickListener(reviewClickListener);
    }

    /**
     * Shared by the layout and the button, so either one opens TestReviewActivity. Because this
     * screen finishes, Back from the review does not return to the results.
     */
    private DebouncedClickListener reviewClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            startActivity(new Intent(TestResultActivity.this, TestReviewActivity.class));
            finish();
        }
    };

    public void initView() {
        // Every view and score below is set in this one pass, from the InstanceData values
        // TestActivity wrote just before starting this screen.
        setContentView(R.layout.activity_test_result);

        starImage1 = findViewById(R.id.iv_test_result_star1);
        starImage2 = findViewById(R.id.iv_test_result_star2);
        starImage3 = findViewById(R.id.iv_test_result_star3);
        starImage4 = findViewById(R.id.iv_test_result_star4);
        starImage5 = findViewById(R.id.iv_test_result_star5);
        rocketImage = findViewById(R.id.iv_test_result_rocket);
        congratulationsText = findViewById(R.id.text_test_result_congratulations);
        percentText = findViewById(R.id.text_test_result_percent_value);
        answerTotalText = findViewById(R.id.text_test_result_answer_total);
        correctAnswerText = findViewById(R.id.text_test_result_answer_correct);
        scheduleDateText = findViewById(R.id.text_test_result_sn);
        speedText = findViewById(R.id.text_test_result_speed_value);
        spendTimeText = findViewById(R.id.text_test_result_spend_time_value);
        resultTypeText = findViewById(R.id.text_test_result_type);

        String colorfulText =
                "<font color=\"#f84847\">I</font> " +
                        "<font color=\"#fcd000\">know</font> " +
                        "<font color=\"#91cd2a\">you</font> " +
                        "<font color=\"#42aeff\">can</font> " +
                        "<font color=\"#7a6aff\">make</font> " +
                        "<font color=\"#fd6ad4\">it</font>";
        congratulationsText.setText(Html.fromHtml(colorfulText));

        // Only schedule and correction set a title here, so the review variants keep whatever text
        // the layout holds.
        switch (InstanceData.getInstance().getCurrentTestType()) {
            case InstanceData.TEST_TYPE_SCHEDULE: {
                resultTypeText.setText(R.string.testResultTitleNewProgress);
                break;
            }
            case InstanceData.TEST_TYPE_CORRECTION: {
                resultTypeText.setText(R.string.testResultTitleCorrection);
                break;
            }
        }
        scheduleDateText.setText(InstanceData.getInstance().selectedScheduleDate);

        int totalQuestion = countTotalQuestions();
        answerTotalText.setText(String.valueOf(totalQuestion));

        int correctAnswer = countCorrectAnswers();
        correctAnswerText.setText(String.valueOf(correctAnswer));

        // Float division truncated to an int: 7 of 9 gives 77.7, shown as 77. With no questions
        // both counts are 0, 0/0 is NaN, and casting NaN to int gives 0.
        int percent = (int) (((float) correctAnswer / (float) totalQuestion) * 100);
        percentText.setText(String.valueOf(percent));

        String spendTimeFormat = AppUtils.formatSeconds(InstanceData.getInstance().spendSeconds);
        spendTimeText.setText(spendTimeFormat);

        // Ten minus the tenths of the limit used, truncated toward zero. For example, 45 s of 60
        // gives 10 - 7.5 = 2.5, shown as 2, and 12 s of 60 gives 8. Time past the limit pushes the
        // value below that of a test that used exactly the limit.
        int speed = (int) (10 - (float) InstanceData.getInstance().spendSeconds / (float) InstanceData.getInstance().totalSeconds * 10);
        speedText.setText(String.valueOf(speed));

        // Up to 3 shows the tortoise, including 0 and negatives, 4–6 the car and 7 up the rocket.
        if (speed <= 3) {
            showTortoiseIcon();
        } else if (speed > 3 && speed <= 6) {
            showCarIcon();
        } else {
            showRocketIcon();
        }
        // Integer division drops the units digit, so 100% gives 10 and 99% gives 9, and both light
        // five stars.
        showStars(percent / 10);
    }
}
