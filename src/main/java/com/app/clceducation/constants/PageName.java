/*
 * Targets for PageNavigator.navigate; besides pages, it holds actions such as SHOW_DIALOG,
 * DISMISS_DIALOG and BACK_PRESS.
 */
package com.app.clceducation.constants;

public enum PageName {
    HOME,
    NEWS,
    NEWS_DETAIL,
    PROFILE,
    RESET_PASSWORD,
    MISSION,
    MISSION_SCHEDULE_DAILY,
    MISSION_REVIEW_LESSON,
    MISSION_REVIEW_QUESTION,
    MISSION_REVIEW_NUMBER,
    MISSION_REVIEW_BACK,
    ACHIEVEMENT,
    TEST_OUTLINE,
    SHOW_DIALOG,
    DISMISS_DIALOG,
    BACK_PRESS,
    SHOW_MASK
}
