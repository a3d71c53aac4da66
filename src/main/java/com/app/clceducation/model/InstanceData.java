/*
 * Process-wide shared state for schedules, system parameters, question data and the user's
 * answers, reached through getInstance so every screen works on the same object. Screens fill it
 * through setters, which replace whole collections by reference, and read the public fields
 * directly. setSystemParamsList also files each parameter row into per-grade maps. cleanAll resets
 * schedule and session state, while resetQuestions clears only the question and answer
 * collections.
 */
package com.app.clceducation.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 類似Singleton的概念，紀錄行事曆資料與當下點選的答案資料，使得所有畫面、類可以存取共同物件
 */
public class InstanceData {
    /**
     * currentTestType holds one of these six codes. Both the field default and cleanAll set it to
     * TEST_TYPE_NORMAL.
     */
    public static final int TEST_TYPE_SCHEDULE = 1;//明日挑戰
    public static final int TEST_TYPE_REVIEW = 2; //考前複習
    public static final int TEST_TYPE_CORRECTION = 3; //錯義
    public static final int TEST_TYPE_NORMAL = 4; //普通測試
    public static final int TEST_TYPE_REVIEW_B = 5; //Review B
    public static final int TEST_TYPE_REVIEW_C = 6; //Review C

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The public
     * constructor still lets code build separate instances that share nothing with this one.
     */
    private static InstanceData instanceData = new InstanceData();

    /**
     * 行事曆相關
     **/
    public ArrayList<CLCScheduleModel> scheduleList = new ArrayList<>();
    public HashMap<String, CLCScheduleModel> scheduleMap = new HashMap<>();
    public ArrayList<ApiResponseSystemParamsModel> systemParamsList = new ArrayList<>();//整體系統參數
    /**
     * Filled only by buildSystemParamsMapByGrade and never cleared in this class. Grades from an
     * earlier setSystemParamsList call stay unless the new list overwrites them.
     */
    public HashMap<Integer, ApiResponseSystemParamsModel> systemParamsSecondSettingMap = new HashMap<>();// key=年級 value=系統參數
    public String selectedScheduleDate = "";
    public String[] selectedScheduleGuid;
    public String selectedScheduleQuestionType = "";
    public String selectedSn = "";
    public int totalSeconds = 0;
    public int spendSeconds = 0;
    public int totalQuestions = 0;

    /**
     * 問題選項相關
     **/
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, AnswerModel> answerModelMap = new HashMap<>();//正確答案
    public ArrayList<Integer> userAnswerList = new ArrayList<>();//問題順序id
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> userAnswerMap = new HashMap<>();//ANSWER answer value
    public HashMap<String, ArrayList<QuestionModelV1>> questionMapByGuid = new HashMap<>(); //單元、考題,key=guid
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, QuestionModelV1> questionModelMap = new HashMap<>(); //考題資料,key=question id
    public ArrayList<QuestionGroupModel> questionGroupModelList = new ArrayList<>();//選項資料,Original data
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ApiResponseSystemParamsModel> systemParamsPauseSettingMap = new HashMap<>();// key=年級 value=系統參數
    private ArrayList<ApiResponseQuestionBankModel> questionBankModelList = new ArrayList<>();//題庫
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, ArrayList<Object>> userAnswerObjectMap = new HashMap<>();
    public int[] reviewSelectionQuestionIdArray;//點選、考前複習的問題ID

    /**
     * 考前複習相關
     **/
    public String reviewSelectionType; //選擇的review的type
    public String reviewSelectionLesson;//選擇的review的單元
    public int[] reviewBQuestionIdArray;//Review B的查詢ID
    public QuestionModel reviewSelectionQuestion; //點選的考題
    public HashMap<String, HashMap<String, ArrayList<QuestionModel>>> reviewQuestionMap = new HashMap<>(); //ReviewC,key=type,lesson_sn

    /**
     * 錯義訂正相關
     **/
    private ArrayList<ApiResponseCorrectionQuestionModel> correctionModelArrayList = new ArrayList<>();
    public int currentTestType = TEST_TYPE_NORMAL;
    public String deviceId = "";
    public String fcmToken = "";

    public InstanceData() {
    }

    public static InstanceData getInstance() {
        return instanceData;
    }

    /**
     * Leaves untouched the system parameter list and grade maps, questionMapByGuid,
     * questionGroupModelList, userAnswerObjectMap, the correction list, the review fields,
     * totalQuestions, deviceId and fcmToken. selectedScheduleGuid becomes an empty array rather
     * than null.
     */
    public void cleanAll() {
        scheduleList.clear();
        scheduleMap.clear();
        questionBankModelList.clear();
        selectedScheduleDate = "";
        selectedScheduleGuid = new String[0];
        selectedScheduleQuestionType = "";
        selectedSn = "";
        totalSeconds = 0;
        spendSeconds = 0;
        answerModelMap.clear();
        questionModelMap.clear();
        userAnswerList.clear();
        userAnswerMap.clear();
        currentTestType = TEST_TYPE_NORMAL;
    }

