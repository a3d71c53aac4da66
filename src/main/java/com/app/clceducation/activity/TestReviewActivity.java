/*
 * Shows a shuffled sequence of review pages, one per question group held in the shared
 * InstanceData singleton, in a pager the user steps through with previous and next callbacks from
 * the pages. Each step refreshes a header with the test type, the page counter and the current
 * page's question type. Stepping past the last page ends the session according to the current test
 * type: schedule tests drop the finished schedule entry and may fetch revisions before leaving,
 * correction tests lead to a new schedule test, and any other type returns home. userSession must
 * exist before these flows run, since the schedule path reads its uid and token.
 */
package com.app.clceducation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ReviewPagerAdapter;
import com.app.clceducation.api.ApiClient;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.ApiListener;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.fragment.ReviewFragment;
import com.app.clceducation.model.ApiResponseCorrectionQuestionModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.NoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestReviewActivity extends BaseActivity implements ActionListener, PageNavigator {

    /**
     * Pager holding one ReviewFragment per question group; pages are changed by the setCurrentItem
     * calls in onConfirm and onDismiss.
     */
    private NoScrollViewPager viewPager;

    /**
     * Header line that updateTitle builds from the test type and the page counter.
     */
    private TextView testTypeView;

    /**
     * Shows the readable name of the current page's question type.
     */
    private TextView questionTypeView;

    /**
     * Supplies the uid and token for the revisions request made after the last schedule page.
     */
    private UserPreferences userSession;

    public void setupListeners() {

    }

    public void initViews() {
        setContentView(R.layout.activity_test_review);

        viewPager = findViewById(R.id.noScrollViewPager_review);
        viewPager.setScroll(false);

        // Builds one fragment per guid, taking its question type from the first question of that
        // group, so each group list must hold at least one question. Each fragment gets this
        // activity as its listener, so its buttons reach onConfirm and onDismiss here.
        List<Fragment> reviewFragmentList = new ArrayList<>();
        for(String guid : InstanceData.getInstance().questionMapByGuid.keySet()) {
            reviewFragmentList.add(ReviewFragment.newInstance(this,
                    InstanceData.getInstance().questionMapByGuid.get(guid).get(0).getType(),
                    InstanceData.getInstance().questionMapByGuid.get(guid),
                    this));
        }
        // Shuffling makes the page order differ between launches; the counter and the type label
        // follow whatever order results.
        Collections.shuffle(reviewFragmentList);

        ReviewPagerAdapter pagerAdapter = new ReviewPagerAdapter(
                getSupportFragmentManager(),
                reviewFragmentList.toArray(new ReviewFragment[reviewFragmentList.size()]));
        viewPager.setAdapter(pagerAdapter);

        testTypeView = findViewById(R.id.text_test_review_test_type);
        questionTypeView = findViewById(R.id.text_test_review_question_type);

        // Must come after setAdapter, because updateTitle writes the header only when the pager
        // has an adapter.
        updateTitle();

        // The first page's type is shown directly because no navigation has happened yet; this
        // needs at least one group in the map.
        showQuestionType(((ReviewFragment) reviewFragmentList.get(0)).getQuestionType());
    }

    private void showQuestionType(String questionType) {
        questionTypeView.setText(AppUtils.getQuestionTypeName(questionType));
    }

    /**
     * Builds a title such as "Correction(2/5)" for the second of five pages: the label for the
     * test type, then the 0-based current item plus one over the adapter's count. A test type that
     * matches no case adds no label, leaving only the counter.
     */
    private void updateTitle() {
        StringBuilder title = new StringBuilder();
        switch (InstanceData.getInstance().getCurrentTestType()) {
            case InstanceData.TEST_TYPE_SCHEDULE:
                title.append("New Progress");
                break;
            case InstanceData.TEST_TYPE_REVIEW:
                title.append(getString(R.string.mission_type_review));
                break;
            case InstanceData.TEST_TYPE_REVIEW_B:
                title.append(getString(R.string.mission_type_review_b));
                break;
            case InstanceData.TEST_TYPE_CORRECTION:
                title.append("Correction");
                break;
            case InstanceData.TEST_TYPE_REVIEW_C:
                title.append(getString(R.string.mission_type_review_c));
                break;

        }

        ReviewPagerAdapter adapter = (ReviewPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            title.append("(")
                    .append(viewPager.getCurrentItem() + 1)
                    .append("/")
                    .append(String.valueOf(adapter.getCount()))
                    .append(")");

            testTypeView.setText(title.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = new UserPreferences(this);
        initViews();
        setupListeners();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onConfirm() {
        // Steps back one page when there is one; on the first page nothing changes.
        if (viewPager.hasPrevious()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            // Update text
            ReviewPagerAdapter adapter = (ReviewPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                // Read after setCurrentItem so the title and type label describe the page just
                // moved to; the adapter's title for a page serves as its question type.
                String questionType = adapter.getTitleAt(viewPager.getCurrentItem());
                updateTitle();
                showQuestionType(questionType);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Moves forward the same way onConfirm moves back; only on the last page does the else
        // branch end the review.
        if (viewPager.hasNext()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            // Update text
            ReviewPagerAdapter adapter = (ReviewPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                String questionType = adapter.getTitleAt(viewPager.getCurrentItem());
                updateTitle();
                showQuestionType(questionType);
            }
        }else{
            switch (InstanceData.getInstance().getCurrentTestType()) {
                case InstanceData.TEST_TYPE_SCHEDULE:
                    // REMOVE OBJECT  IN LIST
                    if (InstanceData.getInstance().scheduleList.size()>1){
                        // More than one schedule entry remains. The size is read before this entry
                        // is removed below, so with two entries this dialog appears and one entry
                        // is left afterwards.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestReviewActivity.this);
                        alertDialog.setTitle("Message");
                        alertDialog.setMessage("You can continue to complete other progress");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_SCHEDULE);
                                ApiClient.getInstance(TestReviewActivity.this)
                                        .fetchUserRevisions(1234,
                                                userSession.getUid(),
                                                userSession.getToken(),
                                                new ApiListener() {
                                                    @Override
                                                    public void onObjectSuccess(int apiId, JSONObject object, String updatedAt) {
                                                        // Each callback posts its UI work with runOnUiThread
                                                        // so it runs on the main thread, whichever thread
                                                        // delivers the result.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // An object result resets the type to normal and
                                                                // returns home; CLEAR_TOP brings an existing
                                                                // HomeActivity forward and closes the activities
                                                                // above it.
                                                                InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_NORMAL);
                                                                Intent intent = new Intent(TestReviewActivity.this, HomeActivity.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });

                                                    }
                                                    @Override
                                                    public void onArraySuccess(int apiId, JSONArray array, String updatedAt) {
                                                        // An array result is parsed with Gson into
                                                        // correction question models and stored in
                                                        // InstanceData. This activity then only finishes,
                                                        // without resetting the test type or starting
                                                        // another screen.
                                                        Type type = new TypeToken<List<ApiResponseCorrectionQuestionModel>>() {
                                                        }.getType();
                                                        ArrayList<ApiResponseCorrectionQuestionModel> list = new Gson().fromJson(array.toString(), type);
                                                        InstanceData.getInstance().setCorrectionModelArrayList(list);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                finish();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(int apiId, String msg) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // A failed request goes home the same way as an
                                                                // object result.
                                                                InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_NORMAL);
                                                                Intent intent = new Intent(TestReviewActivity.this, HomeActivity.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });

                                                    }
                                                });
                            }
                        });
                        alertDialog.show();
                    }else if(InstanceData.getInstance().scheduleList.size()==1){
                        // Only one schedule entry remains: after Ok the test type becomes normal
                        // and the app returns home.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestReviewActivity.this);
                        alertDialog.setTitle("Message");
                        alertDialog.setMessage("Complete all Progress !");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_NORMAL);
                                Intent intent = new Intent(TestReviewActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alertDialog.show();
                    }
                    // Runs as soon as a dialog has been shown, not after Ok is tapped, so the
                    // entry is already gone from both collections when the user answers. The loop
                    // keeps the index of the last entry whose date equals selectedScheduleDate,
                    // starting from 0.
                    int index = 0;
                    for (int i  = 0; i < InstanceData.getInstance().scheduleList.size(); i++) {
                        if(InstanceData.getInstance().scheduleList.get(i).getDate().equals(InstanceData.getInstance().selectedScheduleDate)){
                            index = i;
                        }
                    }
                    InstanceData.getInstance().scheduleList.remove(index);
                    // Removes the map entry stored under the same selected date, keeping the map
                    // in step with the list.
                    InstanceData.getInstance().scheduleMap.remove(InstanceData.getInstance().selectedScheduleDate);
                    break;
                case InstanceData.TEST_TYPE_CORRECTION:
                    // After a correction test, Ok switches to a schedule test and opens
                    // TestOutLineActivity in place of this screen.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestReviewActivity.this);
                    alertDialog.setTitle("Message");
                    alertDialog.setMessage("Start making new progress");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_SCHEDULE);
                            startActivity(new Intent(TestReviewActivity.this, TestOutLineActivity.class));
                            finish();
                        }
                    });
                    alertDialog.show();
                    break;
                default:
                    // Every other test type resets to normal and returns home at once, with no
                    // dialog.
                    InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_NORMAL);
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void navigate(PageName pageName, Bundle bundle) {

    }
}
