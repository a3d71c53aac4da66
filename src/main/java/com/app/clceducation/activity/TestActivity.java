/*
 * Runs a timed test with one pager page per question group held in InstanceData.questionMapByGuid.
 * A countdown starts from the time limit passed in the intent, and the title shows the test type
 * and the page position. Swiping is turned off, so a page advances only when a fragment calls
 * onDismiss or when the countdown has run out. After the last page, the limit and the seconds used
 * are written back to InstanceData, and TestResultActivity replaces this screen. The countdown
 * runs only between onResume and onPause, and the saved state carries its remaining value through
 * recreation.
 */
package com.app.clceducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ReviewPagerAdapter;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.fragment.TestFragment;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.NoScrollViewPager;

import java.util.ArrayList;

public class TestActivity extends BaseActivity implements ActionListener, PageNavigator {
    private NoScrollViewPager questionPager;
    private TextView countDownText;
    private TextView testTypeText;
    private TextView questionTypeText;
    private View maskView;
    private Handler countDownHandler;
    /**
     * The time limit in seconds from the launching intent. It stays fixed and is later reported as
     * the limit.
     */
    private int totalSeconds = 0;
    /**
     * Seconds still on the countdown. It drops to -1 once the limit is spent, which is the signal
     * to start leaving pages.
     */
    private int remainingSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no Looper argument, so it binds to the thread running onCreate, the main
        // thread, which lets the countdown runnable touch views.
        countDownHandler = new Handler();
        initView();
        initData();
        // Recreated, as after a rotation: the count-down goes on from where it stood.
        if (savedInstanceState != null) {
            // Read after initView has set the full limit from the intent, so the saved value wins.
            remainingSeconds = savedInstanceState.getInt("BUNDLE_TEST_REMAINING_SECONDS");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("BUNDLE_TEST_REMAINING_SECONDS", remainingSeconds);
    }

    public void initData() {

    }

    public void initView() {
        setContentView(R.layout.activity_test);

        countDownText = findViewById(R.id.text_test_count_down);
        maskView = findViewById(R.id.view_test_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both values come from the same extra, so a fresh test starts with all of its time
            // left. If the extras are absent, both stay at 0.
            totalSeconds = bundle.getInt("BUNDLE_TEST_QUESTION_COUNT_TIME");
            remainingSeconds = bundle.getInt("BUNDLE_TEST_QUESTION_COUNT_TIME");
        }

        questionPager = findViewById(R.id.noScrollViewPager);
        questionPager.setScroll(false);
        ArrayList<TestFragment> tabs = new ArrayList<TestFragment>();
        // Page order follows the key-set iteration of questionMapByGuid. Each group needs at least
        // one question, because its first question sets the fragment's type.
        for (String key : InstanceData.getInstance().questionMapByGuid.keySet()) {
            TestFragment fragment = TestFragment.newInstance(this,
                    InstanceData.getInstance().questionMapByGuid.get(key).get(0).getType(),
                    InstanceData.getInstance().questionMapByGuid.get(key),
                    this);
            tabs.add(fragment);
        }
        questionPager.setAdapter(new ReviewPagerAdapter(
                getSupportFragmentManager(),
                tabs.toArray(new TestFragment[tabs.size()])));
        testTypeText = findViewById(R.id.text_test_test_type);
        // This must come after setAdapter, because the title reads the adapter's page count.
        updateTestTitle();
        questionTypeText = findViewById(R.id.text_test_question_type);
        // Needs at least one group, since an empty map makes tabs.get(0) throw.
        String firstQuestionType = tabs.get(0).getQuestionType();
        showQuestionType(firstQuestionType);
    }

    private void showNextQuestionOrFinish() {
        if (questionPager.hasNext()) {
            // Moves forward with animation, then the question type and title are refreshed from
            // the new index.
            questionPager.setCurrentItem(questionPager.getCurrentItem() + 1, true);
            ReviewPagerAdapter adapter = (ReviewPagerAdapter) questionPager.getAdapter();
            if (adapter != null) {
                showQuestionType(adapter.getTitleAt(questionPager.getCurrentItem()));
                updateTestTitle();
            }
        } else {
            // Seconds spent are the limit minus what is left. For example, a 300 s limit with
            // remainingSeconds at 120 records 180 s.
            InstanceData.getInstance().totalSeconds = totalSeconds;
            InstanceData.getInstance().spendSeconds = totalSeconds - remainingSeconds;
            startActivity(new Intent(TestActivity.this, TestResultActivity.class));
            finish();
        }
    }

    private void showQuestionType(String type) {
        questionTypeText.setText(AppUtils.getQuestionTypeName(type));
    }

    /**
     * Builds the header from the test type plus the position, so a review test on the third of
     * eight pages reads the review string followed by (3/8). A type outside the five cases leaves
     * only the counter.
     */
    private void updateTestTitle() {
        StringBuilder title = new StringBuilder();
        switch (InstanceData.getInstance().getCurrentTestType()) {
            case InstanceData.TEST_TYPE_SCHEDULE: {
                title.append("New Progress");
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW: {
                title.append(getString(R.string.mission_type_review));
                break;
            }
            case InstanceData.TEST_TYPE_CORRECTION: {
                title.append("Correction");
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW_B: {
                title.append(getString(R.string.mission_type_review_b));
                break;
            }
            case InstanceData.TEST_TYPE_REVIEW_C: {
                title.append(getString(R.string.mission_type_review_c));
                break;
            }
        }

        ReviewPagerAdapter adapter = (ReviewPagerAdapter) questionPager.getAdapter();
        if (adapter != null) {
            // getCurrentItem counts from zero, hence the +1. If there is no adapter, the header
            // text is left as it was.
            title.append("(" + (questionPager.getCurrentItem() + 1) + "/" + adapter.getCount() + ")");
            testTypeText.setText(title.toString());
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void navigate(PageName pageName, Bundle bundle) {
        // Only the show_mask flag is read and pageName is ignored. The bundle must not be null.
        if (bundle.getBoolean("show_mask")) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss() {
        // Fragments call this when a question is done. With swiping and Back both off, it is the
        // only way forward while time remains.
        showNextQuestionOrFinish();
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable shows the current value and then decrements it. A 60 s limit displays
            // 60 down to 0, and the next tick sees -1 and advances. Once time is up it passes
            // every page left, one run each, until the test is handed in.
            if (remainingSeconds < 0) {
                showNextQuestionOrFinish();
                if (!isFinishing()) {
                    countDownHandler.post(this);
                }
            } else {
                String countDownMessage = AppUtils.formatSeconds(remainingSeconds);
                countDownText.setText(countDownMessage);
                remainingSeconds--;
                // Each run posts the next one a second later, so exactly one tick stays queued
                // while the countdown runs.
                countDownHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending tick stops the countdown whenever the screen leaves the foreground,
        // so time spent away is not counted.
        countDownHandler.removeCallbacks(countDownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The only place the countdown starts, and it restarts one second later rather than at
        // once. Because onPause removes the tick, at most one is ever queued.
        countDownHandler.postDelayed(countDownRunnable, 1000);
    }

    @Override
    public void onBackPressed() {
        // disable back
    }
}
