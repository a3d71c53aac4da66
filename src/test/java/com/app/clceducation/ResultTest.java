/*
 * Drives the result screen end to end against a local SchoolServer: each test starts the server,
 * logs in, then takes a quiz by tapping through it or fills InstanceData's answers directly. It
 * checks the score, stars and speed image, the upload of the result, and the review pages that
 * follow. The helpers run in a fixed order: outline opens and fetches questions, take answers
 * every page, and handedIn waits for the upload. Only after that do corrections, achievements or
 * the review read back what the server stored. The InstanceData singleton carries questions,
 * answers and test type from one screen to the next.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.dialogWith;
import static com.app.clceducation.AppTestSupport.next;
import static com.app.clceducation.AppTestSupport.text;
import static com.app.clceducation.AppTestSupport.texts;
import static com.app.clceducation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.LoginActivity;
import com.app.clceducation.activity.MainActivity;
import com.app.clceducation.activity.TestActivity;
import com.app.clceducation.activity.TestOutLineActivity;
import com.app.clceducation.activity.TestResultActivity;
import com.app.clceducation.activity.TestReviewActivity;
import com.app.clceducation.adapter.ReviewContentGroupAdapter;
import com.app.clceducation.adapter.ReviewPagerAdapter;
import com.app.clceducation.adapter.ReviewWordSelectionAdapter;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import school.SchoolServer;

/** The result of a test: scored, handed in to the stand-in server, and reviewed. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * Every test assigns this before anything else, because stopServer calls stop on it without a
     * null check.
     */
    private SchoolServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Presses go on the outline and answers each choice question, right where the id is listed. */
    private static TestResultActivity take(TestOutLineActivity outline, int... rightIds) throws Exception {
        outline.findViewById(R.id.btn_outline_go).performClick();
        TestActivity test = next(outline, TestActivity.class);
        List<ArrayList<QuestionModelV1>> pages = new ArrayList<>(InstanceData.getInstance().questionMapByGuid.values());
        for (ArrayList<QuestionModelV1> page : pages) {
            for (int i = 0; i < page.size(); i++) {
                QuestionModelV1 question = page.get(i);
                boolean right = false;
                for (int id : rightIds) {
                    right |= id == question.getId();
                }
                int k = 0;
                // Example: correct option at index 2; answered right, k stops at 2 ("c"); answered
                // wrong, k stops at 0 ("a"), or at 1 if option 0 were the correct one.
                while ((question.getAnswers().get(k).getId() == Integer.parseInt(question.getCorrect_id())) != right) {
                    k++;
                }
                TestTakingTest.view(TestTakingTest.row(test, i), "text_answer_type1_" + "abcd".charAt(k) + "_content").performClick();
            }
            // The comparison is by reference against the last list, so the 20 seconds pass only
            // before the final submit and the result shows a spend time of 00:20.
            if (page == pages.get(pages.size() - 1)) {
                TestTakingTest.seconds(20);
            }
            // The bottom button row sits at position page.size(), just after the page's questions.
            TestTakingTest.submit(test, page.size());
        }
        return next(test, TestResultActivity.class);
    }

    /** Opens the outline of the test type, which fetches its questions. */
    private static TestOutLineActivity outline(int type) {
        // The type is set on the singleton before the activity is built, so the outline's setup
        // sees it when it fetches questions.
        InstanceData.getInstance().setCurrentTestType(type);
        TestOutLineActivity outline = Robolectric.buildActivity(TestOutLineActivity.class).setup().get();
        TextView total = outline.findViewById(R.id.text_outline_total_questions);
        // The total-questions text stays empty until the fetch is answered, so a non-empty text
        // marks the questions as loaded.
        waitUntil(() -> total.getText().length() > 0);
        return outline;
    }

    /** Waits until the upload is answered: its loading dialog closes. */
    private static void handedIn(TestResultActivity result) {
        // Both conditions are needed: the request list empties when the upload is answered, and
        // the dialog may still be closing after that.
        waitUntil(() -> result.loadingRequests.isEmpty() && !result.loadingDialog.isShowing());
    }

    /** The question ids to correct, as a new home screen loads them. */
    private static int[] corrections() {
        // Clearing the list first lets the wait below tell the new home screen's load apart from a
        // list left by an earlier screen.
        InstanceData.getInstance().setCorrectionModelArrayList(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> InstanceData.getInstance().getCorrectionModelArrayList() != null);
        return InstanceData.getInstance().getCorrectionIdArray();
    }

    /** The achievements of one handed-in quiz, listed from a new home screen. */
    private static RecyclerView achievements() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_achievement).performClick();
        RecyclerView achievements = next(home, MainActivity.class).findViewById(R.id.recycler_achievement);
        // Exactly one row is awaited, so this suits only a test that has handed in a single quiz.
        waitUntil(() -> achievements.getChildCount() == 1);
        return achievements;
    }

    /**
     * Drawables loaded from the same resource share a ConstantState, so returning it lets equals
     * compare the shown image with one loaded by the test.
     */
    private static Object image(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState();
    }

    @Test
    public void resultIsScoredHandedInAndListedInAchievements() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        TestResultActivity result = take(AppTestSupport.outline("bank-011"), 1101);

        // Two questions, one right, 50 percent (1 of 2), and 00:20 from the seconds that take lets
        // pass before the last submit.
        assertEquals("2/1/50/00:20/6", text(result, R.id.text_test_result_answer_total) + "/"
                + text(result, R.id.text_test_result_answer_correct) + "/" + text(result, R.id.text_test_result_percent_value)
                + "/" + text(result, R.id.text_test_result_spend_time_value) + "/" + text(result, R.id.text_test_result_speed_value));
        Object enabled = AppUtils.getDrawable(result, R.drawable.icon_test_result_star_enable).getConstantState();
        int[] stars = {R.id.iv_test_result_star1, R.id.iv_test_result_star2, R.id.iv_test_result_star3,
                R.id.iv_test_result_star4, R.id.iv_test_result_star5};
        // At 50 percent the first three of the five stars are enabled and the last two are not.
        for (int i = 0; i < stars.length; i++) {
            assertEquals(i < 3, enabled.equals(image(result, stars[i])));
        }
        assertEquals(AppUtils.getDrawable(result, R.drawable.icon_car).getConstantState(), image(result, R.id.iv_test_result_rocket));
        handedIn(result);

        RecyclerView achievements = achievements();
        // The row's texts are passed as the failure message so a mismatch shows what the
        // achievement row held.
        assertTrue(texts(achievements.getChildAt(0)), texts(achievements.getChildAt(0)).contains("P001 2026-12-21\n"));
        // The achievement row repeats the result: correct over total, percent and spend time, each
        // in its own text view.
        assertTrue(texts(achievements.getChildAt(0)).contains("1\n / \n2\n50\n00:20\n"));
    }

    @Test
    public void timeRunOutGetsSpeedZeroAndTheTortoise() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        TestOutLineActivity outline = AppTestSupport.outline("bank-011");
        outline.findViewById(R.id.btn_outline_go).performClick();
        TestActivity test = next(outline, TestActivity.class);
        // As the count-down check in TestTakingTest shows, the first tick still shows the starting
        // time, so 62 ticks count as 61 seconds, shown as 01:01, and the time running out hands
        // the test in by itself.
        TestTakingTest.seconds(62);
        TestResultActivity result = next(test, TestResultActivity.class);
        assertEquals("01:01/0", text(result, R.id.text_test_result_spend_time_value) + "/" + text(result, R.id.text_test_result_speed_value));
        assertEquals(AppUtils.getDrawable(result, R.drawable.icon_ortoise).getConstantState(), image(result, R.id.iv_test_result_rocket));
        handedIn(result);

        // The achievements show the same tortoise.
        RecyclerView achievements = achievements();
        assertEquals(AppUtils.getDrawable(result, R.drawable.icon_ortoise).getConstantState(),
                ((ImageView) achievements.getChildAt(0).findViewById(R.id.iv_achievement_rocket_image)).getDrawable().getConstantState());
    }

    @Test
    public void eachTestTypeIsHandedInUnderItsWrapper() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        handedIn(take(AppTestSupport.outline("bank-011"), 1101));
        // With only 1101 right, the wrong 1102 becomes the one question to correct.
        assertEquals("[1102]", java.util.Arrays.toString(corrections()));

        // A correction test hands in a revision quiz, which clears what it answers right.
        handedIn(take(outline(InstanceData.TEST_TYPE_CORRECTION), 1102));
        assertEquals(0, corrections().length);

        // A review hands in a review quiz: its wrong answer is one to correct again.
        InstanceData.getInstance().reviewSelectionQuestionIdArray = new int[]{1101, 1102};
        handedIn(take(outline(InstanceData.TEST_TYPE_REVIEW), 1102));
        // 1102 is answered right and 1101 wrong, so 1101 goes back on the list.
        assertEquals("[1101]", java.util.Arrays.toString(corrections()));
    }

    @Test
    public void failedHandInRetriesThenSaysSoAndStaleTokenAsksToLogIn() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        handedIn(take(AppTestSupport.outline("bank-011"), 1101, 1102));

        // The new result activity uploads the answers still held in InstanceData from the quiz
        // above, now under a token the server rejects.
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken("stale");
        TestResultActivity stale = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        Dialog dialog = dialogWith("Please login again");
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs what the button click posts, including the start of
        // LoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        next(stale, LoginActivity.class);

        // With the server stopped each upload fails to connect, and resetting the toasts makes the
        // count below start from this upload alone.
        server.stop();
        ShadowToast.reset();
        Robolectric.buildActivity(TestResultActivity.class).setup();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.resultNetworkError);
        // The network error toast appears only after the last retry, so the wait ends once every
        // attempt is over.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The first request and four more, each failure but the last telling of the retry.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.resultSendError, "Schedule", "3")));
    }

    /** The review's page now shown and its list of rows. */
    private static RecyclerView reviewRows(TestReviewActivity review) {
        ViewPager pager = review.findViewById(R.id.noScrollViewPager_review);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ReviewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.recycler_review_content);
    }

    /** Presses "next" (or "previous") in the bottom row of the review's page. */
    private static void page(TestReviewActivity review, boolean next) {
        RecyclerView rows = reviewRows(review);
        // The bottom buttons live in the list's last row, so the row is scrolled into view before
        // its button is pressed.
        View bottom = TestTakingTest.row(rows, rows.getAdapter().getItemCount() - 1);
        bottom.findViewById(next ? R.id.btn_bottom_button_next_page : R.id.btn_bottom_button_pre_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click is on the appcompat dialog's positive button; idling runs what it posts, such as
     * finishing the activity or starting the next one.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the review and goes past its last page. */
    private static TestReviewActivity reviewToTheEnd(TestResultActivity result) {
        handedIn(result);
        result.findViewById(R.id.btn_test_result_review_button).performClick();
        TestReviewActivity review = next(result, TestReviewActivity.class);
        for (int i = 0; i < ((ViewPager) review.findViewById(R.id.noScrollViewPager_review)).getAdapter().getCount(); i++) {
            page(review, true);
        }
        return review;
    }

    @Test
    public void reviewShowsEachAnswerAgainstTheRightOne() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        // Two banks give two review pages; only 1101 and 1201 are answered right.
        TestResultActivity result = take(AppTestSupport.outline("bank-011", "bank-021"), 1101, 1201);
        handedIn(result);
        result.findViewById(R.id.btn_test_result_review_button).performClick();
        TestReviewActivity review = next(result, TestReviewActivity.class);
        ViewPager pager = review.findViewById(R.id.noScrollViewPager_review);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("New Progress(1/2)", text(review, R.id.text_test_review_test_type));
        // The page shown first is not assumed to be Question011's, so the test moves on when it is
        // not and then expects the title for the second page.
        if (!"Question011".equals(((ReviewPagerAdapter) pager.getAdapter()).getTitleAt(pager.getCurrentItem()))) {
            page(review, true);
            assertEquals("New Progress(2/2)", text(review, R.id.text_test_review_test_type));
        }
        assertEquals(AppUtils.getQuestionTypeName("Question011"), text(review, R.id.text_test_review_question_type));
        // Each choice row marks the right option, and the wrong one given, against the tips.
        ArrayList<QuestionModelV1> questions = InstanceData.getInstance().questionMapByGuid.get("bank-011");
        for (int i = 0; i < questions.size(); i++) {
            QuestionModelV1 question = questions.get(i);
            // Each choice question is a row in a list nested inside the page's first row.
            View row = TestTakingTest.row((RecyclerView) TestTakingTest.row(reviewRows(review), 0)
                    .findViewById(R.id.recycler_test_questions), i);
            assertEquals(question.getTips(), ((TextView) row.findViewById(R.id.text_type1_correct_tip)).getText().toString());
            for (int k = 0; k < 4; k++) {
                AnswerModel answer = question.getAnswers().get(k);
                // The correct option is checked first, so a right answer shows only the correct
                // mark. A wrong answer also marks the option the user picked, and every other
                // option stays normal.
                int mark = answer.getId() == Integer.parseInt(question.getCorrect_id()) ? R.drawable.bg_review_correct
                        : answer.getId() == InstanceData.getInstance().userAnswerMap.get(question.getId()) ? R.drawable.bg_review_wrong
                        : R.drawable.bg_review_normal;
                // The question id and option index are the failure message, to say which mark
                // differs.
                assertEquals(question.getId() + " " + k, AppUtils.getDrawable(review, mark).getConstantState(),
                        TestTakingTest.view(row, "layout_answer_type1_" + "abcd".charAt(k)).getBackground().getConstantState());
            }
        }
        // Going forward then back from page 0, or back then forward from page 1, must return to
        // the same page.
        int shown = pager.getCurrentItem();
        page(review, shown == 0);
        page(review, shown != 0);
        assertEquals(shown, pager.getCurrentItem());

        // Past the last page of new progress with schedules left, the next one can be taken.
        if (shown == 0) {
            page(review, true);
        }
        page(review, true);
        ok(dialogWith("You can continue to complete other progress"));
        waitUntil(review::isFinishing);
    }

    /** Hands the answers in and opens the review. */
    private static TestReviewActivity review(TestResultActivity result) {
        handedIn(result);
        result.findViewById(R.id.btn_test_result_review_button).performClick();
        return next(result, TestReviewActivity.class);
    }

    @Test
    public void reviewColoursTheMarkedWordWhereItStands() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        AppTestSupport.outline("bank-111");
        // The result is built straight from the answers InstanceData holds after the outline's
        // fetch, without taking the test.
        TestReviewActivity review = review(Robolectric.buildActivity(TestResultActivity.class).setup().get());
        View row = TestTakingTest.row((RecyclerView) TestTakingTest.row(reviewRows(review), 0)
                .findViewById(R.id.recycler_test_questions), 0);
        // The review row must place the colour span where the marked word stands, as the
        // test-taking row does.
        TestTakingTest.assertMarked(row, InstanceData.getInstance().questionMapByGuid.get("bank-111").get(0));
    }

    @Test
    public void reviewRowsBoundAgainShowOnlyTheirOwnQuestion() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        // In each bank the first and the last blank take the same row layout: the first is
        // answered wrong, with the second blank's answer, the others right.
        AppTestSupport.outline("bank-012", "bank-071", "bank-121");
        for (ArrayList<QuestionModelV1> page : InstanceData.getInstance().questionMapByGuid.values()) {
            // Each page's blanks are the sub-questions of its first question, and all are set
            // right before the first is overwritten with the second blank's answer, which makes it
            // wrong.
            ArrayList<QuestionModelV1> blanks = page.get(0).getQuestions();
            for (QuestionModelV1 blank : blanks) {
                InstanceData.getInstance().userAnswerMap.put(blank.getId(), Integer.parseInt(blank.getCorrect_id()));
            }
            InstanceData.getInstance().userAnswerMap.put(blanks.get(0).getId(), Integer.parseInt(blanks.get(1).getCorrect_id()));
        }
        TestReviewActivity review = review(Robolectric.buildActivity(TestResultActivity.class).setup().get());
        for (int p = 0; p < 3; p++) {
            RecyclerView rows = reviewRows(review);
            RecyclerView.ViewHolder group = rows.getChildViewHolder(TestTakingTest.row(rows, 0));
            RecyclerView blanks = group.itemView.findViewById(R.id.recycler_test_questions);
            RecyclerView.ViewHolder first = blanks.getChildViewHolder(TestTakingTest.row(blanks, 0));
            // The holder's view type picks the row layout, and this array maps types 0, 1 and 2 to
            // the left, middle and right id suffixes.
            String side = new String[]{"left", "middle", "right"}[first.getItemViewType()];
            View correct = TestTakingTest.view(first.itemView, "layout_word_select_correct_" + side);
            // The first blank was answered wrong, so its row shows the correct answer.
            assertEquals(View.VISIBLE, correct.getVisibility());
            ((ReviewWordSelectionAdapter) blanks.getAdapter()).onBindViewHolder(first, blanks.getAdapter().getItemCount() - 1);
            assertEquals(side, View.GONE, correct.getVisibility());

            // The group's row bound again keeps one spacing between its options.
            ((ReviewContentGroupAdapter) rows.getAdapter()).onBindViewHolder(group, 0);
            // Exactly one decoration must remain on the option list; one added on every bind would
            // widen the spacing.
            assertEquals(1, ((RecyclerView) group.itemView.findViewById(R.id.recycler_test_answer_option)).getItemDecorationCount());
            // Pages 0 and 1 move on, and the last page stays so no closing dialog opens.
            if (p < 2) {
                page(review, true);
            }
        }
    }

    /** Taps the view showing the text as a touch does: the nearest clickable ancestor takes it. */
    private static boolean tap(View root, String text) {
        // The search is depth first and stops at the first TextView whose text matches exactly;
        // false means no such view was found.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View target = root;
            // The climb stops at the first ancestor with a click listener, the view a real touch
            // would reach.
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reviewOfPassagesShowsTheirLinesAndEachBlanksOwnTip() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        AppTestSupport.outline("bank-051", "bank-031", "bank-052");
        for (int id : new ArrayList<>(InstanceData.getInstance().userAnswerMap.keySet())) {
            // Every answer is set to its correct id, so each blank in the review shows its correct
            // answer's name, and that name is what tap looks for below.
            InstanceData.getInstance().userAnswerMap.put(id, Integer.parseInt(InstanceData.getInstance().questionModelMap.get(id).getCorrect_id()));
        }
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        handedIn(result);
        result.findViewById(R.id.btn_test_result_review_button).performClick();
        TestReviewActivity review = next(result, TestReviewActivity.class);
        ViewPager pager = review.findViewById(R.id.noScrollViewPager_review);
        for (int p = 0; p < 3; p++) {
            QuestionModelV1 parent = null;
            for (ArrayList<QuestionModelV1> group : InstanceData.getInstance().questionMapByGuid.values()) {
                // The page's title is a question type, and the group whose first question has that
                // type is the passage shown on this page.
                if (group.get(0).getType().equals(((ReviewPagerAdapter) pager.getAdapter()).getTitleAt(pager.getCurrentItem()))) {
                    parent = group.get(0);
                }
            }
            RecyclerView passage = TestTakingTest.row(reviewRows(review), 0).findViewById(R.id.recycler_test_questions);
            TestTakingTest.assertLines(parent, TestTakingTest.row(passage, 0));
            // The tip text view belongs to the page fragment, not the row, so it is read from the
            // fragment's view.
            TextView tip = ((ReviewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.text_review_fragment_uid);
            for (QuestionModelV1 blank : parent.getQuestions()) {
                // Tapping the text showing a blank's answer must change the page tip to that
                // blank's own tips.
                assertTrue(tap(TestTakingTest.row(passage, 0), InstanceData.getInstance().answerModelMap.get(Integer.parseInt(blank.getCorrect_id())).getName()));
                assertEquals(blank.getTips(), tip.getText().toString());
            }
            // Bound again, the passage shows what it showed.
            String shown = texts(TestTakingTest.row(passage, 0));
            // The passage's texts are compared before and after a rebind, to catch pieces added
            // twice or lost.
            passage.getAdapter().notifyDataSetChanged();
            assertEquals(shown, texts(TestTakingTest.row(passage, 0)));
            if (p < 2) {
                page(review, true);
            }
        }
    }

    @Test
    public void reviewPageRecreatedByTheSystemStillShowsAndGoesOn() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        TestResultActivity result = take(AppTestSupport.outline("bank-011"), 1101);
        handedIn(result);
        result.findViewById(R.id.btn_test_result_review_button).performClick();
        // After the recreate, the review's list is found on the new activity directly, since its
        // page fragment is rebuilt with it.
        TestReviewActivity review = AppTestSupport.recreate(next(result, TestReviewActivity.class));
        RecyclerView rows = review.findViewById(R.id.recycler_review_content);
        // The next button lives in the list's last row; bank-011 gives a single page, so the press
        // goes past the end and the closing dialog must appear.
        View bottom = TestTakingTest.row(rows, rows.getAdapter().getItemCount() - 1);
        bottom.findViewById(R.id.btn_bottom_button_next_page).performClick();
        dialogWith("You can continue to complete other progress");
    }

    @Test
    public void reviewEndsAsTheTestTypeSays() throws Exception {
        server = AppTestSupport.startServer();
        // This student has one schedule: it is the last progress.
        AppTestSupport.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "s1002", "ben1002", HomeActivity.class);
        // The wait is for this student's schedule list to arrive with its single entry, before the
        // test is taken.
        waitUntil(() -> InstanceData.getInstance().scheduleList.size() == 1);
        // With 1102 wrong, ending the review of the last schedule shows the completion dialog and
        // leads home.
        TestReviewActivity review = reviewToTheEnd(take(AppTestSupport.outline("bank-011"), 1101));
        ok(dialogWith("Complete all Progress !"));
        next(review, HomeActivity.class);
        // The new home screen loads corrections, and the correction test below needs 1102 to be in
        // the list.
        waitUntil(() -> InstanceData.getInstance().getCorrectionIdArray().length == 1);

        // Ending a correction test's review offers new progress and opens that outline.
        review = reviewToTheEnd(take(outline(InstanceData.TEST_TYPE_CORRECTION), 1102));
        ok(dialogWith("Start making new progress"));
        // The new progress it opens fetches its questions before the next test is taken.
        TextView progress = next(review, TestOutLineActivity.class).findViewById(R.id.text_outline_total_questions);
        waitUntil(() -> progress.getText().length() > 0);

        InstanceData.getInstance().reviewSelectionQuestionIdArray = new int[]{1101};
        // A review test's review goes home without any dialog to confirm.
        review = reviewToTheEnd(take(outline(InstanceData.TEST_TYPE_REVIEW), 1101));
        next(review, HomeActivity.class);
    }

    @Test
    public void everyQuestionTypeIsScoredAndReviewed() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        String[] banks = {"bank-011", "bank-012", "bank-021", "bank-022", "bank-031", "bank-041", "bank-051",
                "bank-052", "bank-061", "bank-071", "bank-101", "bank-111", "bank-121", "bank-161"};
        AppTestSupport.outline(banks);
        // Every answer right but one part of the composition, which then scores nothing.
        for (int id : new ArrayList<>(InstanceData.getInstance().userAnswerMap.keySet())) {
            QuestionModelV1 question = InstanceData.getInstance().questionModelMap.get(id);
            // Adding 1 gives id 24011 a different answer id from the correct one.
            InstanceData.getInstance().userAnswerMap.put(id, Integer.parseInt(question.getCorrect_id()) + (id == 24011 ? 1 : 0));
        }
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class).setup().get();
        // 25 scored items with 24 right gives 96 percent, as 24 / 25 = 0.96.
        assertEquals("25/24/96", text(result, R.id.text_test_result_answer_total) + "/"
                + text(result, R.id.text_test_result_answer_correct) + "/" + text(result, R.id.text_test_result_percent_value));

        TestReviewActivity review = reviewToTheEnd(result);
        ViewPager pager = review.findViewById(R.id.noScrollViewPager_review);
        // Each bank fills one review page.
        assertEquals(banks.length, pager.getAdapter().getCount());
        dialogWith("You can continue to complete other progress");
    }
}
