/*
 * Drives the home screen and the main screen's tabs through a real login against a fresh server
 * for each test, checking what the student sees: loaded schedules and news, the tip badges on home
 * buttons, which fragment each tab shows, the news detail and read state, profile fields and
 * edits, handed-in achievements, and the re-login dialog for a bad token. The helpers share one
 * pattern: act on a view, then idle the main looper so posted fragment transactions and callbacks
 * have run before the next assertion.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.login;
import static com.app.clceducation.AppTestSupport.next;
import static com.app.clceducation.AppTestSupport.text;
import static com.app.clceducation.AppTestSupport.texts;
import static com.app.clceducation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.activity.MainActivity;
import com.app.clceducation.activity.PasswordResetActivity;
import com.app.clceducation.database.DatabaseHelper;
import com.app.clceducation.fragment.AchievementFragment;
import com.app.clceducation.fragment.MissionFragment;
import com.app.clceducation.fragment.NewsDetailFragment;
import com.app.clceducation.fragment.NewsFragment;
import com.app.clceducation.fragment.ProfileFragment;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.InstanceNewsData;
import com.app.clceducation.prefs.CommonPreferences;
import com.app.clceducation.prefs.UserPreferences;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** The home screen after a real login, the tabs of MainActivity, news, profile and achievements. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The rule also resets the app's singletons, so no test sees another's schedules, news or read
     * state.
     */
    @Rule
    public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /**
     * Each home button holds its own iv_home_tip badge, so the lookup goes through the button; the
     * tip counts as shown only when VISIBLE, not INVISIBLE or GONE.
     */
    private static boolean tipShown(Activity home, int button) {
        return home.findViewById(button).findViewById(R.id.iv_home_tip).getVisibility() == View.VISIBLE;
    }

    /** Waits for the condition, then for what the app posts to the main looper right after it. */
    private static void settle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition);
        // The fixed pause plus idle covers work that finishes just after the condition turns true;
        // only the posts made within that pause are run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity open(HomeActivity home, int button) {
        // Clicking a home button starts MainActivity; next waits for that intent, checks its class
        // and builds the activity, so the returned screen is already resumed.
        home.findViewById(button).performClick();
        return next(home, MainActivity.class);
    }

    private static Fragment shown(MainActivity main) {
        // Fragment transactions are posted, so without this idle the lookup could return the page
        // from before the last click.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    private static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(position).select();
        // Tab 0 starts HomeActivity; tabs 1 to 4 show news, mission, achievement and profile, as
        // the tests below assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeLoadsTheStudentsDataAndOpensEachTab() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        // The greeting is built from the name the login returns.
        assertEquals("Glad to see you, Amy Chen!", text(home, R.id.text_hom_name));
        InstanceData data = InstanceData.getInstance();
        // All four loads must finish before any tip or list is checked.
        settle(() -> data.scheduleList.size() == 4 && data.systemParamsSecondSettingMap.containsKey(3)
                && data.reviewBQuestionIdArray != null && InstanceNewsData.getInstance().getNewsList().size() == 2);
        assertEquals("2026-12-21", data.scheduleList.get(0).getDate());
        // A new student has nothing to correct, so the correction array is empty rather than null.
        assertEquals(0, data.getCorrectionIdArray().length);
        assertTrue(tipShown(home, R.id.btn_home_news));
        assertTrue(tipShown(home, R.id.btn_home_mission));

        // buttons and fragments are parallel: button i opens MainActivity on tab i + 1, showing
        // fragments[i].
        int[] buttons = {R.id.btn_home_news, R.id.btn_home_mission, R.id.btn_home_achievement, R.id.btn_home_profile};
        Class<?>[] fragments = {NewsFragment.class, MissionFragment.class, AchievementFragment.class, ProfileFragment.class};
        MainActivity main = null;
        for (int i = 0; i < buttons.length; i++) {
            // Each click starts a new MainActivity from the same home screen; only the last one is
            // kept in main.
            main = open(home, buttons[i]);
            assertEquals(i + 1, ((TabLayout) main.findViewById(R.id.tab_layout_main)).getSelectedTabPosition());
            assertEquals(fragments[i], shown(main).getClass());
        }

        // Nothing new: home again shows no mission tip, nor after a handed-in schedule, which
        // gives a question to correct and one for review B.
        selectTab(main, 0);
        // Tab 0 opens a new home screen instead of a fragment, so it is taken from next.
        HomeActivity again = next(main, HomeActivity.class);
        settle(() -> !new CommonPreferences(again).isHasNewSchedule());
        assertFalse(tipShown(again, R.id.btn_home_mission));
        // The ints are pairs of question id and answer id: 1101 answered 90001, and 1102 answered
        // 0.
        AppTestSupport.handInQuest(again, "2026-12-21", 1101, 90001, 1102, 0);
        MainActivity mission = open(again, R.id.btn_home_mission);
        selectTab(mission, 0);
        HomeActivity later = next(mission, HomeActivity.class);
        // Four schedules less the one handed in leave three, and each array holds one id from that
        // hand-in.
        settle(() -> data.scheduleList.size() == 3 && data.getCorrectionIdArray().length == 1
                && data.reviewBQuestionIdArray.length == 1);
        assertEquals(1102, data.reviewBQuestionIdArray[0]);
        assertFalse(tipShown(later, R.id.btn_home_mission));

        // Logging out must open the login screen, finish home, and clear the token, the newest
        // schedule date, the cached schedules and news, and the stored read state.
        later.findViewById(R.id.layout_home_logout).performClick();
        next(later, LoginActivity.class);
        assertTrue(later.isFinishing());
        // Cleared values read back as empty strings, not null.
        assertEquals("", new UserPreferences(later).getToken());
        assertEquals("", new CommonPreferences(later).getNewestScheduleDate());
        assertTrue(data.scheduleList.isEmpty());
        assertTrue(InstanceNewsData.getInstance().getNewsList().isEmpty());
        assertTrue(DatabaseHelper.getInstance(later).getNewsReadStatus().isEmpty());
    }

    @Test
    public void scheduleLaterThanTheNewestSeenShowsTheMissionTip() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        settle(() -> InstanceData.getInstance().scheduleList.size() == 4);
        // The schedules seen last went up to 2026-12-23; the server also lists 2026-12-24.
        new CommonPreferences(home).setNewestScheduleDate("2026-12-23");
        MainActivity main = open(home, R.id.btn_home_mission);
        selectTab(main, 0);
        // Clearing the cache makes the next home screen load the schedules again, so the
        // comparison with the stored date runs again.
        InstanceData.getInstance().scheduleList.clear();
        HomeActivity again = next(main, HomeActivity.class);
        settle(() -> InstanceData.getInstance().scheduleList.size() == 4);
        assertTrue(tipShown(again, R.id.btn_home_mission));
        // The stored newest date moves forward to the latest schedule the server lists.
        assertEquals("2026-12-24", new CommonPreferences(again).getNewestScheduleDate());
    }

    @Test
    public void tabsShowTheirPagesAndBackPopsTheDetailFirst() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        MainActivity main = open(home, R.id.btn_home_news);
        // Index 0 is null because tab 0 opens HomeActivity, which lets pages be indexed by tab
        // position.
        Class<?>[] fragments = {null, NewsFragment.class, MissionFragment.class, AchievementFragment.class, ProfileFragment.class};
        // The order visits the other pages and ends on news, which the steps below need.
        for (int position : new int[]{2, 3, 4, 1}) {
            selectTab(main, position);
            assertEquals(fragments[position], shown(main).getClass());
        }

        RecyclerView list = main.findViewById(R.id.recycler_news);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(NewsDetailFragment.class, shown(main).getClass());
        // Back pops the detail first and keeps the activity; only with no detail on top does back
        // finish it.
        main.onBackPressed();
        assertEquals(NewsFragment.class, shown(main).getClass());
        assertFalse(main.isFinishing());

        selectTab(main, 0);
        // Tab 0 starts HomeActivity while MainActivity stays open, so the next back press finishes
        // it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void readNewsIsKeptAndShownInDetail() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        assertTrue(tipShown(home, R.id.btn_home_news));
        MainActivity main = open(home, R.id.btn_home_news);
        // Each row lists title, timestamp with offset, and content, in list order.
        String[][] posts = {{"Winter reading week", "2026-12-01T09:00:00.000+0800", "Borrow two books from the library this week."},
                {"Sports day", "2026-12-08T14:30:00.000+0800", "Sports day is on Friday. Wear your school shoes."}};
        for (int i = 0; i < posts.length; i++) {
            // The app shows the time in the device's zone as yyyy.MM.dd, so the expected date is
            // converted the same way; near midnight the shown day can differ from the timestamp's
            // own day.
            String date = OffsetDateTime.parse(posts[i][1], DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx"))
                    .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
            RecyclerView list = main.findViewById(R.id.recycler_news);
            // texts ends every visible text with a newline, so a title matches only as a whole
            // text, not as part of a longer one.
            assertTrue(texts(list).contains(posts[0][0] + "\n") && texts(list).contains(posts[1][0] + "\n"));
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(texts(row).contains(date));
            row.performClick();
            assertEquals(NewsDetailFragment.class, shown(main).getClass());

            assertEquals(posts[i][0], text(main, R.id.text_news_detail_title));
            assertEquals(date, text(main, R.id.text_news_detail_date));
            // Whitespace around the shown content is ignored.
            assertEquals(posts[i][2], text(main, R.id.text_news_detail_content).trim());
            // The post's 64 x 40 picture replaces the square placeholder.
            ImageView picture = main.findViewById(R.id.iv_news_detail_pic);
            // Polls because the image arrives later than the page; wider than tall is what tells
            // it apart.
            waitUntil(() -> {
                Drawable image = picture.getDrawable();
                return image != null && image.getIntrinsicWidth() > image.getIntrinsicHeight();
            });
            // The detail's own back button, not system back, returns to the list for the next
            // post.
            main.findViewById(R.id.btn_news_detail_back).performClick();
            assertEquals(NewsFragment.class, shown(main).getClass());
        }

        // Both posts read: no tip on the home screen, also after the app starts anew.
        selectTab(main, 0);
        HomeActivity again = next(main, HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        // Opening each detail marked its post read, so the news tip is gone.
        assertFalse(tipShown(again, R.id.btn_home_news));
        // restartApp empties the singletons and drops the database helper, so a hidden tip after
        // the new login shows the read state came back from storage.
        AppTestSupport.restartApp();
        HomeActivity restarted = login(HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        assertFalse(tipShown(restarted, R.id.btn_home_news));
    }

    /** The page on top of the main screen's fragment area: the one the user sees and taps. */
    private static View top(MainActivity main) {
        // Searching from the last child avoids matching a recycler_news in a page underneath.
        ViewGroup pages = main.findViewById(R.id.layout_fragment);
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    @Test
    public void newsDetailAndListStayUsableAfterTheScreenIsRecreated() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        MainActivity main = open(home, R.id.btn_home_news);
        ((RecyclerView) main.findViewById(R.id.recycler_news)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // recreate rebuilds the activity as after a rotation; the restored detail must still show
        // the first post.
        MainActivity rotated = AppTestSupport.recreate(main);
        assertEquals("Winter reading week", text(rotated, R.id.text_news_detail_title));
        rotated.findViewById(R.id.btn_news_detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = top(rotated).findViewById(R.id.recycler_news);
        // The recreated list must have both rows bound before one is clicked; child 1 is then the
        // second post.
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals(NewsDetailFragment.class, shown(rotated).getClass());
        assertEquals("Sports day", text(rotated, R.id.text_news_detail_title));
    }

    private static String field(MainActivity main, int id) {
        // Each profile row is a compound view; its text lives in the inner edit_user_info_input.
        return ((EditText) main.findViewById(id).findViewById(R.id.edit_user_info_input)).getText().toString();
    }

    /** Switches the row to edit, types the text and switches back. */
    private static void edit(MainActivity main, int id, String text) {
        View row = main.findViewById(id);
        // The first click makes the row editable and the second ends the edit, which is when the
        // test below expects the value to be saved.
        row.findViewById(R.id.iv_user_info_editable).performClick();
        ((EditText) row.findViewById(R.id.edit_user_info_input)).setText(text);
        row.findViewById(R.id.iv_user_info_editable).performClick();
    }

    @Test
    public void profileShowsTheStudentAndSavesEdits() throws Exception {
        MainActivity main = open(login(HomeActivity.class), R.id.btn_home_profile);
        waitUntil(() -> field(main, R.id.ed_profile_name).equals("Amy Chen"));
        // ids and values are parallel; each row shows its value as text, the grade too.
        int[] ids = {R.id.ed_profile_school, R.id.ed_profile_student_id, R.id.ed_profile_grade, R.id.ed_profile_class,
                R.id.ed_profile_email, R.id.ed_profile_birthday, R.id.ed_profile_custodian};
        String[] values = {"Sunrise Primary", "s1001", "3", "3A", "amy@school.example", "2017-04-05", "Grace Chen"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], field(main, ids[i]));
        }

        edit(main, R.id.ed_profile_email, "amy.chen@school.example");
        edit(main, R.id.ed_profile_custodian, "Grace Wang");
        UserPreferences session = new UserPreferences(main);
        assertEquals("amy.chen@school.example", session.getEmail());
        assertEquals("Grace Wang", session.getParentName());
        // After the second click the row is no longer editable.
        assertFalse(main.findViewById(R.id.ed_profile_email).findViewById(R.id.edit_user_info_input).isEnabled());

        ((CheckBox) main.findViewById(R.id.ed_profile_pwd).findViewById(R.id.iv_user_info_editable)).performClick();
        // On the password row the toggle opens the reset screen instead of editing in place.
        next(main, PasswordResetActivity.class);
    }

    @Test
    public void profileMailTakesAnEmailAddressAndPasswordIsMasked() throws Exception {
        MainActivity main = open(login(HomeActivity.class), R.id.btn_home_profile);
        waitUntil(() -> field(main, R.id.ed_profile_name).equals("Amy Chen"));
        EditText mail = main.findViewById(R.id.ed_profile_email).findViewById(R.id.edit_user_info_input);
        EditText password = main.findViewById(R.id.ed_profile_pwd).findViewById(R.id.edit_user_info_input);
        // The mail field's input type must be exactly text with the email-address variation, with
        // no other flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, mail.getInputType());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void profileOutlivesAnEarlyLeaveAndARecreation() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        UserPreferences session = new UserPreferences(home);
        // An empty email lets the check below see when the profile reply has written the session.
        session.setEmail("");
        MainActivity main;
        // The server answers only once the student has gone on to the news.
        synchronized (server.get()) {
            main = open(home, R.id.btn_home_profile);
            // Switching to news inside the lock means the profile page is gone by the time its
            // reply arrives.
            selectTab(main, 1);
        }
        // The late reply must still update the stored session.
        settle(() -> session.getEmail().equals("amy@school.example"));
        // String.valueOf turns a missing toast into the text null, so only a toast naming a
        // NullPointerException fails.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NullPointerException"));

        selectTab(main, 4);
        // The profile page is recreated while shown, and its password toggle must still reach the
        // reset screen.
        MainActivity rotated = AppTestSupport.recreate(main);
        waitUntil(() -> field(rotated, R.id.ed_profile_name).equals("Amy Chen"));
        ((CheckBox) rotated.findViewById(R.id.ed_profile_pwd).findViewById(R.id.iv_user_info_editable)).performClick();
        next(rotated, PasswordResetActivity.class);
    }

    @Test
    public void achievementsListTheHandedInQuizzes() throws Exception {
        MainActivity main = open(login(HomeActivity.class), R.id.btn_home_achievement);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycler_achievement)).getAdapter() != null);
        // The student starts with no handed-in quizzes, so the list is empty.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_achievement)).getAdapter().getItemCount());

        AppTestSupport.handInQuest(main, "2026-12-21", 1101, 90001, 1102, 0);
        // Leaving the tab and coming back makes the page load its list again, now with the
        // handed-in quiz.
        selectTab(main, 4);
        selectTab(main, 3);
        RecyclerView list = main.findViewById(R.id.recycler_achievement);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        String today = java.time.LocalDate.now().toString();
        // The row's date is today because the quiz sends only the schedule date, and 00:20 shows
        // the 20 seconds handed in as minutes and seconds.
        assertEquals("P001 2026-12-21\nDate : " + today + "\n1\n / \n2\n50\n00:20\n6\n", texts(list.getChildAt(0)));
    }

    @Test
    public void staleTokenAsksToLogInAgain() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        settle(() -> InstanceNewsData.getInstance().getNewsList().size() == 2);
        // The server no longer accepts the token, so the next request made with it fails.
        new UserPreferences(home).setToken("stale");
        // Both pages load from the server when opened, so each must raise the re-login dialog.
        for (int button : new int[]{R.id.btn_home_achievement, R.id.btn_home_profile}) {
            MainActivity main = open(home, button);
            Dialog dialog = AppTestSupport.dialogWith("Please login again");
            // button1 is the dialog's positive button and button3 its neutral one; whichever is
            // shown is clicked.
            for (int id : new int[]{android.R.id.button1, android.R.id.button3}) {
                View ok = dialog.findViewById(id);
                if (ok != null && ok.getVisibility() == View.VISIBLE) {
                    ok.performClick();
                }
            }
            // Confirming the dialog must send the student to the login screen.
            next(main, LoginActivity.class);
        }
    }
}