    /**
     * Copies the question ids into a new array in list order. An empty list gives a zero-length
     * array, and duplicate ids are kept.
     */
    public int[] getCorrectionIdArray() {
        int[] questionIDs = new int[correctionModelArrayList.size()];
        for (int i = 0; i < correctionModelArrayList.size(); i++) {
            questionIDs[i] = correctionModelArrayList.get(i).getQuestion_id();
        }
        return questionIDs;
    }

    public ArrayList<ApiResponseCorrectionQuestionModel> getCorrectionModelArrayList() {
        return correctionModelArrayList;
    }

    private void buildSystemParamsMapByGrade(ArrayList<ApiResponseSystemParamsModel> systemParamsModelArrayList) {
        for (ApiResponseSystemParamsModel apiResponseSystemParamsModel : systemParamsModelArrayList) {
            // Rows whose type matches neither case are skipped. For a repeated grade, the later
            // row replaces the earlier one.
            switch (apiResponseSystemParamsModel.getType()) {
                case "SecSettingValue":
                    systemParamsSecondSettingMap.put(apiResponseSystemParamsModel.getGrade(), apiResponseSystemParamsModel);
                    break;
                case "PauseSettingValue":
                    systemParamsPauseSettingMap.put(apiResponseSystemParamsModel.getGrade(), apiResponseSystemParamsModel);
                    break;
            }
        }
    }

    public int getCurrentTestType() {
        return currentTestType;
    }

    public Integer getUserAnswerMapData(Integer key) {
        return userAnswerMap.get(key);
    }

    /**
     * When no list exists for id, a fresh empty list is returned without being stored, so adding
     * to it does not change the map.
     */
    public ArrayList<Object> getUserAnswerObjectList(int id) {
        return userAnswerObjectMap.get(id) == null ? new ArrayList<Object>() : userAnswerObjectMap.get(id);
    }

    public void resetAnswerObject() {
        userAnswerObjectMap.clear();
    }

    /**
     * Unlike cleanAll, this also clears userAnswerObjectMap. It keeps the schedule data, the
     * selections, the timers and currentTestType.
     */
    public void resetQuestions() {
        questionModelMap.clear();
        answerModelMap.clear();
        userAnswerList.clear();
        userAnswerMap.clear();
        userAnswerObjectMap.clear();
    }

    /**
     * Replaces the reference, so the caller's map becomes the shared one and later changes made
     * through either are seen by both.
     */
    public void setAnswerMap(HashMap<Integer, AnswerModel> answerModelMap) {
        this.answerModelMap = answerModelMap;
    }

    public void setCorrectionModelArrayList(ArrayList<ApiResponseCorrectionQuestionModel> correctionModelArrayList) {
        this.correctionModelArrayList = correctionModelArrayList;
    }

    public void setCurrentTestType(int currentTestType) {
        this.currentTestType = currentTestType;
    }

    public void setQuestionBankModelList(ArrayList<ApiResponseQuestionBankModel> questionBankModelList) {
        this.questionBankModelList = questionBankModelList;
    }

    public void setQuestionMapByGuid(HashMap<String, ArrayList<QuestionModelV1>> questionMapByGuid) {
        this.questionMapByGuid = questionMapByGuid;
    }

    public void setQuestionModelMap(HashMap<Integer, QuestionModelV1> questionModelMap) {
        this.questionModelMap = questionModelMap;
    }

    /**
     * Replaces both collections in one call. Nothing here checks that the list and the map hold
     * the same entries.
     */
    public void setScheduleList(ArrayList<CLCScheduleModel> clcScheduleModelArrayList,
                                HashMap<String, CLCScheduleModel> scheduleHashMap) {
        scheduleList = clcScheduleModelArrayList;
        scheduleMap = scheduleHashMap;
    }

    /**
     * Stores the list first and then builds the grade maps from it, so both are filled in the same
     * call.
     */
    public void setSystemParamsList(ArrayList<ApiResponseSystemParamsModel> systemParamsModelArrayList) {
        this.systemParamsList = systemParamsModelArrayList;
        buildSystemParamsMapByGrade(systemParamsModelArrayList);
    }

    public void setUserAnswerMapData(Integer key, Integer value) {
        userAnswerMap.put(key, value);
    }

    public void setUserAnswerMap(HashMap<Integer, Integer> userAnswerMap) {
        this.userAnswerMap = userAnswerMap;
    }

    /**
     * Appends to the list for id, creating the list on first use. Calling it twice for id 7 with a
     * and then b leaves [a, b] under key 7.
     */
    public void setUserAnswerObjectList(int id, Object data) {
        ArrayList<Object> answerObjectList = userAnswerObjectMap.get(id);
        if (answerObjectList == null) {
            answerObjectList = new ArrayList<>();
        }
        answerObjectList.add(data);

        userAnswerObjectMap.put(id, answerObjectList);
    }
}
