/*
 * Shows the home screen and, on every resume, sends four requests through ApiClient (schedules,
 * revisions, type-B reviews and blogs), plus a settings request when no settings are cached yet.
 * One ApiListener handles every reply and tells them apart by request code. Array replies are
 * parsed with Gson and stored in the InstanceData and InstanceNewsData singletons, and the
 * schedule and news results also switch the tip markers on the mission and news buttons. A timer
 * on the handler checks the clock once a second and, at 07:00, records that day's reset in
 * UserPreferences and restarts the home screen. Four buttons open MainActivity on a chosen page,
 * and the logout row clears stored state before returning to login.
 */
package com.app.clceducation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ScheduleDateSelectAdapter;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.database.DatabaseHelper;
import com.app.clceducation.model.ApiResponseCorrectionQuestionModel;
import com.app.clceducation.model.ApiResponseNewsModel;
import com.app.clceducation.model.ApiResponseScheduleModel;
import com.app.clceducation.model.ApiResponseSystemParamsModel;
import com.app.clceducation.model.CLCScheduleModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.InstanceNewsData;
import com.app.clceducation.model.QuestionModel;
import com.app.clceducation.prefs.CommonPreferences;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.DateFormatUtil;
import com.app.clceducation.view.ButtonHomePage;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private UserPreferences session;
    private ButtonHomePage newsButton, missionButton, profileButton, achievementButton;
    private LinearLayout logoutLayout;
    /**
     * Holds the newest schedule date seen and whether it was newer than the one before.
     * updateTestDate writes it, the mission tip reads it, and logout clears it.
     */
    private CommonPreferences scheduleState;
    /**
     * Created in onCreate with no explicit looper, so timerTask runs on the thread that created
     * the activity.
     */
    private Handler timerHandler;

    // callback ******************************************************************************************
    private ApiListener apiCallback = new ApiListener() {
        // Switches to the main looper before showing a dialog or toast, so this works on whatever
        // thread the client reports the error.
        @Override
        public void onError(int requestCode, final String msg) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDelayed();
                    // "tokenExpire" marks an expired session; any other text is shown as a toast.
                    // A null msg would throw here.
                    if(msg.equals("tokenExpire")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Login Failed");
                        builder.setMessage("Please login again");
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the user to the login screen; OK is the dialog's only
                                // button.
                                AppUtils.startLogin(HomeActivity.this);
                            }
                        });
                        builder.show();
                    }else {
                        showToast(HomeActivity.this, msg);
                    }
                }
            });
        }

        // Every request on this screen expects a JSON array, so an object reply for any of the
        // five codes is reported as a type error; any other code is ignored.
        @Override
        public void onObjectSuccess(int requestCode, JSONObject json, String updatedAt) {
            dismissLoadingDelayed();

            switch (requestCode) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                    showToast(HomeActivity.this, "response data type error");
                    break;

                default:
                    break;
            }


        }

        @Override
        public void onArraySuccess(int requestCode, JSONArray array, String updatedAt) {
            // Each code matches the request method that sent it: 1001 schedules, 1002 settings,
            // 1003 revisions, 1005 type-B reviews, 1004 blogs.
            switch (requestCode) {
                case 1001:
                    Type scheduleListType = new TypeToken<ArrayList<ApiResponseScheduleModel>>() {
                    }.getType();
                    ArrayList<ApiResponseScheduleModel> schedulesFromJson = new Gson().fromJson(array.toString(), scheduleListType);
                    handleSchedule(schedulesFromJson);
                    break;
                case 1002:
                    Type collectionTypeParams = new TypeToken<List<ApiResponseSystemParamsModel>>() {
                    }.getType();
                    ArrayList<ApiResponseSystemParamsModel> resList = new Gson().fromJson(array.toString(), collectionTypeParams);
                    InstanceData.getInstance().setSystemParamsList(resList);
                    break;
                case 1003:
                    Type correctionListType = new TypeToken<List<ApiResponseCorrectionQuestionModel>>() {
                    }.getType();
                    ArrayList<ApiResponseCorrectionQuestionModel> resListCorrection = new Gson().fromJson(array.toString(), correctionListType);
                    InstanceData.getInstance().setCorrectionModelArrayList(resListCorrection);
                    break;
                case 1005:
                    Type questionListType = new TypeToken<ArrayList<QuestionModel>>() {
                    }.getType();
                    ArrayList<QuestionModel> loadList = new Gson().fromJson(array.toString(), questionListType);
                    // Only the ids are kept, in reply order; three questions with ids 7, 9 and 12
                    // give the array {7, 9, 12}.
                    int[] questionIdArray = new int[loadList.size()];
                    for (int i = 0; i < loadList.size(); i++) {
                        questionIdArray[i] = loadList.get(i).getId();
                    }
                    InstanceData.getInstance().reviewBQuestionIdArray = questionIdArray;
                    break;
                case 1004:
                    Type newsListType = new TypeToken<ArrayList<ApiResponseNewsModel>>() {
                    }.getType();
                    ArrayList<ApiResponseNewsModel> blogsList = new Gson().fromJson(array.toString(), newsListType);
                    updateNewsTip(blogsList);
                    break;
                default:
                    break;
            }
            // Placed after the switch, so the handler for the reply's code has finished before the
            // loading dialog is dismissed.
            dismissLoadingDelayed();

        }
    };


    // request api******************************************************************************************
    private void requestSchedule(int requestCode) {
        // Each request shows the loading dialog first; apiCallback dismisses it on an error, an
        // object reply or an array reply.
        showLoadingDialog();
        ApiClient.getInstance(HomeActivity.this).searchQuests(requestCode, session.getUid(), session.getToken(), apiCallback);
    }

    private void requestSystemParams(int requestCode) {

        showLoadingDialog();
        ApiClient.getInstance(getApplicationContext()).fetchSettingValues(requestCode, session.getUid(), session.getToken(), apiCallback);
    }

    private void requestCorrection(int requestCode) {
        showLoadingDialog();
        ApiClient.getInstance(HomeActivity.this).fetchUserRevisions(requestCode, session.getUid(), session.getToken(), apiCallback);
    }

    private void requestReview(int requestCode) {
        showLoadingDialog();
        ApiClient.getInstance(HomeActivity.this).searchTypeBReviews(requestCode, session.getUid(), session.getToken(), new JSONObject(), apiCallback);
    }

    private void requestNews() {
        showLoadingDialog();
        // Uses the fixed code 1004, which onArraySuccess routes to updateNewsTip.
        ApiClient.getInstance(HomeActivity.this).fetchBlogs(1004, session.getUid(), session.getToken(), apiCallback);
    }

    private void openDailyPage(String date) {
        // Records today's date with true so that the timer's same-day branch skips any further
        // restart. It then relaunches home and finishes this instance, leaving only the new one.
        session.setExecuteReset(date, true);
        AppUtils.startHome(this);
        finish();
    }

    private void updateTestDate(String scheduleDate) {
        // Compares the latest schedule date with the stored one. An empty store, or a later
        // incoming date, becomes the new stored date and raises the new-schedule flag; an equal or
        // earlier date clears the flag. For example, if the 5th is stored and the 7th arrives, the
        // 7th is stored and the flag is set; a later call with the 7th again clears the flag.
        String newestDate = scheduleState.getNewestScheduleDate();

        SimpleDateFormat dateFormat = DateFormatUtil.createFormat("yyyy-MM-dd");
        try {

            // An empty stored value skips parsing, so the first schedule seen always counts as
            // new.
            if (scheduleState.getNewestScheduleDate().isEmpty()) {
                scheduleState.setNewestScheduleDate(scheduleDate);
                scheduleState.setHasNewSchedule(true);
            } else {
                Date targetDate = dateFormat.parse(scheduleDate);
                Date currentDate = dateFormat.parse(newestDate);

                if ((targetDate.compareTo(currentDate)) <= 0) {
                    scheduleState.setHasNewSchedule(false);

                } else {
                    scheduleState.setNewestScheduleDate(scheduleDate);
                    scheduleState.setHasNewSchedule(true);
                }

            }
        } catch (ParseException e) {
            // If either date fails to parse, the stored date is wiped and the flag is cleared, so
            // the next call takes the empty branch and treats its date as new.
            e.printStackTrace();
            showToast(this, e.toString());
            scheduleState.setNewestScheduleDate("");
            scheduleState.setHasNewSchedule(false);
        }
    }

    private void updateNewsTip(ArrayList<ApiResponseNewsModel> blogsList) {

        // An empty list leaves the cached news as it was, but the tip is still refreshed from that
        // cache.
        if (blogsList.size() != 0) {
            InstanceNewsData.getInstance().clearNewsList();
            InstanceNewsData.getInstance().updateNewsList(blogsList);
            InstanceNewsData.getInstance().syncNewsDataWithNewMap(this);
        }
        // The tip is a view change, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newsButton.setTipVisible(InstanceNewsData.getInstance().hasUnReadNews());
            }
        });
    }

    // technique ***************************************************************************************************

    private void handleSchedule(ArrayList<ApiResponseScheduleModel> schedulesFromJson) {
        // With no schedules the flag is cleared, but the method returns before the mission tip is
        // updated, so the tip keeps whatever it last showed.
        if (schedulesFromJson.size() == 0) {
            scheduleState.setHasNewSchedule(false);
            return;
        }

        // Groups the reply by date. The first entry for a date builds the model, and later entries
        // with the same date add their guid and content to it; three entries on two dates give two
        // models.
        HashMap<String, CLCScheduleModel> map = new HashMap<>();
        for (int i = 0; i < schedulesFromJson.size(); i++) {
            ApiResponseScheduleModel schedule = schedulesFromJson.get(i);
            if (map.containsKey(schedule.getDate())) {
                map.get(schedule.getDate()).addGuid(schedule.getGuid());
                map.get(schedule.getDate()).addContent(schedule.getContent());
            } else {
                CLCScheduleModel model = new CLCScheduleModel(schedule);
                map.put(schedule.getDate(), model);
            }
        }

        // HashMap order is arbitrary, so the list has to be sorted before its last element can be
        // taken as the newest.
        ArrayList<CLCScheduleModel> scheduleList = new ArrayList<>(map.values());
        sortSchedules(scheduleList);
        InstanceData.getInstance().setScheduleList(scheduleList, map);

        // The ascending sort puts the latest date last, so that is the date compared with the
        // stored one.
        updateTestDate(scheduleList.get(scheduleList.size() - 1).getDate());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tip follows the flag, so it is hidden again once nothing is new.
                missionButton.setTipVisible(scheduleState.isHasNewSchedule());
            }
        });
    }

    private void sortSchedules(ArrayList<CLCScheduleModel> scheduleList) {
        // sort the Schedules
        Collections.sort(scheduleList, new Comparator<CLCScheduleModel>() {
            @Override
            public int compare(CLCScheduleModel o1, CLCScheduleModel o2) {
                SimpleDateFormat dateFormat = DateFormatUtil.createFormat("yyyy-MM-dd");
                try {
                    Date date0 = dateFormat.parse(o1.getDate());
                    Date date1 = dateFormat.parse(o2.getDate());
                    if (date0.compareTo(date1) > 0) {
                        return 1;
                    } else if (date0.compareTo(date1) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // After sorting, the first item is marked oldest, the last newest and the rest not yet
        // tested. With a single item only OLDEST_TEST is set, because the i == 0 check comes
        // first.
        for (int i = 0; i < scheduleList.size(); i++) {
            ScheduleDateSelectAdapter.ScheduleStatus status = ScheduleDateSelectAdapter.ScheduleStatus.NOT_YET_TEST;
            if (i == 0) status = ScheduleDateSelectAdapter.ScheduleStatus.OLDEST_TEST;
            else if (i == scheduleList.size() - 1) status = ScheduleDateSelectAdapter.ScheduleStatus.NEWEST_TEST;
            scheduleList.get(i).setTestStatus(status);
        }
    }

    private void startTimer() {
        // Removing the pending run first keeps a second onResume from starting a second timer
        // loop.
        stopTimer();
        timerHandler.post(timerTask);
    }

    private void stopTimer() {
        // Each run reposts itself, so removing the pending callback ends the loop.
        timerHandler.removeCallbacks(timerTask);
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            // Times are compared to the minute, so the 07:00 check holds for about sixty
            // one-second ticks. After the first match, openDailyPage stores today with true, and
            // the same-day branch then does nothing.
            final SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            final SimpleDateFormat simpleTime = new SimpleDateFormat("HH:mm");
            String executeReset = session.getExecuteReset();
            String currentDate = simpleDate.format(new Date());
            String currentTime = simpleTime.format(new Date());
            // When nothing is stored yet, the screen restarts if it is 07:00; otherwise today is
            // recorded as not yet reset.
            if (executeReset.isEmpty()) {
                if (currentTime.equals("07:00")) {
                    openDailyPage(currentDate);
                } else {
                    session.setExecuteReset(currentDate, false);
                }
            } else {
                // The stored text is split on the comma into a date and a flag. With today's date
                // and false, the page still opens once 07:00 comes; with today's date and true,
                // nothing happens for the rest of the day.
                String oldDate = executeReset.split(",")[0];
                String isExecute = executeReset.split(",")[1];
                if (oldDate.equals(currentDate)) {
                    if (isExecute.equals("false")) {
                        if (currentTime.equals("07:00")) {
                            openDailyPage(currentDate);
                        } else {
                            session.setExecuteReset(currentDate, false);
                        }
                    }
                } else {
                    // A stored date from an earlier day is handled like an empty value: the screen
                    // restarts at 07:00, and otherwise the value is overwritten with today and
                    // false.
                    if (currentTime.equals("07:00")) {
                        openDailyPage(currentDate);
                    } else {
                        session.setExecuteReset(currentDate, false);
                    }
                }

            }
            // Reposts itself one second later until stopTimer removes it.
            timerHandler.postDelayed(this, 1000);
        }
    };



    // base ***********************************************************************************************************

    public void initViews() {
        // The view fields are looked up here, after setContentView; bindClickListeners uses them,
        // so it must run after this method.
        setContentView(R.layout.activity_home);

        profileButton = findViewById(R.id.btn_home_profile);
        newsButton = findViewById(R.id.btn_home_news);
        missionButton = findViewById(R.id.btn_home_mission);
        achievementButton = findViewById(R.id.btn_home_achievement);
        logoutLayout = findViewById(R.id.layout_home_logout);

        TextView welcome = findViewById(R.id.text_hom_name);
        // The name comes from session, so session must be created before initViews is called.
        welcome.setText(getString(R.string.glad_to_see_you, session.getName()));

    }

    public void bindClickListeners() {
        newsButton.setOnClickListener(clickListener);
        missionButton.setOnClickListener(clickListener);
        profileButton.setOnClickListener(clickListener);
        achievementButton.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // The four page buttons differ only in the PageName extra, which tells MainActivity
            // which page to show.
            switch (view.getId()) {
                case R.id.btn_home_mission:
                    intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.putExtra("INTENT_PAGE_NAME", PageName.MISSION);
                    startActivity(intent);
                    break;
                case R.id.btn_home_news:
                    intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.putExtra("INTENT_PAGE_NAME", PageName.NEWS);
                    startActivity(intent);
                    break;
                case R.id.btn_home_achievement:
                    intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.putExtra("INTENT_PAGE_NAME", PageName.ACHIEVEMENT);
                    startActivity(intent);
                    break;
                case R.id.btn_home_profile:
                    intent = new Intent(HomeActivity.this, MainActivity.class);
                    intent.putExtra("INTENT_PAGE_NAME", PageName.PROFILE);
                    startActivity(intent);
                    break;
                case R.id.layout_home_logout:
                    intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // Clears preferences, the token, both singletons and the stored news before
                    // opening login, so the next session starts with no schedule flag or cached
                    // data.
                    scheduleState.clear();
                    session.clearToken();
                    InstanceData.getInstance().cleanAll();
                    InstanceNewsData.getInstance().cleanAll();
                    DatabaseHelper.getInstance(HomeActivity.this).clearNews();
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // session and scheduleState are set before initViews reads the name and before any request
        // or the timer uses them.
        session = new UserPreferences(this);
        scheduleState = new CommonPreferences(this);
        timerHandler = new Handler();

        initViews();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes the self-posting timer, so it stops reposting once the activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // News state is cleared on every resume and then refilled by the blog request below.
        InstanceNewsData.getInstance().cleanAll();

        requestSchedule(1001);
        requestCorrection(1003);
        requestReview(1005);
        requestNews();
        // Settings are fetched only when none are cached; the other four requests go out on every
        // resume.
        if ((InstanceData.getInstance().systemParamsList == null) || (InstanceData.getInstance().systemParamsList.size() == 0)) {
            requestSystemParams(1002);
        }

        // The timer starts here and is stopped only in onDestroy, so it keeps running while the
        // activity is paused or stopped.
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
