/*
 * Shows one word-composition exercise per question group, where tapping word chips fills the
 * group's blanks in order, followed by a final row with a submit button. The constructor wraps
 * each incoming model in a QuestionGroup holding its sub-question ids and the answer ids picked so
 * far. Binding, picking, reverting and submitting all read those picks. Each pick is also written
 * to the shared InstanceData answer map under the sub-question it fills, and revert writes 0 for
 * each of the group's sub-questions. Submit calls the submit listener only when the total number
 * of picks equals the total number of blanks; otherwise it shows a toast.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.AnswerListener;
import com.app.clceducation.clicks.DebouncedClickListener;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TestWordCompositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private HashMap<Integer, ArrayList<Integer>> userAnswerIds;
    /**
     * One group per incoming model, in list order; index i is adapter position i, and the position
     * just after the last group is the submit row.
     */
    private ArrayList<QuestionGroup> questionGroups;
    private AnswerListener hintListener;
    private ActionListener submitListener;

/**
 * The list order fixes the row order, so the badge on row i shows i + 1.
 */
public TestWordCompositionAdapter(Context context, ArrayList<QuestionModelV1> list, ActionListener submitListener, AnswerListener hintListener) {
        this.context = context;
        this.submitListener = submitListener;
        this.hintListener = hintListener;

        userAnswerIds = new HashMap<>();
        for (QuestionModelV1 questionModelV1 : list) {
            userAnswerIds.put(questionModelV1.getId(), new ArrayList<Integer>());
            }

        questionGroups = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            questionGroups.add(new QuestionGroup(list.get(i)));
        }
    }

    /**
     * The ordinal is the view-type int passed from getItemViewType to onCreateViewHolder; any
     * value other than the first constant's ordinal inflates the submit row.
     */
    enum Type{
        WordCompositionType01VH,
        BOTTOM
    }

/**
 * Holds the views of one group row. filledCount is its only per-holder state and is derived again
 * from the group's picks on every bind.
 */
class CompositionViewHolder extends RecyclerView.ViewHolder {


    LinearLayout answerContainer;
    BadgeView badge;
    BubbleLayout tipBubble;
    TextView tipText;
    TextView resultText;
    /**
     * Counts the blanks filled in the bound group, taken from its picks at each bind. The next
     * picked word answers questionIds[filledCount], and revert sets it back to 0.
     */
    int filledCount = 0;
    ImageButton revertButton;


    CompositionViewHolder(View itemview) {
        super(itemview);
        badge = itemview.findViewById(R.id.badge_answer_type3_number);
        answerContainer = itemview.findViewById(R.id.layout_answer_type3_number);
        revertButton = itemview.findViewById(R.id.btn_answer_type3_Revert);
        LinearLayout wrongLayout = itemview.findViewById(R.id.layout_type3_wrong_answer);
        TextView wrongResult = itemview.findViewById(R.id.text_answer_type3_wrong_result);
        resultText = itemview.findViewById(R.id.text_answer_type3_result);
        ImageView iv_correct = itemview.findViewById(R.id.iv_answer_type3_correct);
        View view_type3_line = itemview.findViewById(R.id.view_type3_under_line);
        tipBubble = itemview.findViewById(R.id.layout_bubble_word_composition_tip);
        tipText = itemview.findViewById(R.id.text_word_composition_tip);


    }
}

/**
 * Per-question state that outlives view holders, so scrolling a row away and back keeps its picks.
 * questionIds and correctIds run parallel to the sub-question list: entry i belongs to
 * sub-question i.
 */
class QuestionGroup {
    private String uid;
    private ArrayList<QuestionModelV1> questions;
    private ArrayList<AnswerModel> answers;
    /**
     * Answer ids in pick order; the k-th pick answers questionIds[k]. For example, picks [7, 3]
     * mean questionIds[0] got answer 7 and questionIds[1] got answer 3.
     */
    private ArrayList<Integer> selectedAnswerIds;
    private int[] questionIds;
    private String[] correctIds;



    QuestionGroup(QuestionModelV1 model) {
        uid = model.getUid();
        questions = model.getQuestions();
        answers = model.getAnswers();

        selectedAnswerIds = new ArrayList<>();

        correctIds = new String[questions.size()];
        questionIds = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            QuestionModelV1 question = questions.get(i);
            questionIds[i] = question.getId();
            correctIds[i] = question.getCorrect_id();
        }
    }

    public ArrayList<AnswerModel> getAnswers() {
        return answers;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }
}

/**
 * Last row of the list; it carries only the submit button.
 */
class CompositionBottomViewHolder extends RecyclerView.ViewHolder {


    private Button submitButton;

    CompositionBottomViewHolder(View itemView) {
        super(itemView);
        submitButton = itemView.findViewById(R.id.btn_answer_bottom_submit);
    }
}

// Every blank is filled once the number of picked answers equals the number of sub-questions
private boolean isAllAnswered() {
        // pickedCount counts picked words, not correct ones. For groups with 3 and 2 blanks and 3
        // and 1 picks, 4 != 5 gives false.
        int pickedCount = 0, totalCount = 0;

        for (QuestionGroup group : questionGroups) {
        pickedCount += group.selectedAnswerIds.size();
        totalCount += group.questionIds.length;
        }

        return pickedCount == totalCount;
        }

/**
 * Completeness is judged by counts only, so the listener's onDismiss runs whether or not the picks
 * are correct. While any blank is empty, the user gets a short toast instead.
 */
private void submitIfComplete() {
    if (isAllAnswered()) {
        submitListener.onDismiss();
    } else {
        Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
    }
}

