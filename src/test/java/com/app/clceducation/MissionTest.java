/*
 * Logs in against the local SchoolServer and drives MainActivity's Mission tab: the new-mission
 * schedule list, the plain, B and C review lists, and the TestOutLineActivity they open. App state
 * is shared through the InstanceData singleton, which the tests both wait on and reset. homeAgain
 * clears the schedules and the review-B array so that mission() can only get past its wait once
 * the new HomeActivity has fetched them again. Quizzes handed in with handInQuest change what the
 * server reports and so decide which schedules, reviews and corrections appear. Two helpers hold
 * the server's lock or store a stale token to test late replies and refused requests.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.dialogWith;
import static com.app.clceducation.AppTestSupport.handInQuest;
import static com.app.clceducation.AppTestSupport.login;
import static com.app.clceducation.AppTestSupport.next;
import static com.app.clceducation.AppTestSupport.recreate;
import static com.app.clceducation.AppTestSupport.text;
import static com.app.clceducation.AppTestSupport.texts;
import static com.app.clceducation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.activity.MainActivity;
import com.app.clceducation.activity.TestOutLineActivity;
import com.app.clceducation.adapter.ScheduleDateSelectAdapter;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.UserPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Mission tab after a real login: new progress, the three reviews and the test outline. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
    @Rule
    public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

    /** Opens the Mission tab from the home screen once its schedules have arrived. */
    private static MainActivity mission(HomeActivity home) {
        // The Mission tab reads both the schedules and the review-B ids from InstanceData, so both
        // must have arrived before the button is pressed.
        waitUntil(() -> !InstanceData.getInstance().scheduleList.isEmpty() && InstanceData.getInstance().reviewBQuestionIdArray != null);
        home.findViewById(R.id.btn_home_mission).performClick();
        MainActivity main = next(home, MainActivity.class);
        // The new-mission button only exists once the tab's content is set up, and waiting for it
        // keeps the first click from hitting a null view.
        waitUntil(() -> main.findViewById(R.id.btn_new_mission) != null);
        return main;
    }

    /** The home screen opened again, as after a test, so it fetches the student's state anew. */
    private static HomeActivity homeAgain() {
        // A null array and an empty list are the "not loaded" states that mission() waits on. Left
        // in place, the data from before a hand-in would satisfy that wait at once.
        InstanceData.getInstance().reviewBQuestionIdArray = null;
        InstanceData.getInstance().scheduleList.clear();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Hands in a quest quiz with a wrong answer, then opens home again once it lists that question to correct. */
    private static HomeActivity homeWithOneToCorrect(String date, int... questionAnswer) throws Exception {
        handInQuest(login(HomeActivity.class), date, questionAnswer);
        HomeActivity home = homeAgain();
        // Waits until exactly one question is listed for correction, the single wrong answer of
        // the hand-in.
        waitUntil(() -> InstanceData.getInstance().getCorrectionIdArray().length == 1);
        return home;
    }

    /** Waits for a list's rows and taps the one showing the text. */
    private static void tapRow(Activity activity, int listId, String text) {
        // A one-element array lets the lambda store the row it finds, since a lambda cannot assign
        // a local variable.
        View[] row = new View[1];
        waitUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            // The list may not exist yet on early polls, hence the null check. If several rows
            // contain the text, the last one found is kept.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** Waits for the outline to show its totals and checks type, questions and time. */
    private static void shows(TestOutLineActivity outline, String type, String questions, String time) {
        // The minutes field being non-empty shows that the outline has worked out its totals, so
        // the remaining fields are compared only after that.
        waitUntil(() -> !text(outline, R.id.text_outline_minutes).isEmpty());
        assertEquals(type, text(outline, R.id.text_outline_test_type));
        assertEquals("Glad to see you, Amy Chen!", text(outline, R.id.text_outline_say_hello));
        assertEquals(questions, text(outline, R.id.text_outline_total_questions));
        // Minutes and seconds are joined with ":", so "01" and "30" compare as "01:30".
        assertEquals(time, text(outline, R.id.text_outline_minutes) + ":" + text(outline, R.id.text_outline_seconds));
    }

    private static TestOutLineActivity outline(Activity from, String type, String questions, String time) {
        TestOutLineActivity outline = next(from, TestOutLineActivity.class);
        shows(outline, type, questions, time);
        return outline;
    }

    /** Presses "new mission" and waits for the schedule list to show its rows. */
    private static RecyclerView schedules(MainActivity main) {
        main.findViewById(R.id.btn_new_mission).performClick();
        // More than one child means at least two rows are drawn, which the first test needs when
        // it taps row 1.
        waitUntil(() -> main.findViewById(R.id.recycler_schedule_date_select) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_schedule_date_select)).getChildCount() > 1);
        return main.findViewById(R.id.recycler_schedule_date_select);
    }

    @Test
    public void newMissionOpensTheEarliestScheduleAsNewProgress() {
        MainActivity main = mission(login(HomeActivity.class));
        RecyclerView list = schedules(main);
        // The logged-in student has four schedules not yet done, and the adapter holds exactly
        // those four.
        assertEquals("Missions not yet done: 4", text(main, R.id.text_schedule_mission_script));
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("P001 2026-12-21\nChoice: am, is, are, Choice: verbs"));
        // Comparing constant states checks that the first, earliest row uses the light-blue
        // background drawable.
        assertSame(main.getDrawable(R.drawable.bg_mission_schedule_light_blue).getConstantState(),
                list.getChildAt(0).findViewById(R.id.layout_schedule_item).getBackground().getConstantState());
        // A tap on a later schedule starts nothing; only the earliest one opens its outline.
        list.getChildAt(1).findViewById(R.id.layout_schedule_item).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.layout_schedule_item).performClick();
        // bank-011 and bank-021 hold three Question011/021 at 30 seconds each
        TestOutLineActivity outline = outline(main, "New Progress", "3", "01:30");
        // Giving up closes the outline screen.
        outline.findViewById(R.id.btn_outline_give_up).performClick();
        assertTrue(outline.isFinishing());
    }

    @Test
    public void scheduleRowBoundAgainToALaterScheduleIgnoresTaps() {
        MainActivity main = mission(login(HomeActivity.class));
        RecyclerView list = schedules(main);
        // Rebinding row 0's holder to position 1 makes the same view show a later schedule, so the
        // tap must follow the bound position and start nothing.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((ScheduleDateSelectAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.layout_schedule_item).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the outline for the earliest schedule the Mission tab lists. */
    private static MainActivity tapEarliestSchedule(HomeActivity home) {
        MainActivity main = mission(home);
        main.findViewById(R.id.btn_new_mission).performClick();
        // One row is enough here, because after several hand-ins fewer schedules may remain.
        waitUntil(() -> main.findViewById(R.id.recycler_schedule_date_select) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_schedule_date_select)).getChildCount() > 0);
        ((RecyclerView) main.findViewById(R.id.recycler_schedule_date_select)).getChildAt(0).findViewById(R.id.layout_schedule_item).performClick();
        return main;
    }

    @Test
    public void newMissionAndItsSchedulesWorkAfterTheScreenIsRecreated() {
        // recreate returns the new activity, whose new-mission button must still work.
        MainActivity main = recreate(mission(login(HomeActivity.class)));
        main.findViewById(R.id.btn_new_mission).performClick();
        // This second recreation happens with the schedule list open, and the list must come back
        // in the recreated screen.
        MainActivity rotated = recreate(main);
        RecyclerView list = rotated.findViewById(R.id.recycler_schedule_date_select);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.layout_schedule_item).performClick();
        outline(rotated, "New Progress", "3", "01:30");
    }

    @Test
    public void scheduleWithoutQuestionsGivesGetQuestionFail() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        handInQuest(home, "2026-12-21", 1101, 90001, 1102, 90007, 1201, 90010);
        handInQuest(home, "2026-12-22", 17011, 90029, 17012, 90030, 17013, 90031);
        handInQuest(home, "2026-12-23", 21011, 90045, 21012, 90046, 21013, 90047);
        MainActivity main = tapEarliestSchedule(homeAgain());
        assertEquals("2026-12-24", InstanceData.getInstance().selectedScheduleDate);
        TestOutLineActivity outline = next(main, TestOutLineActivity.class);
        ((AlertDialog) dialogWith("Get Question Fail")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(outline, HomeActivity.class);
    }

    @Test
    public void pendingCorrectionsSwitchTheOutlineToCorrection() throws Exception {
        MainActivity main = tapEarliestSchedule(homeWithOneToCorrect("2026-12-21", 1101, 90002, 1102, 90007, 1201, 90010));
        assertEquals("2026-12-22", InstanceData.getInstance().selectedScheduleDate);
        TestOutLineActivity outline = next(main, TestOutLineActivity.class);
        ((AlertDialog) dialogWith("Please do correction")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the dialog, the outline switches to Correction with the one question at 30
        // seconds, and the only loaded question is 1101.
        shows(outline, "Correction", "1", "00:30");
        assertEquals(1101, (int) InstanceData.getInstance().questionModelMap.keySet().iterator().next());
    }

    /** Taps through the review levels, from the lesson list down to a group, whose outline opens. */
    private static void tapReviewLevels(MainActivity main, String... rows) {
        // Each row is tapped only after it appears, so the levels are entered in the given order.
        for (String row : rows) {
            tapRow(main, R.id.recycler_mission_review, row);
        }
    }

    /**
     * Going back one level is confirmed by waiting for a text that only the level above shows.
     */
    private static void back(MainActivity main, String shows) {
        main.findViewById(R.id.btn_review_back).performClick();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains(shows));
    }

    @Test
    public void reviewListsLessonsTypesAndGroupsOfAnsweredQuestions() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        // Two quizzes are handed in, so the review lists lessons 1 and 3, and their types and
        // groups, from the answered questions.
        handInQuest(home, "2026-12-21", 1101, 90001, 1102, 90007, 1201, 90010);
        handInQuest(home, "2026-12-22", 17011, 90029, 17012, 90030, 17013, 90031);
        MainActivity main = mission(homeAgain());
        main.findViewById(R.id.btn_review).performClick();
        tapReviewLevels(main, "Lesson 3", "Question012");
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("3-03-012-00"));
        back(main, "Question012");
        back(main, "Lesson 1");
        // Group 3-01-021-00 holds just question 1201 from the first quiz, so its Review outline
        // counts one question at 30 seconds.
        tapReviewLevels(main, "Lesson 1", "Question021", "3-01-021-00");
        outline(main, "Review", "1", "00:30");
        assertArrayEquals(new int[]{1201}, InstanceData.getInstance().reviewSelectionQuestionIdArray);

        back(main, "Question011");
        tapReviewLevels(main, "Question011", "3-01-011-00");
        // Group 3-01-011-00 has two questions, so its outline shows two at one minute.
        outline(main, "Review", "2", "01:00");
        back(main, "Question021");
        back(main, "Lesson 3");
        // Three backs lead from the type list up to the tab's top, where "Review B" shows.
        back(main, "Review B");
    }

    /** Opens the lessons and goes back before the server, held meanwhile, answers. */
    private void leaveReviewEarly(MainActivity main) {
        // While this thread holds the server object's monitor the reply is held back, so the back
        // click below comes before the lessons arrive.
        synchronized (server.get()) {
            main.findViewById(R.id.btn_review).performClick();
            // Idling runs the work posted by the review click, so the request goes out while the
            // reply is still held.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.btn_review_back).performClick();
        }
    }

    @Test
    public void reviewPagesGoBackAfterRecreationAndTakeAnAnswerAfterTheyAreLeft() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        handInQuest(home, "2026-12-21", 1101, 90001, 1102, 90007, 1201, 90010);
        MainActivity main = mission(homeAgain());
        leaveReviewEarly(main);
        // The held reply fills reviewQuestionMap after its page was left. The sleep and idle below
        // then let its main-thread callbacks run.
        waitUntil(() -> !InstanceData.getInstance().reviewQuestionMap.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A NullPointerException text in the latest toast would show that the late reply touched
        // views that were already gone.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NullPointerException"));

        main.findViewById(R.id.btn_review).performClick();
        tapReviewLevels(main, "Lesson 1", "Question011");
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("3-01-011-00"));
        // The screen is recreated three levels deep, and each back must still climb one level.
        MainActivity rotated = recreate(main);
        back(rotated, "Question011");
        back(rotated, "Lesson 1");
        back(rotated, "Review B");

        // With the stale token the lessons request is refused even though its page was left, and
        // the login-again dialog must still appear.
        new UserPreferences(rotated).setToken("stale");
        leaveReviewEarly(rotated);
        dialogWith("Please login again");
    }

    @Test
    public void reviewBOpensOnlyWithWronglyAnsweredQuestions() throws Exception {
        HomeActivity home = login(HomeActivity.class);
        MainActivity main = mission(home);
        main.findViewById(R.id.btn_review_b).performClick();
        // With nothing handed in there are no wrong answers, so review B shows a dialog and opens
        // no list.
        dialogWith("no review questions !");
        assertNull(main.findViewById(R.id.recycler_mission_review));

        handInQuest(home, "2026-12-21", 1101, 90002, 1102, 90007, 1201, 90010);
        main = mission(homeAgain());
        // The one wrong answer of the hand-in gives review B exactly one question.
        waitUntil(() -> InstanceData.getInstance().reviewBQuestionIdArray.length == 1);
        main.findViewById(R.id.btn_review_b).performClick();
        tapReviewLevels(main, "Lesson 1", "Question011", "3-01-011-00");
        outline(main, "Review B", "1", "00:30");
    }

    @Test
    public void reviewBQuestionsRefusedAskToLogInAgain() throws Exception {
        handInQuest(login(HomeActivity.class), "2026-12-21", 1101, 90002, 1102, 90007, 1201, 90010);
        MainActivity main = mission(homeAgain());
        waitUntil(() -> InstanceData.getInstance().reviewBQuestionIdArray.length == 1);
        main.findViewById(R.id.btn_review_b).performClick();
        tapReviewLevels(main, "Lesson 1", "Question011", "3-01-011-00");
        // The stale token is stored after the group tap but before the outline loads, so the
        // outline's question request is the one that gets refused.
        new UserPreferences(main).setToken("stale");
        TestOutLineActivity outline = next(main, TestOutLineActivity.class);
        ((AlertDialog) dialogWith("Please login again")).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        next(outline, LoginActivity.class);
    }

    @Test
    public void reviewCOpensTheQuestionsToCorrect() throws Exception {
        MainActivity main = mission(homeWithOneToCorrect("2026-12-22", 17011, 90029, 17012, 90031, 17013, 90031));
        // Review C opens its outline straight from the tab, with no lesson levels to tap.
        main.findViewById(R.id.btn_review_c).performClick();
        outline(main, "Review C", "3", "01:30");
    }
}
