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
import com.app.clceducation.fragment.MissionReviewFragment2;
import com.app.clceducation.fragment.MissionReviewNumberFragment;
import com.app.clceducation.fragment.NewsDetailFragment;
import com.app.clceducation.fragment.NewsFragment;
import com.app.clceducation.fragment.ProfileFragment;
import com.app.clceducation.fragment.ScheduleDateSelectFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class MainActivity extends BaseActivity implements PageNavigator {

    private TabLayout mTabLayout;

    private TabLayout.d_2 mTabListener = new TabLayout.d_2() {
        @Override
        public void b(TabLayout.g tab) {
            PageName pageName = (PageName) tab.f();
            if (pageName == null) {
                return;
            }
            switch (pageName) {
                case HOME: {
                    Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    break;
                }
                case NEWS: {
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
        public void a(TabLayout.g tab) {

        }

        @Override
        public void c(TabLayout.g tab) {

        }
    };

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
                Objects.requireNonNull(mTabLayout.v(1)).j();
                break;
            }
            case MISSION: {
                addFragment(R.id.layout_fragment, MissionFragment.newInstance(MainActivity.this), PageName.MISSION.toString());
                Objects.requireNonNull(mTabLayout.v(2)).j();
                break;
            }
            case ACHIEVEMENT: {
                addFragment(R.id.layout_fragment, new AchievementFragment(), PageName.ACHIEVEMENT.toString());
                Objects.requireNonNull(mTabLayout.v(3)).j();
                break;
            }
            case PROFILE: {
                addFragment(R.id.layout_fragment, ProfileFragment.newInstance(MainActivity.this), PageName.PROFILE.toString());
                Objects.requireNonNull(mTabLayout.v(4)).j();
                break;
            }
            default: {
                showToast(this, "page error");
            }
        }
    }


    public void bindTabListener() {
        mTabLayout.b(mTabListener);
    }

    public void setupTabs() {
        setContentView(R.layout.activity_main);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        TabLayout.g homeTitle = mTabLayout.w();
        homeTitle.l(R.layout.layout_tab_home);
        homeTitle.p(PageName.HOME);
        mTabLayout.c(homeTitle);

        TabLayout.g newsTitle = mTabLayout.w();
        newsTitle.l(R.layout.layout_tab_news);
        newsTitle.p(PageName.NEWS);
        mTabLayout.c(newsTitle);

        TabLayout.g missionTitle = mTabLayout.w();
        missionTitle.l(R.layout.layout_tab_mission);
        missionTitle.p(PageName.MISSION);
        mTabLayout.c(missionTitle);

        TabLayout.g achievementTitle = mTabLayout.w();
        achievementTitle.l(R.layout.layout_tab_achievement);
        achievementTitle.p(PageName.ACHIEVEMENT);
        mTabLayout.c(achievementTitle);

        TabLayout.g profileTitle = mTabLayout.w();
        profileTitle.l(R.layout.layout_tab_profile);
        profileTitle.p(PageName.PROFILE);
        mTabLayout.c(profileTitle);

        openInitialPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
        bindTabListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void navigate(PageName pageName, Bundle bundle) {
        switch (pageName) {
            case HOME: {
                Intent homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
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
                replaceFragment(R.id.layout_fragment, MissionReviewFragment2.newInstance(this), PageName.MISSION_REVIEW_QUESTION.toString());
                break;
            }
            case MISSION_REVIEW_NUMBER: {
                replaceFragment(R.id.layout_fragment, MissionReviewNumberFragment.newInstance(this), PageName.MISSION_REVIEW_NUMBER.toString());
                break;
            }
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
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            }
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
        if (fragmentManager.d() > 0) {
            popFragment();
        } else {
            finish();
        }
    }
}
