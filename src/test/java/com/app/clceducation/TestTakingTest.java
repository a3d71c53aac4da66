/*
 * Drives the test-taking screen for each question layout: choice rows, word selection with an
 * option grid, passages with blanks or chips, composition from tapped words, and the count-down.
 * start logs in, fetches the banks on the outline, keeps the outline's time and presses go. The
 * other helpers reach the current page's lists through the pager's adapter, scroll a row into view
 * and look views up by id name, so one helper serves several layouts. Each answer is checked both
 * on screen and in InstanceData.userAnswerMap, which the result screen scores later; ResultTest
 * reuses these package-private helpers. Time passes only as the main looper is idled one second at
 * a time.
 */
package com.app.clceducation;

import static com.app.clceducation.AppTestSupport.next;
import static com.app.clceducation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.clceducation.activity.HomeActivity;
import com.app.clceducation.activity.TestActivity;
import com.app.clceducation.activity.TestOutLineActivity;
import com.app.clceducation.activity.TestResultActivity;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import school.SchoolServer;

/** Taking a test: from the outline's "go" through every question type to the result. */
@RunWith(RobolectricTestRunner.class)
public class TestTakingTest {
    private SchoolServer server;
    /** The time the outline showed before "go". */
    private String outlineTime;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in, fetches the banks on the outline and presses go. */
    private TestActivity start(String... banks) throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login(HomeActivity.class);
        TestOutLineActivity outline = AppTestSupport.outline(banks);
        // The outline's minutes and seconds are joined as "mm:ss", the same form the count-down
        // shows.
        outlineTime = ((TextView) outline.findViewById(R.id.text_outline_minutes)).getText() + ":"
                + ((TextView) outline.findViewById(R.id.text_outline_seconds)).getText();
        outline.findViewById(R.id.btn_outline_go).performClick();
        return next(outline, TestActivity.class);
    }

    static ViewPager pager(TestActivity test) {
        return test.findViewById(R.id.noScrollViewPager);
    }

    /** The current page's list of question rows (or the option grid). */
    static RecyclerView list(TestActivity test, int listId) {
        ViewPager pager = pager(test);
        // The current page is the fragment the pager adapter returns for the current item, and the
        // list is looked up in its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(listId);
    }

    /** The row at the position of the current page's question list, scrolled into view. */
    static View row(TestActivity test, int position) {
        return row(list(test, R.id.recycler_test_questions), position);
    }

    static View row(RecyclerView list, int position) {
        // The holder exists only after the list lays out again following the scroll, so the wait
        // covers that gap.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> T view(View row, String name) {
        // The id is found from its name at run time, so callers can build names such as
        // "text_answer_type1_" plus an option letter.
        return row.findViewById(row.getResources().getIdentifier(name, "id", row.getContext().getPackageName()));
    }

    private static String text(View row, String name) {
        return ((TextView) view(row, name)).getText().toString();
    }

    /** The question groups in page order. */
    private static List<ArrayList<QuestionModelV1>> pages() {
        return new ArrayList<>(InstanceData.getInstance().questionMapByGuid.values());
    }

    /** Presses the page's bottom button; its listener ignores a second press within a second. */
    static void submit(TestActivity test, int position) throws InterruptedException {
        // Real time is slept, just over a second, so a press made soon after another is not
        // ignored by the listener. The position is that of the page's bottom row.
        Thread.sleep(1100);
        view(row(test, position), "btn_answer_bottom_submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Drawable.ConstantState drawable(View view, int id) {
        return AppUtils.getDrawable(view.getContext(), id).getConstantState();
    }

    /** The page's hint bubble shows the code. */
    private static void assertHint(TestActivity test, String uid) {
        View page = ((FragmentPagerAdapter) pager(test).getAdapter()).getItem(pager(test).getCurrentItem()).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_bubble_testFragment).getVisibility());
        assertEquals(uid, ((TextView) page.findViewById(R.id.text_test_fragment_uid)).getText().toString());
    }

    private static void assertResultOpened(TestActivity test) {
        // The result activity is only checked as the next started intent; it is not built.
        assertEquals(TestResultActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choiceTypesTakeAnAnswerPerQuestion() throws Exception {
        TestActivity test = start("bank-011", "bank-021", "bank-041", "bank-101", "bank-111", "bank-161");
        List<ArrayList<QuestionModelV1>> pages = pages();
        assertEquals(6, pages.size());
        for (int p = 0; p < pages.size(); p++) {
            assertEquals(p, pager(test).getCurrentItem());
            ArrayList<QuestionModelV1> page = pages.get(p);
            // Question041 rows use the type2 layout; every other bank here uses type1.
            String t = page.get(0).getType().equals("Question041") ? "type2" : "type1";
            for (int i = 0; i < page.size(); i++) {
                QuestionModelV1 question = page.get(i);
                View row = row(test, i);
                // The shown title replaces "<_>" with seven underscores and drops the remaining
                // angle brackets.
                assertEquals(question.getName().replace("<_>", "_______").replaceAll("[<>]", ""), text(row, "text_answer_" + t + "_title"));
                for (int k = 0; k < 4; k++) {
                    assertEquals(question.getAnswers().get(k).getName().replaceAll("[<>]", ""), text(row, "text_answer_" + t + "_" + "abcd".charAt(k) + "_content"));
                }
                // Tapping the number badge shows the bubble holding the question's uid.
                view(row, "badge_answer_" + t + "_number").performClick();
                assertEquals(View.VISIBLE, view(row, t.equals("type1") ? "layout_bubble01" : "layout_bubble_type2_uid").getVisibility());
                assertEquals(question.getUid(), text(row, "text_" + t + "_uid"));
                // On the first page, before its last question is answered, a submit is refused
                // with a toast and the pager stays on page 0.
                if (p == 0 && i == page.size() - 1) {
                    submit(test, page.size());
                    assertEquals(0, pager(test).getCurrentItem());
                    assertEquals("Answer has not been completed", ShadowToast.getTextOfLatestToast());
                }
                // The option index varies by question and page: i = 1 on page p = 2 gives k = 3,
                // option "d".
                int k = (i + p) % 4;
                view(row, "text_answer_" + t + "_" + "abcd".charAt(k) + "_content").performClick();
                assertEquals(question.getAnswers().get(k).getId(), (int) InstanceData.getInstance().userAnswerMap.get(question.getId()));
                assertEquals(drawable(row, R.drawable.bg_answer_test_enable), view(row, "layout_answer_" + t + "_" + "abcd".charAt(k)).getBackground().getConstantState());
            }
            submit(test, page.size());
        }
        assertResultOpened(test);
    }

    /** The row's Question111 title colours its marked word where the brackets stood. */
    static void assertMarked(View row, QuestionModelV1 question) {
        // The title drops the brackets, so the text before '<' keeps its length and the span must
        // start at the raw name's index of '<'. In "Who runs? He <runs> fast." that is 13, not 4
        // where "runs" first occurs.
        Spanned title = (Spanned) ((TextView) view(row, "text_answer_type1_title")).getText();
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(question.getName().indexOf('<'), title.getSpanStart(span));
    }

    @Test
    public void markedWordIsColouredWhereItStandsNotWhereItFirstOccurs() throws Exception {
        TestActivity test = start("bank-111");
        // "Who runs? He <runs> fast."
        assertMarked(row(test, 0), pages().get(0).get(0));
    }

    /** Which of the three row layouts a word selection question takes. */
    private static String side(QuestionModelV1 question) {
        String name = question.getName();
        // "<word> rest" takes the left layout, "rest <word>" the right, and a name with the marked
        // word inside takes the middle.
        return name.startsWith("<") ? "left" : name.endsWith(">") ? "right" : "middle";
    }

    /** Taps the option at the position of the current page's option grid. */
    private static void option(TestActivity test, int position) {
        view(row(list(test, R.id.recycler_test_answer_option), position), "layout_answer_option").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean used(TestActivity test, int position) {
        // An option counts as used when its text is drawn in colorGray.
        int color = ((TextView) view(row(list(test, R.id.recycler_test_answer_option), position), "text_answer_option_content")).getCurrentTextColor();
        return color == test.getColor(R.color.colorGray);
    }

    @Test
    public void wordSelectionFillsBlanksFromTheOptions() throws Exception {
        TestActivity test = start("bank-012", "bank-022", "bank-071", "bank-121");
        List<ArrayList<QuestionModelV1>> pages = pages();
        assertEquals(4, pages.size());
        for (int p = 0; p < pages.size(); p++) {
            QuestionModelV1 parent = pages.get(p).get(0);
            ArrayList<QuestionModelV1> blanks = parent.getQuestions();
            // The option grid lists the parent question's answers in order.
            for (int k = 0; k < parent.getAnswers().size(); k++) {
                assertEquals(parent.getAnswers().get(k).getName(), text(row(list(test, R.id.recycler_test_answer_option), k), "text_answer_option_content"));
            }
            view(row(test, 0), "badge_word_select_number_" + side(blanks.get(0))).performClick();
            assertHint(test, parent.getUid());
            // The first option goes to the first blank, then moves to the second.
            for (int i = 0; i < 2; i++) {
                view(row(test, i), "layout_word_select_content_" + side(blanks.get(i))).performClick();
                // Tapping a blank shows the overlay view while the option grid is open; picking an
                // option hides it.
                assertEquals(View.VISIBLE, test.findViewById(R.id.view_test_activity).getVisibility());
                option(test, 0);
                assertEquals(View.GONE, test.findViewById(R.id.view_test_activity).getVisibility());
                assertEquals(parent.getAnswers().get(0).getName(), text(row(test, i), "text_word_select_wrong_" + side(blanks.get(i))));
                assertEquals(parent.getAnswers().get(0).getId(), (int) InstanceData.getInstance().userAnswerMap.get(blanks.get(i).getId()));
            }
            // The option moved to blank 1, so blank 0 is cleared on screen and its stored answer
            // is 0.
            assertEquals("", text(row(test, 0), "text_word_select_wrong_" + side(blanks.get(0))));
            assertEquals(0, (int) InstanceData.getInstance().userAnswerMap.get(blanks.get(0).getId()));
            assertTrue(used(test, 0));
            assertFalse(used(test, 1));
            // The second blank takes another option: the first one is free again.
            view(row(test, 1), "layout_word_select_content_" + side(blanks.get(1))).performClick();
            option(test, 1);
            assertFalse(used(test, 0));
            // Every other blank i takes option i, so this needs at least as many options as
            // blanks; blank 1 already holds option 1.
            for (int i = 0; i < blanks.size(); i++) {
                if (i != 1) {
                    view(row(test, i), "layout_word_select_content_" + side(blanks.get(i))).performClick();
                    option(test, i);
                }
            }
            for (int i = 0; i < blanks.size(); i++) {
                assertTrue(used(test, i));
                assertTrue(InstanceData.getInstance().userAnswerMap.get(blanks.get(i).getId()) != 0);
            }
            submit(test, blanks.size());
        }
        assertResultOpened(test);
    }

    @Test
    @Config(qualifiers = "land")
    public void anOptionAlsoLeavesABlankScrolledOffScreen() throws Exception {
        TestActivity test = start("bank-022");
        ArrayList<QuestionModelV1> blanks = pages().get(0).get(0).getQuestions();
        view(row(test, 0), "layout_word_select_content_" + side(blanks.get(0))).performClick();
        option(test, 0);
        RecyclerView list = list(test, R.id.recycler_test_questions);
        row(list, blanks.size());
        assertNull(list.findViewHolderForAdapterPosition(0));
        // Position 1's holder is used directly instead of through row, which would scroll blank 0
        // back into view.
        view(list.findViewHolderForAdapterPosition(1).itemView, "layout_word_select_content_" + side(blanks.get(1))).performClick();
        option(test, 0);
        // Option 0 leaves blank 0 even though its row is off the screen, both in the stored
        // answers and once the row is shown again.
        assertEquals(0, (int) InstanceData.getInstance().userAnswerMap.get(blanks.get(0).getId()));
        assertEquals("", text(row(test, 0), "text_word_select_wrong_" + side(blanks.get(0))));
    }

    /** The text view under root whose tag is the given id (a blank's question id or a chip's answer id). */
    private static TextView tagged(View root, int id) {
        // The tag is compared as an Integer, so a view tagged with anything else, or untagged,
        // never matches.
        if (root instanceof TextView && Integer.valueOf(id).equals(root.getTag())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = tagged(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first number badge under root as a touch does: the nearest clickable ancestor takes it. */
    private static boolean tapBadge(View root) {
        if (root instanceof BadgeView) {
            View target = root;
            // The climb stops at the first ancestor with a click listener, as a touch on the badge
            // would.
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapBadge(((ViewGroup) root).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The lines of the passage in a row: a view tagged "changeLine" starts the next one. */
    static List<String> lines(View row) {
        // The passage container is layout_auto when the row has one, else
        // layout_finish_conversation.
        ViewGroup passage = row.findViewById(R.id.layout_auto) != null ? row.findViewById(R.id.layout_auto) : row.findViewById(R.id.layout_finish_conversation);
        List<String> lines = new ArrayList<>();
        // There is always at least one line, and each child's text is added to the last line with
        // its newlines removed. Children "A", then "B" tagged changeLine, then "C" give ["A",
        // "BC"].
        lines.add("");
        for (int i = 0; i < passage.getChildCount(); i++) {
            if ("changeLine".equals(passage.getChildAt(i).getTag())) {
                lines.add("");
            }
            lines.set(lines.size() - 1, lines.get(lines.size() - 1) + AppTestSupport.texts(passage.getChildAt(i)).replace("\n", ""));
        }
        return lines;
    }

    /** Each line of the question's text ("/n" ends one) is shown on a line of its own, every letter kept. */
    static void assertLines(QuestionModelV1 question, View row) {
        // "/n" here is a literal slash and n in the question text. "I <_> it./nYes" expects two
        // lines: the first holds "I " and " it.", the second "Yes".
        String[] expected = question.getName().split("/n");
        List<String> shown = lines(row);
        assertEquals(shown.toString(), expected.length, shown.size());
        for (int k = 0; k < expected.length; k++) {
            for (String piece : expected[k].split("<_>")) {
                assertTrue(piece + " in " + shown, shown.get(k).contains(piece));
            }
        }
    }

    @Test
    public void articleConversationAndWordFillTakeAnOptionPerBlank() throws Exception {
        TestActivity test = start("bank-051", "bank-031", "bank-052");
        List<ArrayList<QuestionModelV1>> pages = pages();
        assertEquals(3, pages.size());
        for (int p = 0; p < pages.size(); p++) {
            QuestionModelV1 parent = pages.get(p).get(0);
            ArrayList<QuestionModelV1> blanks = parent.getQuestions();
            String shown = AppTestSupport.texts(row(test, 0)).replace("\n", "");
            // The name is split on blanks and line markers, and each piece must appear in the
            // row's joined text.
            for (String piece : parent.getName().split("<_>|/n")) {
                assertTrue(piece + " in " + shown, shown.contains(piece));
            }
            assertTrue(tapBadge(row(test, 0)));
            assertHint(test, parent.getUid());
            for (int i = 0; i < blanks.size(); i++) {
                QuestionModelV1 blank = blanks.get(i);
                AnswerModel answer;
                // Question052 offers chips inside each blank, and its second answer is tapped by
                // its answer id. The other types tap the blank, tagged with its question id, and
                // then pick option i from the grid.
                if (parent.getType().equals("Question052")) {
                    answer = blank.getAnswers().get(1);
                    TextView chip = tagged(row(test, 0), answer.getId());
                    chip.performClick();
                    assertEquals(drawable(chip, R.drawable.bg_answer_word_selected), chip.getBackground().getConstantState());
                } else {
                    answer = parent.getAnswers().get(i);
                    tagged(row(test, 0), blank.getId()).performClick();
                    option(test, i);
                    assertEquals(answer.getName(), tagged(row(test, 0), blank.getId()).getText().toString());
                    assertTrue(used(test, i));
                }
                assertEquals(answer.getId(), (int) InstanceData.getInstance().userAnswerMap.get(blank.getId()));
            }
            if (!parent.getType().equals("Question052")) {
                // The first option moves to the second blank and leaves the first one empty.
                tagged(row(test, 0), blanks.get(1).getId()).performClick();
                option(test, 0);
                assertEquals(parent.getAnswers().get(0).getName(), tagged(row(test, 0), blanks.get(1).getId()).getText().toString());
                assertEquals("", tagged(row(test, 0), blanks.get(0).getId()).getText().toString());
                assertEquals(0, (int) InstanceData.getInstance().userAnswerMap.get(blanks.get(0).getId()));
                // Blank 0 is empty, so the submit is refused and the pager stays on page p.
                submit(test, 1);
                assertEquals(p, pager(test).getCurrentItem());
                // Blank 1 takes option 1, which frees option 0, and blank 0 takes option 0 back,
                // so every blank is filled before the real submit.
                tagged(row(test, 0), blanks.get(1).getId()).performClick();
                option(test, 1);
                assertFalse(used(test, 0));
                tagged(row(test, 0), blanks.get(0).getId()).performClick();
                option(test, 0);
            }
            submit(test, 1);
            // After the last page the result opens and the pager stays on its last item, hence the
            // minimum.
            assertEquals(Math.min(p + 1, pages.size() - 1), pager(test).getCurrentItem());
        }
        assertResultOpened(test);
    }

    @Test
    public void passageFlowFitsItsTallestRowAndClosesOverAHiddenPiece() throws Exception {
        TestActivity test = start("bank-051");
        ViewGroup passage = (ViewGroup) row(test, 0);
        // The last row grows taller than the first, and the first piece is hidden.
        View last = passage.getChildAt(passage.getChildCount() - 1);
        // Doubling the last child's height makes its row the tallest; hiding child 0 checks that a
        // GONE piece takes no room.
        last.getLayoutParams().height = 2 * last.getHeight();
        passage.getChildAt(0).setVisibility(View.GONE);
        passage.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // The passage's height must end at the last child's bottom plus the bottom padding, so the
        // tallest row is fully shown.
        assertEquals(passage.getHeight() - passage.getPaddingBottom(), last.getBottom());
        // Child 0 is GONE, so child 1 moves to the start padding.
        assertEquals(passage.getPaddingStart(), passage.getChildAt(1).getLeft());
    }

    @Test
    public void passagesKeepTheirLettersAndLinesAndShowTheSameWhenBoundAgain() throws Exception {
        TestActivity test = start("bank-051", "bank-031", "bank-052");
        List<ArrayList<QuestionModelV1>> pages = pages();
        for (int p = 0; p < pages.size(); p++) {
            QuestionModelV1 parent = pages.get(p).get(0);
            ArrayList<QuestionModelV1> blanks = parent.getQuestions();
            RecyclerView list = list(test, R.id.recycler_test_questions);
            assertLines(parent, row(list, 0));
            boolean chips = parent.getType().equals("Question052");
            for (int i = 0; i < blanks.size(); i++) {
                if (chips) {
                    // For chips, the second answer of each blank is selected; the other types fill
                    // blank i with option i.
                    tagged(row(list, 0), blanks.get(i).getAnswers().get(1).getId()).performClick();
                } else {
                    tagged(row(list, 0), blanks.get(i).getId()).performClick();
                    option(test, i);
                }
            }
            // Bound again, as a recycled row is, the passage shows what it showed.
            String shown = AppTestSupport.texts(row(list, 0));
            // notifyDataSetChanged binds the row again, as recycling would, and the texts must
            // match what was shown before.
            list.getAdapter().notifyDataSetChanged();
            assertEquals(shown, AppTestSupport.texts(row(list, 0)));
            if (chips) {
                TextView chip = tagged(row(list, 0), blanks.get(0).getAnswers().get(1).getId());
                assertEquals(drawable(chip, R.drawable.bg_answer_word_selected), chip.getBackground().getConstantState());
            } else {
                // The first option still moves to the second blank, and leaves the first one empty.
                tagged(row(list, 0), blanks.get(1).getId()).performClick();
                option(test, 0);
                assertEquals(parent.getAnswers().get(0).getName(), tagged(row(list, 0), blanks.get(1).getId()).getText().toString());
                assertEquals("", tagged(row(list, 0), blanks.get(0).getId()).getText().toString());
                // Blank 0 then takes option 1, which blank 1 gave up, so the page is complete
                // before the submit.
                tagged(row(list, 0), blanks.get(0).getId()).performClick();
                option(test, 1);
            }
            submit(test, 1);
        }
        assertResultOpened(test);
    }

    @Test
    public void compositionBuildsTheSentenceFromTappedWords() throws Exception {
        TestActivity test = start("bank-061");
        QuestionModelV1 parent = pages().get(0).get(0);
        ArrayList<QuestionModelV1> parts = parent.getQuestions();
        // The word pool shows the parent's answers in order, one TextView per answer.
        ViewGroup words = view(row(test, 0), "layout_answer_type3_number");
        for (int k = 0; k < parent.getAnswers().size(); k++) {
            assertEquals(parent.getAnswers().get(k).getName(), ((TextView) words.getChildAt(k)).getText().toString());
        }
        assertTrue(tapBadge(row(test, 0)));
        assertHint(test, parent.getUid());
        StringBuilder sentence = new StringBuilder();
        for (int round = 0; round < 2; round++) {
            sentence.setLength(0);
            // Round 0 taps only the first two parts and is then reverted; round 1 taps them all.
            for (int i = 0; i < (round == 0 ? 2 : parts.size()); i++) {
                int answerId = Integer.parseInt(parts.get(i).getCorrect_id());
                TextView word = tagged(words, answerId);
                word.performClick();
                sentence.append(word.getText());
                // A tapped word turns invisible and its text is added to the sentence, with no
                // space between words.
                assertEquals(View.INVISIBLE, word.getVisibility());
                assertEquals(sentence.toString(), text(row(test, 0), "text_answer_type3_result"));
                assertEquals(answerId, (int) InstanceData.getInstance().userAnswerMap.get(parts.get(i).getId()));
                // One part is still missing at this point, so the submit is refused with the
                // toast.
                if (round == 1 && i == parts.size() - 2) {
                    submit(test, 1);
                    assertEquals("Answer has not been completed", ShadowToast.getTextOfLatestToast());
                }
            }
            if (round == 0) {
                view(row(test, 0), "btn_answer_type3_Revert").performClick();
                assertEquals("", text(row(test, 0), "text_answer_type3_result"));
                for (int k = 0; k < words.getChildCount(); k++) {
                    assertEquals(View.VISIBLE, words.getChildAt(k).getVisibility());
                }
                // Revert empties the sentence, shows every word again and resets the stored
                // answers to 0.
                assertEquals(0, (int) InstanceData.getInstance().userAnswerMap.get(parts.get(0).getId()));
            }
        }
        assertEquals("Iliketoread", sentence.toString());
        submit(test, 1);
        assertResultOpened(test);
    }

    @Test
    public void compositionRowBoundAgainKeepsItsPicksAndIgnoresASpareWord() throws Exception {
        TestActivity test = start("bank-061");
        QuestionModelV1 parent = pages().get(0).get(0);
        ArrayList<QuestionModelV1> parts = parent.getQuestions();
        for (int i = 0; i < parts.size(); i++) {
            // After two parts are picked, the row is bound again. It must not add the words a
            // second time, and it must keep the sentence and the hidden state of the words already
            // used.
            if (i == 2) {
                // A data change binds the row again.
                list(test, R.id.recycler_test_questions).getAdapter().notifyDataSetChanged();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(parent.getAnswers().size(), ((ViewGroup) view(row(test, 0), "layout_answer_type3_number")).getChildCount());
                assertEquals("Ilike", text(row(test, 0), "text_answer_type3_result"));
                assertEquals(View.INVISIBLE, tagged(row(test, 0), Integer.parseInt(parts.get(0).getCorrect_id())).getVisibility());
            }
            tagged(row(test, 0), Integer.parseInt(parts.get(i).getCorrect_id())).performClick();
            assertEquals(Integer.parseInt(parts.get(i).getCorrect_id()), (int) InstanceData.getInstance().userAnswerMap.get(parts.get(i).getId()));
        }
        // Every blank is filled: the word left over takes none.
        tagged(row(test, 0), parent.getAnswers().get(4).getId()).performClick();
        assertEquals("Iliketoread", text(row(test, 0), "text_answer_type3_result"));
        submit(test, 1);
        assertResultOpened(test);
    }

    @Test
    public void aPageRecreatedByTheSystemStillTakesTheAnswers() throws Exception {
        TestActivity started = start("bank-011");
        // Eleven ticks pass before the recreate and one after it. The first tick shows the
        // starting time, so 11 seconds have been counted down in all.
        seconds(11);
        TestActivity test = AppTestSupport.recreate(started);
        // The count-down goes on from where it stood.
        seconds(1);
        assertEquals("00:49", ((TextView) test.findViewById(R.id.text_test_count_down)).getText().toString());
        RecyclerView list = test.findViewById(R.id.recycler_test_questions);
        ArrayList<QuestionModelV1> page = pages().get(0);
        for (int i = 0; i < page.size(); i++) {
            // The recreated activity's page list is reached directly, and each question takes
            // option "a".
            view(row(list, i), "text_answer_type1_a_content").performClick();
            assertEquals(page.get(i).getAnswers().get(0).getId(), (int) InstanceData.getInstance().userAnswerMap.get(page.get(i).getId()));
        }
        view(row(list, page.size()), "btn_answer_bottom_submit").performClick();
        assertResultOpened(test);
    }

    /** Lets the seconds pass one by one, as the count-down reposts itself after each. */
    static void seconds(int count) {
        for (int i = 0; i < count; i++) {
            // Each idle runs the tick due within that second; the count-down posts its next tick
            // from there, so a single longer idle is not relied on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void countDownRunsOverTheWholeTestAndHandsTheTimeOn() throws Exception {
        TestActivity test = start("bank-011", "bank-021");
        assertEquals("01:30", outlineTime);
        TextView countDown = test.findViewById(R.id.text_test_count_down);
        // The first tick still shows the outline's time, and the second shows one second less.
        seconds(1);
        assertEquals(outlineTime, countDown.getText().toString());
        seconds(1);
        assertEquals("01:29", countDown.getText().toString());
        // The back key is sent down and up, and the test must not close while it runs.
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(test.isFinishing());
        // Time runs out on the first page: the page left is passed too and the test handed in.
        seconds(89);
        assertEquals("00:00", countDown.getText().toString());
        assertEquals(0, pager(test).getCurrentItem());
        seconds(1);
        assertEquals(1, pager(test).getCurrentItem());
        assertTrue(test.isFinishing());
        next(test, TestResultActivity.class);
        // The total is the outline's 01:30 in seconds.
        assertEquals(90, InstanceData.getInstance().totalSeconds);
        // The count-down showed 90 to 0 and moved on at the next tick, at -1.
        assertEquals(91, InstanceData.getInstance().spendSeconds);
    }
}
