/*
 * Loads the questions for the test type held in the InstanceData singleton, reshapes them, stores
 * them back in InstanceData, and shows the question count and time limit before the test starts.
 * onCreate clears InstanceData's question state and sends one request chosen by test type. Every
 * request reports to apiCallback with an integer code, and some responses trigger a follow-up
 * request: 1003 leads to startCurrentTest, while 1001 and 1004 lead to a 1002 id search. A 1002 or
 * 1005 question array is grouped and shuffled by buildQuestionGroups, flattened into id maps by
 * storeQuestionMaps, and summed by computeTotals. The go button then passes the totalSeconds field
 * to TestActivity.
 */
package com.app.clceducation.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import com.app.clceducation.R;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.ApiResponseCorrectionQuestionModel;
import com.app.clceducation.model.ApiResponseQuestionBankModel;
import com.app.clceducation.model.ApiResponseSystemParamsModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests share apiCallback, so the integer code passed with each call is the only thing that
 * tells their responses apart.
 */
public class TestOutLineActivity extends BaseActivity {

    private final String tag = TestOutLineActivity.class.getSimpleName();
    private TextView minutesView;
    private TextView secondsView;
    private TextView totalQuestionsView;
    private TextView testTypeView;
    private TextView greetingView;
    private UserPreferences userSession;
    /**
     * Sum of per-question seconds, written only by computeTotals. The go button sends it to
     * TestActivity, so it stays 0 until a 1002 or 1005 array has been processed.
     */
    private int totalSeconds;
    /**
     * Number of answerable questions, written by computeTotals. Types handled in its default
     * branch count their nested questions one by one, so this can exceed the number of groups.
     */
    private int totalQuestions;
    private Button goButton;
    private Button giveUpButton;

    /**
     * Code 1004 requests a revision quiz. The success branch for 1004 builds its id list from
     * InstanceData's correction list, not from the response array, and then searches those ids
     * under 1002.
     */
    private void fetchCorrectionList() {
        showLoadingDialog();
        ApiClient.getInstance(TestOutLineActivity.this).newRevisionQuiz(1004, userSession.getUid(), userSession.getToken(), apiCallback);
    }

    /**
     * Code 1003 creates a new quiz. Its success branch ignores the response body and calls
     * startCurrentTest, which sends the second request for the current type.
     */
    private void fetchScheduleQuestions() {

        showLoadingDialog();
        ApiClient.getInstance(TestOutLineActivity.this).newQuestQuiz(1003, userSession.getUid(), userSession.getToken(), apiCallback);
    }

    @SuppressWarnings("SameParameterValue")
    private void fetchQuestionsByGuids(JSONObject json) {

        showLoadingDialog();
        ApiClient.getInstance(TestOutLineActivity.this).searchQuestionBanks(1001,
                userSession.getUid(), userSession.getToken(), json, apiCallback);
    }

    @SuppressWarnings("SameParameterValue")
    private void fetchQuestionsByIds(int apiCode, int[] ids) {

        showLoadingDialog();
        ApiClient.getInstance(TestOutLineActivity.this).searchQuestions(apiCode,
                userSession.getUid(), userSession.getToken(), ids, apiCallback);
    }

    /**
     * Flattens the ids of every bank in bank order and keeps duplicates: banks holding [3, 5] and
     * [5, 9] give [3, 5, 5, 9]. An empty bank list gives an empty array, which the 1001 branch
     * still sends as a search.
     */
    private int[] collectQuestionIds(ArrayList<ApiResponseQuestionBankModel> items) {

        ArrayList<Integer> idList = new ArrayList<>();

        for (ApiResponseQuestionBankModel _model : items) {

            int[] questionIds = _model.getQuestions();

            for (int id : questionIds) {

                idList.add(id);
            }
        }

        return AppUtils.toIntArray(idList);
    }

