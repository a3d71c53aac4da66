/*
 * Shows each fill-in question as a flowing MyAutoLayout made of text pieces and numbered blanks,
 * each blank showing its answer chips between brackets, followed by a final row with a submit
 * button. On bind, the question text is cut at "<_>" markers and passed through
 * AppUtils.splitIntoChunks. Plain chunks go through addTextParts, and each "dot" chunk takes the
 * next sub-question via blankIndex. A blank's chips are kept in InstanceData's per-sub-question
 * list, so a click can reset the sibling chips and store the picked answer id in the shared answer
 * map. Submit checks that map for every sub-question id collected during binding and calls the
 * submit listener only when none of them holds 0.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.AnswerListener;
import com.app.clceducation.clicks.DebouncedClickListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.app.clceducation.view.MyAutoLayout;

import java.util.ArrayList;

public class TestWordFillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<QuestionModelV1> questions;
    /**
     * Sub-question ids gathered while rows are bound; only rows bound at least once contribute. A
     * rebind appends the same ids again, which does not change the result of submitIfAnswered.
     */
    private ArrayList<Integer> questionIds;
    private ActionListener submitListener;
    private AnswerListener hintListener;
    /**
     * Adapter-wide counter reset at the start of each question bind. It numbers that question's
     * blanks from 0 and indexes its sub-question list, so a question needs at least as many
     * sub-questions as it has "dot" chunks.
     */
    private int blankIndex = 0;

public TestWordFillAdapter(Context context, ArrayList<QuestionModelV1> list, ActionListener submitListener, AnswerListener hintListener) {
        this.context = context;
        this.questions = list;
        this.submitListener = submitListener;
        this.hintListener = hintListener;
        questionIds = new ArrayList<>();
        }

/**
 * Counts the collected ids whose stored answer is still 0. For example, ids [11, 12] with answers
 * 5 and 0 give a count of 1 and a toast. With no ids collected the count is 0 and onDismiss runs.
 */
private void submitIfAnswered() {
        int count =0;
        for (Integer id : questionIds) {
        if(InstanceData.getInstance().getUserAnswerMapData(id)==0){
        count++;
        }
        }
        if(count==0) {
            submitListener.onDismiss();
        } else {
            Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
        }
        }

/**
 * Chip for one answer option: 30 dp high, at least 80 dp wide and bold 14 sp, with 5 px side
 * margins given as raw pixels. The context argument builds the view, while the context field
 * converts dp.
 */
private TextView createOptionView(Context context) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
    TextView textview = new TextView(context);
    lp.rightMargin = 5;
    lp.leftMargin = 5;

    textview.setLayoutParams(lp);
    textview.setMinWidth(AppUtils.dpToPx(this.context, 80));
    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
    textview.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
    textview.setBackgroundResource(R.drawable.bg_answer_word_select);
    textview.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    textview.setGravity(Gravity.CENTER_VERTICAL);
    return textview;
}


/**
 * Row holding the 25 dp numbered badge for a blank. The index is zero-based and the badge shows
 * index + 1, so the first blank of each question reads 1.
 */
private LinearLayout createBadgeRow(final int index) {

    LinearLayout badgeRow = new LinearLayout(this.context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
    badgeRow.setGravity(Gravity.CENTER_VERTICAL);
    badgeRow.setLayoutParams(lp);

    BadgeView badge = new BadgeView(this.context);
    LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(AppUtils.dpToPx(this.context,25), AppUtils.dpToPx(this.context,25));
    badgeLp.setMarginStart(AppUtils.dpToPx(this.context,10));
    badgeLp.gravity = Gravity.CENTER_VERTICAL;
    badge.setLayoutParams(badgeLp);
    badge.setBadgeCount(index+1);
    badgeRow.addView(badge);
    return badgeRow;
}

/**
 * Wraps one chip so that each option is its own child of the flowing layout.
 */
private LinearLayout createOptionRow() {
    LinearLayout answerRow = new LinearLayout(this.context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.leftMargin = 5;
    lp.rightMargin = 5;
    answerRow.setLayoutParams(lp);
    return  answerRow;
}

/**
 * Plain text piece, 30 dp high and 16 sp, used for question text, brackets and line breaks.
 */
private TextView createTextView(Context context) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context,30));
    TextView textView = new TextView(context);
    textView.setLayoutParams(lp);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    textView.setTextColor(AppUtils.getColor(this.context,R.color.colorBlack));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

    return textView;
}


// A newline marks a line break ("/n" in the question text is replaced by it)
private void addTextParts(final String partString, final MyAutoLayout myAutoLayout) {
    // A part without a newline becomes one view. Otherwise every character gets its own view so
    // the break can sit between them, e.g. "ab\nd" becomes "a", "b", break, "d".
    if (partString.contains("\n")) {
        for (int i = 0; i < partString.length(); i++) {
            String sub = partString.charAt(i) + "";
            if (sub.equals("\n")) {
                TextView textViewNextRow = createTextView(context);
                textViewNextRow.setText("\n");
                textViewNextRow.setTag("changeLine");
                myAutoLayout.addView(textViewNextRow);
            } else {
                TextView textView = createTextView(context);
                textView.setText(sub);
                myAutoLayout.addView(textView);
            }

        }
    } else {
        TextView textView = createTextView(context);
        textView.setText(partString);
        myAutoLayout.addView(textView);
    }
}


@Override
public int getItemCount() {
    // The questions plus the submit row: with 4 questions, positions 0 to 3 are questions and 4 is
    // submit.
    return questions == null ? 0 : questions.size() + 1;
}