/**
 * Builds one tappable word chip at least 50 by 30 dp, with 10 dp side padding and a 2 dp left
 * margin. The tag holds the answer id, and the label is looked up by that id in the shared
 * answerModelMap rather than taken from the group's AnswerModel.
 */
private TextView createAnswerView(int answerId) {
    TextView textView = new TextView(context);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setMinimumWidth(AppUtils.dpToPx(context, 50));
    textView.setMinimumHeight(AppUtils.dpToPx(context, 30));
    textView.setPadding(AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 10), 0);
    params.setMargins(AppUtils.dpToPx(context, 2), 0, 0, 0);
    textView.setLayoutParams(params);
    textView.setGravity(Gravity.CENTER);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    textView.setTextColor(AppUtils.getColor(context, R.color.colorBlack));
    textView.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_word_select));
    textView.setTag(answerId);
    String name = InstanceData.getInstance().answerModelMap.get(answerId).getName();
    textView.setText(name);

    return textView;
}

@Override
public int getItemCount() {
    // One row per group plus the trailing submit row: two groups give 3 items, with positions 0
    // and 1 for the groups and 2 for submit.
    return questionGroups == null ? 0 : questionGroups.size() + 1;
}
@Override
public int getItemViewType(int position) {
    Type type;
    // Only the position just past the last group gets the bottom type.
    if (position == questionGroups.size()) {
        type = Type.BOTTOM;
    } else {
        type = Type.WordCompositionType01VH;
    }

    return type.ordinal();
}

@Override
public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof CompositionViewHolder) {
        final CompositionViewHolder viewHolder =
        (CompositionViewHolder) holder;
        final QuestionGroup group = questionGroups.get(position);
        // Badges number the groups from 1.
        viewHolder.badge.setBadgeCount(position + 1);
        viewHolder.tipText.setText(group.uid);

        // The holder may have shown another group, or this one before: it shows this group's picks.
        viewHolder.answerContainer.removeAllViews();
        viewHolder.filledCount = group.selectedAnswerIds.size();
        // Rebuilding the result text from the stored picks keeps it in step with filledCount. For
        // example, picks whose names are "un" and "do" show "undo" and set filledCount to 2.
        viewHolder.resultText.setText("");
        for (int selectedId : group.selectedAnswerIds) {
            viewHolder.resultText.append(InstanceData.getInstance().answerModelMap.get(selectedId).getName());
        }

        // Toggles the tip bubble that shows the uid. The loop below sets another badge listener
        // whenever the group has at least one answer, and a view keeps only its last listener, so
        // this toggle stays in effect only for a group with no answers.
        viewHolder.badge.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        viewHolder.tipBubble.setVisibility(viewHolder.tipBubble.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }
        });

        // Chips are recreated on every bind in the group's answer order. Words already picked stay
        // in the row as INVISIBLE, which keeps their space, so the remaining chips hold their
        // places and revert can show them again.
        for (int i = 0; i < group.getAnswers().size(); i++) {

            final int answerId = group.getAnswers().get(i).getId();
            final TextView textView = createAnswerView(answerId);

            if (group.selectedAnswerIds.contains(answerId)) {
                textView.setVisibility(View.INVISIBLE);
            }

            viewHolder.answerContainer.addView(textView);

            // Set once per chip, each time with the same action; only the last one set runs.
            viewHolder.badge.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        hintListener.onShowUid(group.uid);
        }
        });


        // Picking a word fills the next blank and hides the word
        textView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Once every blank is filled, a spare word has none left to take.
        if (viewHolder.filledCount == group.questionIds.length) {
            return;
        }
        // The pick is recorded before filledCount moves, so the blank index read next is the one
        // this word fills. With 3 blanks and 1 earlier pick, this word fills questionIds[1] and
        // filledCount becomes 2.
        group.selectedAnswerIds.add(answerId);
        int questionId = group.questionIds[viewHolder.filledCount];
        InstanceData.getInstance().setUserAnswerMapData(questionId, answerId);
        String beforeResult = viewHolder.resultText.getText().toString();
        String currentResult = beforeResult + textView.getText().toString();
        viewHolder.resultText.setText(currentResult);
        // Hiding the chip rather than removing it keeps it available for revert and stops the same
        // word from being picked twice.
        textView.setVisibility(View.INVISIBLE);
        viewHolder.filledCount++;
        }
        });
        }

        // Undoes all of this group's picks at once: the text, the pick list, the stored answers
        // and the chip visibility. It then resets filledCount so the next pick fills the first
        // blank again.
        viewHolder.revertButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

        viewHolder.resultText.setText("");
        group.selectedAnswerIds.clear();

        for (int questionId : group.getQuestionIds()) {
        // 0 stands for no answer, the same value the fill adapter's submit check counts as empty.
        InstanceData.getInstance().setUserAnswerMapData(questionId, 0);
        }

        for (int i = 0; i < viewHolder.answerContainer.getChildCount(); i++) {
        viewHolder.answerContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }

        viewHolder.filledCount = 0;
        }
        });
        } else if (holder instanceof CompositionBottomViewHolder) {
        final CompositionBottomViewHolder viewHolder = (CompositionBottomViewHolder) holder;
        viewHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
@Override
public void onDebouncedClick(View v) {
        submitIfComplete();
        }
        });
        }
        }


@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any other view type falls through to the bottom row layout.
    if (viewType == Type.WordCompositionType01VH.ordinal()) {
        return new CompositionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_word_composition, parent, false));
    } else {
        return new CompositionBottomViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, parent, false));
    }
}
}