    /**
     * Second-stage request for the current test type, reached after a 1003 success or after an
     * error dialog switches the type. The label is refreshed first because those dialogs change
     * the type just before calling here. REVIEW_B and any unlisted type send no request and show
     * no loading dialog.
     */
    private void startCurrentTest() {

        showTestTypeLabel();
        JSONObject params = new JSONObject();

        switch (InstanceData.getInstance().getCurrentTestType()) {

            case InstanceData.TEST_TYPE_SCHEDULE:

                // With no selected guids only a toast appears; no request is sent, so no callback
                // follows.
                if (InstanceData.getInstance().selectedScheduleGuid.length > 0) {

                    List<String> guidList = Arrays.asList(InstanceData.getInstance().selectedScheduleGuid);
                    // The body becomes {"guids": [...]}, with the strings in selectedScheduleGuid
                    // order.
                    JSONArray guidsJSON = new JSONArray(guidList);

                    try {

                        params.put("guids", guidsJSON);
                        fetchQuestionsByGuids(params);
                    }
                    catch (JSONException e) {

                        // A failure to build the body is reported as a toast, and no request is
                        // sent.
                        e.printStackTrace();
                        showToast(TestOutLineActivity.this, "Error : " + e.toString());
                    }
                }
                else {

                    showToast(TestOutLineActivity.this, "Error : No Guids");
                }
                break;

            case InstanceData.TEST_TYPE_CORRECTION:

                fetchCorrectionList();
                Logger.logTagged(tag, "check current test type : TEST_TYPE_CORRECTION");
                break;

            case InstanceData.TEST_TYPE_REVIEW:
            case InstanceData.TEST_TYPE_REVIEW_C:

                // fetch the single selected review question
                int _questionIds[] = new int[1];
                // Here both review types send only reviewSelectionQuestion's id as a one-element
                // array, whereas onCreate sends whole id arrays for these types.
                _questionIds[0] = InstanceData.getInstance().reviewSelectionQuestion.getId();

                fetchQuestionsByIds(1002, _questionIds);
                break;
        }
    }