@Override
public int getItemViewType(int position) {
    Type type;
    if (position == questions.size()) {
        type = Type.BOTTOM;
    } else {
        type = Type.WordFillVH;
    }

    return type.ordinal();
}
@Override
public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if(holder instanceof FillViewHolder) {

        // Each question numbers its blanks from the start, whatever value the last bound row left
        // behind.
        blankIndex = 0;
        final FillViewHolder viewHolder  = (FillViewHolder) holder;
        // A recycled row is laid out again from the start.
        viewHolder.autoLayout.removeAllViews();
        final QuestionModelV1 question = this.questions.get(position);
        ArrayList<QuestionModelV1> answerQuestions = question.getQuestions();
        // "/n" becomes a newline before splitting, and addTextParts later turns that into a line
        // break.
        String questionString = question.getName().replace("/n","\n");
        // split drops the "<_>" markers; the pieces then go through AppUtils.splitIntoChunks, and
        // this loop walks its output in order.
        String[] stringList = questionString.split("<_>");
        ArrayList<String> dataList = AppUtils.splitIntoChunks(stringList);

        for (int i = 0; i < dataList.size(); i++) {
            // "dot" marks a blank with its answer options
            if (dataList.get(i).equals("dot")) {
                TextView openBracketView = createTextView(this.context);
                openBracketView.setText("( ");

                LinearLayout badgeRow = createBadgeRow(blankIndex);
                badgeRow.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Every blank of a question reports the question's uid, not the sub-question's.
        hintListener.onShowUid(question.getUid());
        }
        });

                viewHolder.autoLayout.addView(badgeRow);
                viewHolder.autoLayout.addView(openBracketView);

                final QuestionModelV1 answerQuestion = answerQuestions.get(blankIndex);
                questionIds.add(answerQuestion.getId());
                // Chips of an earlier bind are no longer shown, so they leave the list.
                InstanceData.getInstance().userAnswerObjectMap.remove(answerQuestion.getId());
                for (int j = 0; j < answerQuestion.getAnswers().size(); j++) {
                    final TextView optionView = createOptionView(this.context);
                    optionView.setText(answerQuestion.getAnswers().get(j).getName());
                    optionView.setTag(answerQuestion.getAnswers().get(j).getId());
                    // A rebind keeps the chip already chosen highlighted.
                    if (InstanceData.getInstance().getUserAnswerMapData(answerQuestion.getId()) == answerQuestion.getAnswers().get(j).getId()) {
                        optionView.setBackgroundResource(R.drawable.bg_answer_word_selected);
                    }

                    final LinearLayout answerRow = createOptionRow();
                    answerRow.addView(optionView);
                    viewHolder.autoLayout.addView(answerRow);
                    // Registers the chip in the shared list for this sub-question; the next loop
                    // reads that list back to attach listeners.
                    InstanceData.getInstance().setUserAnswerObjectList(answerQuestion.getId(),optionView);
                }


                // Listeners are attached only after every chip of this blank is registered, so
                // each click can reach all of its siblings.
                for(int j=0;j<InstanceData.getInstance().getUserAnswerObjectList(answerQuestion.getId()).size();j++){
                    final ArrayList<TextView> userAnswerObjectList = (ArrayList) InstanceData.getInstance().getUserAnswerObjectList(answerQuestion.getId());
                    final TextView optionView = userAnswerObjectList.get(j);
                    optionView.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view) {
        // Only one chip per blank looks selected: every sibling goes back to the plain background
        // before the tapped one is highlighted. Its tag, the answer id, replaces any earlier pick
        // for this sub-question.
        for(TextView chip : userAnswerObjectList){
        chip.setBackgroundResource(R.drawable.bg_answer_word_select);
        }
        view.setBackgroundResource(R.drawable.bg_answer_word_selected);
        InstanceData.getInstance().setUserAnswerMapData(answerQuestion.getId(),(Integer)optionView.getTag());
        }
        });
                }
                TextView closeBracketView = createTextView(this.context);
                closeBracketView.setText(") ");
                viewHolder.autoLayout.addView(closeBracketView);
                // Moves to the next sub-question for the next "dot" chunk.
                blankIndex++;

            } else {
                addTextParts(dataList.get(i), viewHolder.autoLayout);
            }
        }
    } else if(holder instanceof FillBottomViewHolder) {
        final FillBottomViewHolder bottomViewHolder = (FillBottomViewHolder) holder;
        // The submit check runs on each tap and looks only at ids gathered while binding.
        bottomViewHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
@Override
public void onDebouncedClick(View view) {
        submitIfAnswered();
        }
        });
        }
        }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any other view type inflates the shared bottom button layout.
    if (viewType == Type.WordFillVH.ordinal()) {
        return new FillViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_article_fill, parent, false));
    } else {
        return new FillBottomViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, parent, false));
    }
}

class FillBottomViewHolder extends RecyclerView.ViewHolder {

    private Button submitButton;

    public FillBottomViewHolder(View itemView) {
        super(itemView);
        submitButton = itemView.findViewById(R.id.btn_answer_bottom_submit);
    }
}

/**
 * Holds only the flowing layout, which every bind empties and refills.
 */
public class FillViewHolder extends RecyclerView.ViewHolder {
    private MyAutoLayout autoLayout;
    public FillViewHolder(View itemView) {
        super(itemView);
        autoLayout = itemView.findViewById(R.id.layout_auto);

    }
}



/**
 * Separate from the composition adapter's enum; the ordinal is the view-type int passed from
 * getItemViewType to onCreateViewHolder.
 */
enum Type{
    WordFillVH,
    BOTTOM
}
}
