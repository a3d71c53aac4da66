/*
 * Hosts the main tabbed screen and swaps page fragments into a single container. It also acts as
 * the PageNavigator that those fragments call to move between pages, start other activities, go
 * back, or show and hide the loading dialog. setupTabs adds five tabs in a fixed order and then
 * opens the page named in the launch intent. The tab listener is attached only afterwards, so
 * choosing tabs during setup does not trigger page swaps. Top-level pages go through
 * resetAndReplaceFragment, and sub-pages go through replaceFragment, with each fragment tagged by
 * its PageName string.
 */
package com.app.clceducation.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.clceducation.R;
import com.app.clceducation.base.BaseActivity;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.fragment.AchievementFragment;
import com.app.clceducation.fragment.MissionFragment;
import com.app.clceducation.fragment.MissionReviewFragment;
import com.app.clceducation.fragment.MissionReviewQuestionFragment;
import com.app.clceducation.fragment.MissionReviewNumberFragment;
import com.app.clceducation.fragment.NewsDetailFragment;
import com.app.clceducation.fragment.NewsFragment;
import com.app.clceducation.fragment.ProfileFragment;
import com.app.clceducation.fragment.ScheduleDateSelectFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class MainActivity extends BaseActivity implements PageNavigator {

    private TabLayout mTabLayout;

    /**
     * Maps the selected tab's PageName tag to a page. A tab without a tag is ignored.
     */
    private TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            PageName pageName = (PageName) tab.getTag();
            if (pageName == null) {
                return;
            }
            switch (pageName) {
                case HOME: {
                    // The home tab leaves this screen for HomeActivity with CLEAR_TOP. Unlike
                    // navigate(HOME), it does not finish this activity.
                    Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    break;
                }
                case NEWS: {
                    // Top-level pages are shown with resetAndReplaceFragment, and the PageName
                    // string serves as the fragment tag.
                    resetAndReplaceFragment(R.id.layout_fragment, NewsFragment.newInstance(MainActivity.this, MainActivity.this), PageName.NEWS.toString());
                    break;
                }
                case MISSION: {
                    resetAndReplaceFragment(R.id.layout_fragment, MissionFragment.newInstance(MainActivity.this), PageName.MISSION.toString());
                    break;
                }
                case ACHIEVEMENT: {
                    resetAndReplaceFragment(R.id.layout_fragment, new AchievementFragment(), PageName.ACHIEVEMENT.toString());
                    break;
                }
                case PROFILE: {
                    resetAndReplaceFragment(R.id.layout_fragment, ProfileFragment.newInstance(MainActivity.this), PageName.PROFILE.toString());
                    break;
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Reads a PageName from the "INTENT_PAGE_NAME" extra. If there are no extras or no value, the
     * container stays empty. Otherwise it adds that page's fragment and selects the matching tab
     * by index, and those indexes follow the order used in setupTabs. For example, MISSION adds
     * MissionFragment and selects tab 2.
     */
    private void openInitialPage() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        PageName pageName = (PageName) extras.get("INTENT_PAGE_NAME");
        if (pageName == null) {
            return;
        }
        switch (pageName) {
            case NEWS: {
                addFragment(R.id.layout_fragment, NewsFragment.newInstance(MainActivity.this, MainActivity.this), PageName.NEWS.toString());
                // Because this runs inside setupTabs, before bindTabListener, selecting the tab
                // here does not trigger mTabListener. That keeps the fragment added just above in
                // place instead of replacing it.
                Objects.requireNonNull(mTabLayout.getTabAt(1)).select();
                break;
            }
            case MISSION: {
                addFragment(R.id.layout_fragment, MissionFragment.newInstance(MainActivity.this), PageName.MISSION.toString());
                Objects.requireNonNull(mTabLayout.getTabAt(2)).select();
                break;
            }
            case ACHIEVEMENT: {
                addFragment(R.id.layout_fragment, new AchievementFragment(), PageName.ACHIEVEMENT.toString());
                Objects.requireNonNull(mTabLayout.getTabAt(3)).select();
                break;
            }
            case PROFILE: {
                addFragment(R.id.layout_fragment, ProfileFragment.newInstance(MainActivity.this), PageName.PROFILE.toString());
                Objects.requireNonNull(mTabLayout.getTabAt(4)).select();
                break;
            }
            // HOME or any page without a case here adds nothing and only shows a toast.
            default: {
                showToast(this, "page error");
            }
        }
    }


    public void bindTabListener() {
        mTabLayout.addOnTabSelectedListener(mTabListener);
    }

    /**
     * Tabs are added in the order HOME, NEWS, MISSION, ACHIEVEMENT, PROFILE, which gives indexes 0
     * to 4. openInitialPage depends on that order, so reordering the tabs means updating its
     * indexes.
     */
    public void setupTabs() {
        setContentView(R.layout.activity_main);
        mTabLayout = findViewById(R.id.tab_layout_main);
        TabLayout.Tab homeTitle = mTabLayout.newTab();
        homeTitle.setCustomView(R.layout.layout_tab_home);
        homeTitle.setTag(PageName.HOME);
        // TabLayout selects the first tab added to an empty layout. Since no listener is attached
        // yet, that selection does not start HomeActivity.
        mTabLayout.addTab(homeTitle);

        TabLayout.Tab newsTitle = mTabLayout.newTab();
        newsTitle.setCustomView(R.layout.layout_tab_news);
        newsTitle.setTag(PageName.NEWS);
        mTabLayout.addTab(newsTitle);

        TabLayout.Tab missionTitle = mTabLayout.newTab();
        missionTitle.setCustomView(R.layout.layout_tab_mission);
        missionTitle.setTag(PageName.MISSION);
        mTabLayout.addTab(missionTitle);

        TabLayout.Tab achievementTitle = mTabLayout.newTab();
        achievementTitle.setCustomView(R.layout.layout_tab_achievement);
        achievementTitle.setTag(PageName.ACHIEVEMENT);
        mTabLayout.addTab(achievementTitle);

        TabLayout.Tab profileTitle = mTabLayout.newTab();
        profileTitle.setCustomView(R.layout.layout_tab_profile);
        profileTitle.setTag(PageName.PROFILE);
        mTabLayout.addTab(profileTitle);

        // Must run after all five tabs exist, because it selects tabs by index with getTabAt.
        openInitialPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
        // The listener is attached only after setupTabs, so the selections made during setup stay
        // silent.
        bindTabListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fragments receive this activity in their newInstance calls and route page changes through
     * here. A PageName with no case, such as ACHIEVEMENT, does nothing.
     */
    @Override
    public void navigate(PageName pageName, Bundle bundle) {
        switch (pageName) {
            case HOME: {
                Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                // Unlike the home tab, this route also finishes the current screen.
                finish();
                break;
            }
            case NEWS: {
                resetAndReplaceFragment(R.id.layout_fragment, NewsFragment.newInstance(this, this), PageName.NEWS.toString());
                break;
            }
            case MISSION: {
                resetAndReplaceFragment(R.id.layout_fragment, MissionFragment.newInstance(this), PageName.MISSION.toString());
                break;
            }
            case PROFILE: {
                resetAndReplaceFragment(R.id.layout_fragment, ProfileFragment.newInstance(this), PageName.PROFILE.toString());
                break;
            }
            case NEWS_DETAIL: {
                // Sub-pages use replaceFragment instead of the reset variant. Only NEWS_DETAIL
                // passes the caller's bundle on to its fragment.
                replaceFragment(R.id.layout_fragment, NewsDetailFragment.newInstance(this, bundle), PageName.NEWS_DETAIL.toString());
                break;
            }
            case MISSION_SCHEDULE_DAILY: {

                replaceFragment(R.id.layout_fragment, ScheduleDateSelectFragment.newInstance(this), PageName.MISSION_SCHEDULE_DAILY.toString());
                break;
            }
            case MISSION_REVIEW_LESSON: {
                replaceFragment(R.id.layout_fragment, MissionReviewFragment.newInstance(this), PageName.MISSION_REVIEW_LESSON.toString());
                break;
            }
            case MISSION_REVIEW_QUESTION: {
                replaceFragment(R.id.layout_fragment, MissionReviewQuestionFragment.newInstance(this), PageName.MISSION_REVIEW_QUESTION.toString());
                break;
            }
            case MISSION_REVIEW_NUMBER: {
                replaceFragment(R.id.layout_fragment, MissionReviewNumberFragment.newInstance(this), PageName.MISSION_REVIEW_NUMBER.toString());
                break;
            }
            // Both back values share the logic in onBackPressed.
            case MISSION_REVIEW_BACK:
            case BACK_PRESS: {
                onBackPressed();
                break;
            }
            case RESET_PASSWORD: {
                Intent intent = new Intent(this, PasswordResetActivity.class);
                startActivity(intent);
                break;
            }
            case TEST_OUTLINE: {
                Intent intent = new Intent(this, TestOutLineActivity.class);
                // The bundle is copied into the intent extras only when it is present, so a null
                // bundle starts TestOutLineActivity with no extras.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            }
            // These two cases let fragments drive the activity's loading dialog.
            case SHOW_DIALOG: {
                showLoadingDialog();
                break;
            }

            case DISMISS_DIALOG: {
                dismissLoadingDelayed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment while the fragment manager's back stack has entries. Once it is empty,
        // Back finishes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            popFragment();
        } else {
            finish();
        }
    }
}