    /**
     * Returns the number that computeTotals multiplies by a question count to build totalSeconds.
     * The grade selects a settings model from systemParamsSecondSettingMap, and the type selects
     * one of that model's string fields, parsed as a decimal int. A missing model or an unlisted
     * type yields 0, so such questions add no time. A field that isn't a decimal integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int getSystemParamValue(String type, int grade) {

        ApiResponseSystemParamsModel model = InstanceData.getInstance().systemParamsSecondSettingMap.get(grade);
        int value = 0;

        if (model != null) {

            switch (type) {

                case "Question011":

                    value = Integer.parseInt(model.getQuestion011());
                    break;

                case "Question012":

                    value = Integer.parseInt(model.getQuestion012());
                    break;

                case "Question021":

                    value = Integer.parseInt(model.getQuestion021());
                    break;

                case "Question022":

                    value = Integer.parseInt(model.getQuestion022());
                    break;

                case "Question031":

                    value = Integer.parseInt(model.getQuestion031());
                    break;

                case "Question041":

                    value = Integer.parseInt(model.getQuestion041());
                    break;

                case "Question051":

                    value = Integer.parseInt(model.getQuestion051());
                    break;

                case "Question052":

                    value = Integer.parseInt(model.getQuestion052());
                    break;

                case "Question061":

                    value = Integer.parseInt(model.getQuestion061());
                    break;

                case "Question071":

                    value = Integer.parseInt(model.getQuestion071());
                    break;

                case "Question101":

                    value = Integer.parseInt(model.getQuestion101());
                    break;

                case "Question111":

                    value = Integer.parseInt(model.getQuestion111());
                    break;

                case "Question121":

                    value = Integer.parseInt(model.getQuestion121());
                    break;

                case "Question161":

                    value = Integer.parseInt(model.getQuestion161());
                    break;

                // Types without a case, such as Question151, leave value at 0 and only log the
                // title and grade.
                default:

                    logQuestionError("get sec", grade);
                    break;
            }
        }

        return value;
    }

    /**
     * Rewrites each question's guid in place so that the guid decides grouping, then buckets the
     * questions by guid. For Question011, 021, 111, 161, 041 and 061, every question of the type
     * takes the guid of the first one seen, which makes one group per type. For Question051, 052,
     * 012, 071, 121, 031 and 022, the first keeps guid g and later ones get g1, g2 and so on, one
     * group each. Other types keep their own guid. Because the list's models are changed, the
     * caller sees the new guids.
     */
    private HashMap<String, ArrayList<QuestionModelV1>> groupQuestionsByGuid(ArrayList<QuestionModelV1> questionArrayList) {

        HashMap<String, ArrayList<QuestionModelV1>> map = new HashMap<>();
        // assign guid to question

        String guid_q011 = "";
        String guid_q021 = "";
        String guid_q111 = "";
        String guid_q161 = "";
        String guid_q041 = "";
        String guid_q061 = "";

        String guid_q051 = "";
        int count_q051 = 0;
        String guid_q052 = "";
        int count_q052 = 0;
        String guid_q012 = "";
        int count_q012 = 0;
        String guid_q071 = "";
        int count_q071 = 0;
        String guid_q121 = "";
        int count_q121 = 0;
        String guid_q031 = "";
        int count_q031 = 0;
        String guid_q022 = "";
        int count_q022 = 0;

        // These counters only flag whether the first question of a merged type has been seen; they
        // never go past 1.
        int record_q011 = 0;
        int record_q021 = 0;
        int record_q111 = 0;
        int record_q161 = 0;
        int record_q041 = 0;
        int record_q061 = 0;

        // The list is walked in order, so "first" means the earliest question of that type in the
        // response.
        for (int i = 0; i < questionArrayList.size(); i++) {

            QuestionModelV1 _model = questionArrayList.get(i);

            switch (_model.getType()) {

                case "Question011":

                    if (record_q011 == 0) {

                        record_q011++;
                        // Example: Question011 items with guids a, b, c end up with guids a, a, a
                        // and fall into one group.
                        guid_q011 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q011);
                    break;

                case "Question021":

                    if (record_q021 == 0) {

                        record_q021++;
                        guid_q021 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q021);
                    break;

                case "Question111":

                    if (record_q111 == 0) {

                        record_q111++;
                        guid_q111 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q111);
                    break;

                case "Question161":

                    if (record_q161 == 0) {

                        record_q161++;
                        guid_q161 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q161);
                    break;

                case "Question041":

                    if (record_q041 == 0) {

                        record_q041++;
                        guid_q041 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q041);
                    break;

                case "Question061":

                    if (record_q061 == 0) {

                        record_q061++;
                        guid_q061 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q061);
                    break;

                case "Question051":

                    // Post-increment in the else branch appends the count and then raises it:
                    // Question051 items with guids a, b, c become a, a1, a2, giving three groups.
                    if (count_q051 == 0) {

                        count_q051++;
                        guid_q051 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q051 + count_q051++);
                    break;

                case "Question052":
                    if (count_q052 == 0) {

                        count_q052++;
                        guid_q052 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q052 + count_q052++);
                    break;

                case "Question012":
                    if (count_q012 == 0) {

                        count_q012++;
                        guid_q012 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q012 + count_q012++);
                    break;

                case "Question071":
                    if (count_q071 == 0) {

                        count_q071++;
                        guid_q071 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q071 + count_q071++);
                    break;

                case "Question121":
                    if (count_q121 == 0) {

                        count_q121++;
                        guid_q121 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q121 + count_q121++);
                    break;

                case "Question031":
                    if (count_q031 == 0) {

                        count_q031++;
                        guid_q031 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q031 + count_q031++);
                    break;

                case "Question022":
                    if (count_q022 == 0) {

                        count_q022++;
                        guid_q022 = _model.getGuid();
                    }
                    else
                        _model.setGuid(guid_q022 + count_q022++);
                    break;
            }
        }

        // The second pass runs after every guid is final, so members of a merged type join one
        // list in their original order. The result is a HashMap, so the order in which groups are
        // iterated later is unspecified.
        for (QuestionModelV1 _model : questionArrayList) {

            if (map.containsKey(_model.getGuid())) {

                ArrayList<QuestionModelV1> tempList = map.get(_model.getGuid());
                tempList.add(_model);
            }
            else {

                ArrayList<QuestionModelV1> newTempList = new ArrayList<>();
                newTempList.add(_model);
                map.put(_model.getGuid(), newTempList);
            }
        }

        return map;
    }

    /**
     * Single listener for all five codes. Every path that shows a dialog or touches views goes
     * through runOnUiThread, which runs at once when already on the main thread and posts the work
     * otherwise.
     */
    private ApiListener apiCallback = new ApiListener() {

        @Override
        public void onError(int apiCode, final String message) {

            // Codes other than 1001 to 1005 fall through and leave the loading dialog as it is.
            switch (apiCode) {

                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:

                    // message is dereferenced for the comparisons, so error callbacks must pass a
                    // non-null string. The first three branches match fixed server messages
                    // exactly; any other text takes the last branch.
                    if (message.equals("tokenExpire")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissLoadingDelayed();
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TestOutLineActivity.this);
                                builder.setTitle(getString(R.string.dialogTitle_loginFail));
                                builder.setMessage(getString(R.string.dialogMsg_loginAgain));
                                builder.setNeutralButton(getString(R.string.dialogBtn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The dialog stays cancelable, so dismissing it without
                                        // pressing OK leaves the user on this screen.
                                        AppUtils.startLogin(TestOutLineActivity.this);
                                    }
                                });

                                builder.show();
                            }
                        });
                    }
                    else if (message.equals("直接進行進度。")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissLoadingDelayed();
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TestOutLineActivity.this);
                                builder.setTitle(getString(R.string.dialogTitle_msg));
                                builder.setMessage("Great！no correction, Please complete the progress");
                                // Not cancelable, so OK is the only way forward and the type
                                // switch cannot be skipped.
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_SCHEDULE);
                                        startCurrentTest();
                                    }
                                });

                                builder.show();
                            }
                        });
                    }
                    else if (message.equals("請先訂正。")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissLoadingDelayed();
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TestOutLineActivity.this);
                                builder.setTitle(getString(R.string.dialogTitle_msg));
                                builder.setMessage("Please do correction");
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_CORRECTION);
                                        startCurrentTest();
                                    }
                                });

                                builder.show();
                            }
                        });
                    }
                    else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissLoadingDelayed();

                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TestOutLineActivity.this);
                                builder.setTitle(getString(R.string.dialogTitle_msg));
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.dialogBtn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(TestOutLineActivity.this, HomeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                builder.show();
                            }
                        });
                    }

                    break;
            }
        }

        // An object response never loads questions. Loading is dismissed for any code, and codes
        // 1001 to 1004 only show a toast, so the outline never gets its totals.
        @Override
        public void onObjectSuccess(final int apiCode, final JSONObject response, String updatedAt) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dismissLoadingDelayed();

                    switch (apiCode) {

                        case 1001:
                        case 1002:
                        case 1003:
                        case 1004:

                            dismissLoadingDelayed();
                            showToast(TestOutLineActivity.this, "Get JSONObject Response");
                            break;
                    }
                }
            });
        }

        @Override
        public void onArraySuccess(final int apiCode, final JSONArray response, String updatedAt) {

            // Built on the calling thread and captured by the Runnable; the parsing itself runs on
            // the main thread.
            final Gson gson = new Gson();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    switch (apiCode) {

                        // 取出建議範圍後，再呼叫API取得問題。
                        case 1001:

                            // Loading is dismissed here before the follow-up search shows it
                            // again.
                            dismissLoadingDelayed();
                            // The anonymous TypeToken subclass keeps the generic element type at
                            // runtime, so Gson builds ApiResponseQuestionBankModel items rather
                            // than maps. Gson fills a List target with an ArrayList, and the
                            // assignment below relies on that.
                            Type listType = new com.google.gson.reflect.TypeToken<List<ApiResponseQuestionBankModel>>() {
                            }.getType();
                            ArrayList<ApiResponseQuestionBankModel> modelArrayList = gson.fromJson(response.toString(), listType);

                            // Banks are stored before the follow-up search, so InstanceData holds
                            // them even if that search fails.
                            InstanceData.getInstance().setQuestionBankModelList(modelArrayList);

                            // 提取問題ID陣列。
                            int questionIdList[] = collectQuestionIds(modelArrayList);

                            // 取得問題列表和編號
                            fetchQuestionsByIds(1002, questionIdList);
                            break;

                        case 1002:
                        case 1005:

                            // 從Json中提取題目
                            dismissLoadingDelayed();
                            // Both codes take the same path: parse, group and shuffle, store the
                            // groups, flatten them into id maps, then show the totals.
                            Type questionListType = new com.google.gson.reflect.TypeToken<ArrayList<QuestionModelV1>>() {
                            }.getType();
                            ArrayList<QuestionModelV1> questionArrayList = gson.fromJson(response.toString(), questionListType);

                            // 將問題分組為 「HashMap」 根據 guid
                            HashMap<String, ArrayList<QuestionModelV1>> map = buildQuestionGroups(questionArrayList);
                            // Must come before showOutlineInfo, whose computeTotals walks
                            // InstanceData's questionMapByGuid.
                            InstanceData.getInstance().setQuestionMapByGuid(map);

                            // 儲存題庫
                            storeQuestionMaps(map);

                            // 準備開始測驗
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // fill out the information
                                    showTestTypeLabel();
                                    showOutlineInfo();
                                    Log.d("devlog", "dismiss dialog");
                                }
                            });

                            break;

                        // The response array is not read; the new quiz only triggers the per-type
                        // request in startCurrentTest.
                        case 1003:
                            // 創建一個新的測驗
                            dismissLoadingDelayed();
                            // get questions now
                            startCurrentTest();
                            break;

                        case 1004:

                            dismissLoadingDelayed();
                            // Ids come from InstanceData's correction list, one per entry in list
                            // order. An empty list still sends a 1002 search with an empty array.
                            ArrayList<ApiResponseCorrectionQuestionModel> correctionQueReviewModelsList = InstanceData.getInstance().getCorrectionModelArrayList();

                            // prepare array of question id
                            int[] _questionArr = new int[correctionQueReviewModelsList.size()];

                            for (int i = 0; i < correctionQueReviewModelsList.size(); i++) {

                                _questionArr[i] = correctionQueReviewModelsList.get(i).getQuestion_id();
                            }

                            // search questions by id
                            fetchQuestionsByIds(1002, _questionArr);
                            break;
                    }
                }
            });
        }
    };

    private void prepareQuestionList(ArrayList<QuestionModelV1> list) {
    }

    /**
     * Drops every group whose first question has type Question151; every group built by
     * groupQuestionsByGuid holds at least one question, so get(0) is defined. Keys are collected
     * first and removed afterwards, because removing from a HashMap while iterating its keySet
     * throws ConcurrentModificationException.
     */
    private void removeIgnoredGroups(HashMap<String, ArrayList<QuestionModelV1>> map) {

        // remove exclude types
        String[] exclude = new String[]{"Question151"};
        ArrayList<String> excludeGuidList = new ArrayList<>();

        for (String _key : map.keySet()) {

            ArrayList<QuestionModelV1> tempList = map.get(_key);
            String type = tempList.get(0).getType();

            if (Arrays.asList(exclude).contains(type)) {

                excludeGuidList.add(_key);
            }
        }

        for (String removeKey : excludeGuidList) {

            map.remove(removeKey);
        }

    }

    private void logQuestionError(String title, int grade) {
        Log.d(tag, title);
        Log.d(tag, "quesion id : " + grade);
    }

    /**
     * Turns the parsed list into the guid-keyed groups stored in InstanceData. Grades are copied
     * down before grouping. Question061 answers are shuffled here and again per group in
     * shuffleGroupAnswers, and Question151 groups are removed last. The models in list are changed
     * in place: grades, guids and answer order.
     */
    private HashMap<String, ArrayList<QuestionModelV1>> buildQuestionGroups(ArrayList<QuestionModelV1> list) {

        // Step 1. Get Grade for every question
        for (QuestionModelV1 _model : list) {

            // Each model's getQuestions must be non-null. Nested questions inherit the outer
            // grade, so a parent with grade 2 passes grade 2 to each child.
            if (_model.getQuestions().size() > 0) {

                for (QuestionModelV1 _model2 : _model.getQuestions()) {

                    _model2.setGrade(_model.getGrade());
                }
            }
        }

        // Step 2. Randomize Answer for 選題 questions
        for (QuestionModelV1 _model : list) {

            switch (_model.getType()) {

                case "Question061":

                    // 選題
                    Collections.shuffle(_model.getAnswers());
                    break;
            }
        }

        // Step 3.
        prepareQuestionList(list);

        // group questions by guid
        HashMap<String, ArrayList<QuestionModelV1>> map = groupQuestionsByGuid(list);

        // Step 4. Randomize questions
        shuffleGroupAnswers(map);

        // Step 6. Remove Ignore Type
        removeIgnoredGroups(map);

        return map;
    }

    /**
     * Maps each group's type to a small code and shuffles according to it. Codes 0 to 5
     * (Question011, 021, 101, 111, 161, 041) reorder the questions in the group and each
     * question's answers. Codes 6 to 10, 12 and 13 shuffle only each question's answers. Code 11
     * (Question052) shuffles the answers of nested questions and keeps the outer order. Types
     * without a code stay at -1 and are left untouched.
     */
    private void shuffleGroupAnswers(HashMap<String, ArrayList<QuestionModelV1>> map) {

        for (String key : map.keySet()) {

            ArrayList<QuestionModelV1> list = map.get(key);
            // The group's type is read from its first question only.
            String type = list.get(0).getType();
            int typeInt = -1;

            switch (type) {

                case "Question011":
                    typeInt = 0;
                    break;

                case "Question021":
                    typeInt = 1;
                    break;

                case "Question101":
                    typeInt = 2;
                    break;

                case "Question111":
                    typeInt = 3;
                    break;

                case "Question161":
                    typeInt = 4;
                    break;

                case "Question041":
                    typeInt = 5;
                    break;

                case "Question061":
                    typeInt = 13;
                    break;

                case "Question051":
                    typeInt = 10;
                    break;

                case "Question052":
                    typeInt = 11;
                    break;

                case "Question012":
                    typeInt = 6;
                    break;

                case "Question022":
                    typeInt = 7;
                    break;

                case "Question071":
                    typeInt = 8;
                    break;

                case "Question121":
                    typeInt = 9;
                    break;

                case "Question031":
                    typeInt = 12;
                    break;
            }

            switch (typeInt) {

                // 只有在這些情況下，問題才會洗牌
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // shuffle questions
                    Collections.shuffle(list);

                    for (QuestionModelV1 _model : list) {

                        Collections.shuffle(_model.getAnswers());
                    }
                    break;

                case 6:
                case 7:
                case 8:
                case 9:
                case 10:

                    for (QuestionModelV1 _model : list) {
                        Collections.shuffle(_model.getAnswers());
                    }

                    break;

                case 12:

                    for (QuestionModelV1 _model : list) {

                        Collections.shuffle(_model.getAnswers());
                    }

                    break;

                case 13:

                    for (QuestionModelV1 _model : list) {

                        Collections.shuffle(_model.getAnswers());
                    }

                    break;

                case 11:

                    // shuffle answers of the inner questions
                    for (QuestionModelV1 _model : list) {

                        ArrayList<QuestionModelV1> miniList = _model.getQuestions();

                        for (QuestionModelV1 _mini : miniList) {

                            Collections.shuffle(_mini.getAnswers());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Posts to the main thread, so both callbacks and onCreate can call it. TEST_TYPE_REVIEW_B
     * gets its own label here, and unlisted types show type_unknow.
     */
    private void showTestTypeLabel() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (InstanceData.getInstance().getCurrentTestType()) {

                    case InstanceData.TEST_TYPE_SCHEDULE:

                        testTypeView.setText(R.string.type_new_progress);
                        break;

                    case InstanceData.TEST_TYPE_CORRECTION:

                        testTypeView.setText(R.string.type_correction);
                        break;

                    case InstanceData.TEST_TYPE_REVIEW:

                        testTypeView.setText(R.string.mission_type_review);
                        break;

                    case InstanceData.TEST_TYPE_REVIEW_B:

                        testTypeView.setText(R.string.mission_type_review_b);
                        break;

                    case InstanceData.TEST_TYPE_REVIEW_C:

                        testTypeView.setText(R.string.mission_type_review_c);
                        break;

                    default:

                        testTypeView.setText(R.string.type_unknow);
                        break;
                }
            }
        });
    }

    /**
     * Flattens the groups into three id-keyed maps in InstanceData: questions, answers, and a
     * per-question user answer seeded with 0. Which models go in depends on type. Standalone types
     * store themselves and their answers. Question012, 022, 071, 121, 051, 031 and 061 store their
     * nested questions but the outer model's answers. Question052 stores nested questions together
     * with each nested question's answers. Repeated ids overwrite earlier entries, and types
     * without a case add nothing.
     */
    @SuppressLint("UseSparseArrays")
    private void storeQuestionMaps(HashMap<String, ArrayList<QuestionModelV1>> map) {

        // store questions
        HashMap<Integer, QuestionModelV1> questionModelHashMap = new HashMap<>();
        HashMap<Integer, AnswerModel> answerModelHashMap = new HashMap<>();
        HashMap<Integer, Integer> userAnswerMap = new HashMap<>();

        for (String key : map.keySet()) {

            ArrayList<QuestionModelV1> list = map.get(key);

            for (QuestionModelV1 _model : list) {

                switch (_model.getType()) {

                    case "Question011":
                    case "Question021":
                    case "Question101":
                    case "Question111":
                    case "Question161":
                    case "Question041":
                        // insert the question model itself
                        questionModelHashMap.put(_model.getId(), _model);
                        userAnswerMap.put(_model.getId(), 0);

                        // store answers
                        ArrayList<AnswerModel> answerList = _model.getAnswers();
                        for (AnswerModel _answerModel : answerList) {

                            answerModelHashMap.put(_answerModel.getId(), _answerModel);
                        }
                        break;

                    case "Question012":
                    case "Question022":
                    case "Question071":
                    case "Question121":
                    case "Question051":

                        ArrayList<QuestionModelV1> innerQuestionList = _model.getQuestions();

                        for (QuestionModelV1 _model_inner : innerQuestionList) {

                            // insert each question model
                            questionModelHashMap.put(_model_inner.getId(), _model_inner);
                            userAnswerMap.put(_model_inner.getId(), 0);
                        }

                        // store answers
                        ArrayList<AnswerModel> innerAnwserList = _model.getAnswers();
                        for (AnswerModel _answerModel : innerAnwserList) {

                            answerModelHashMap.put(_answerModel.getId(), _answerModel);
                        }
                        break;

                    case "Question052":

                        ArrayList<QuestionModelV1> modelV1ArrayList = _model.getQuestions();

                        for (QuestionModelV1 _miniModel : modelV1ArrayList) {

                            questionModelHashMap.put(_miniModel.getId(), _miniModel);
                            userAnswerMap.put(_miniModel.getId(), 0);

                            // store all answers
                            ArrayList<AnswerModel> answers = _miniModel.getAnswers();

                            for (AnswerModel _answerModel : answers) {

                                answerModelHashMap.put(_answerModel.getId(), _answerModel);
                            }
                        }
                        break;

                    case "Question031":

                        // join question model array
                        ArrayList<QuestionModelV1> innerquestion031Models = _model.getQuestions();

                        for (QuestionModelV1 _model_inner : innerquestion031Models) {

                            // insert each question model
                            questionModelHashMap.put(_model_inner.getId(), _model_inner);
                            userAnswerMap.put(_model_inner.getId(), 0);
                        }

                        // store answers
                        ArrayList<AnswerModel> miniAwsList = _model.getAnswers();

                        for (AnswerModel _answerModel : miniAwsList) {

                            answerModelHashMap.put(_answerModel.getId(), _answerModel);
                        }
                        break;

                    case "Question061":

                        // join question model array
                        ArrayList<QuestionModelV1> innerModelv1 = _model.getQuestions();

                        for (QuestionModelV1 _model_inner : innerModelv1) {

                            // insert each question model
                            questionModelHashMap.put(_model_inner.getId(), _model_inner);
                            userAnswerMap.put(_model_inner.getId(), 0);
                        }

                        // store answers
                        ArrayList<AnswerModel> answerModelArrayList = _model.getAnswers();

                        for (AnswerModel _answerModel : answerModelArrayList) {

                            answerModelHashMap.put(_answerModel.getId(), _answerModel);
                        }
                        break;
                }
            }
        }

        InstanceData.getInstance().setQuestionModelMap(questionModelHashMap);
        InstanceData.getInstance().setAnswerMap(answerModelHashMap);
        InstanceData.getInstance().setUserAnswerMap(userAnswerMap);
    }

    /**
     * Computes the totals, copies them into InstanceData for later screens, and fills the views.
     * With no questions, a non-cancelable error dialog sends the user home on OK; the method still
     * continues and writes the zero totals to the views.
     */
    private void showOutlineInfo() {

        computeTotals();

        InstanceData.getInstance().totalQuestions = totalQuestions;
        InstanceData.getInstance().totalSeconds = totalSeconds;

        if (totalQuestions == 0) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TestOutLineActivity.this);
            builder.setTitle("Error");
            builder.setMessage("Get Question Fail");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AppUtils.startHome(TestOutLineActivity.this);
                }
            });

            builder.show();
        }

        String[] timeAry = new String[2];
        timeAry[0] = String.valueOf(totalSeconds);
        timeAry[1] = String.valueOf(totalQuestions);

        // displayTotals parses the seconds string back to an int for formatting.
        displayTotals(timeAry[0], timeAry[1]);

        Log.d("devlog", "set info finished");
    }

    /**
     * Sums questions and seconds over InstanceData's questionMapByGuid, picking the rule from each
     * group's first question type. For the types listed first, each group entry is one question,
     * and the whole group is timed with the first question's grade: four Question011 with a
     * setting of 30 give 4 questions and 120 seconds. For other types, each outer model adds its
     * nested questions, timed with its own grade: a Question051 model with three nested questions
     * and a setting of 45 adds 3 and 135.
     */
    private void computeTotals() {

        int testQuestionCount = 0;
        int testSeconds = 0;

        for (String key : InstanceData.getInstance().questionMapByGuid.keySet()) {

            // Step 1. Check Question Type 獲取題目類型
            ArrayList<QuestionModelV1> list = InstanceData.getInstance().questionMapByGuid.get(key);

            String type = list.get(0).getType();

            switch (type) {

                case "Question011":
                case "Question021":
                case "Question101":
                case "Question111":
                case "Question161":
                case "Question041":
                case "Question061":

                    // 計算問題和答案
                    testQuestionCount += list.size();
                    testSeconds += (getSystemParamValue(type, list.get(0).getGrade()) * list.size());
                    break;

                default:

                    // 計算問題和答案
                    for (QuestionModelV1 _model : list) {

                        testQuestionCount += _model.getQuestions().size();
                        testSeconds += (getSystemParamValue(type, _model.getGrade()) * _model.getQuestions().size());
                    }
                    break;
            }
        }

        // The fields are assigned only after the loop; an empty map yields 0 and 0.
        totalQuestions = testQuestionCount;
        totalSeconds = testSeconds;
    }

    /**
     * Greets the user by name and splits the formatted time on ':'. Only a result with exactly two
     * parts fills the minute and second views; any other shape shows 0 and 0. _timeSec must be a
     * decimal integer string for Integer.parseInt.
     */
    private void displayTotals(String _timeSec, String _questionCount) {

        greetingView.setText(getString(R.string.glad_to_see_you, userSession.getName()));
        totalQuestionsView.setText(_questionCount);

        String time = AppUtils.formatSeconds(Integer.parseInt(_timeSec));
        String[] timeArry = time.split(":");

        if (timeArry.length == 2) {

            minutesView.setText(timeArry[0]);
            secondsView.setText(timeArry[1]);
        }
        else {

            minutesView.setText("0");
            secondsView.setText("0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new UserPreferences(TestOutLineActivity.this);
        // The resets come before any request is sent, so no callback can store data that a reset
        // later discards.
        InstanceData.getInstance().resetQuestions();
        InstanceData.getInstance().resetAnswerObject();

        // Views must exist before any request, since the callbacks and showTestTypeLabel write to
        // them.
        bindViews();
        bindClickListeners();

        // First request per test type. SCHEDULE creates a quiz under 1003 and chains to a 1001
        // bank search. CORRECTION goes through 1004. REVIEW and REVIEW_C search id arrays under
        // 1002, and REVIEW_B searches under 1005. Any other type sends nothing, leaving both
        // totals at 0.
        switch (InstanceData.getInstance().getCurrentTestType()) {

            case InstanceData.TEST_TYPE_SCHEDULE:

                fetchScheduleQuestions();
                Logger.logTagged(tag, "check current test type : TEST_TYPE_SCHEDULE");
                break;

            case InstanceData.TEST_TYPE_CORRECTION:

                // 糾正問題
                fetchCorrectionList();
                Logger.logTagged(tag, "check current test type : TEST_TYPE_CORRECTION");
                break;

            case InstanceData.TEST_TYPE_REVIEW:

                fetchQuestionsByIds(1002,
                        InstanceData.getInstance().reviewSelectionQuestionIdArray);
                break;

            case InstanceData.TEST_TYPE_REVIEW_B:

                fetchQuestionsByIds(1005,
                        InstanceData.getInstance().reviewBQuestionIdArray);
                break;

            case InstanceData.TEST_TYPE_REVIEW_C:

                fetchQuestionsByIds(1002,
                        InstanceData.getInstance().getCorrectionIdArray());
                break;
        }
    }

    /**
     * Public and called from onCreate. It inflates the layout so that each findViewById below
     * finds its view, then shows the label for the current type before any response arrives.
     */
    public void bindViews() {

        setContentView(R.layout.activity_test_out_line);

        minutesView = findViewById(R.id.text_outline_minutes);
        secondsView = findViewById(R.id.text_outline_seconds);
        totalQuestionsView = findViewById(R.id.text_outline_total_questions);
        testTypeView = findViewById(R.id.text_outline_test_type);

        greetingView = findViewById(R.id.text_outline_say_hello);

        goButton = findViewById(R.id.btn_outline_go);
        giveUpButton = findViewById(R.id.btn_outline_give_up);

        showTestTypeLabel();
    }

    /**
     * Needs bindViews first, since the button fields are null until then. One listener serves both
     * buttons and tells them apart by view id.
     */
    public void bindClickListeners() {

        giveUpButton.setOnClickListener(buttonClickListener);
        goButton.setOnClickListener(buttonClickListener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_outline_give_up:

                    finish();
                    break;

                case R.id.btn_outline_go:

                    Intent goTestIntent = new Intent(TestOutLineActivity.this, TestActivity.class);
                    // Only the seconds total travels in the Intent, under this key. The question
                    // count reaches later screens through InstanceData.totalQuestions, set in
                    // showOutlineInfo.
                    goTestIntent.putExtra("BUNDLE_TEST_QUESTION_COUNT_TIME", totalSeconds);
                    startActivity(goTestIntent);
                    // finish removes the outline from the back stack, so leaving TestActivity does
                    // not return here.
                    finish();
                    break;
            }
        }
    };
}
