/*
 * Builds the review list for four-option multiple-choice questions: each row shows a numbered
 * badge, the question title, four answers and a tip text. Each row is colored by comparing the
 * user's stored answer id from InstanceData with the question's correct id. Correct, wrong and
 * unanswered questions each get their own styling. Tapping the badge toggles a question bubble,
 * and tapping any answer toggles one shared tip bubble, which pointTipToAnswer first moves above
 * the tapped answer with a ConstraintSet. The first question's type decides for all rows whether
 * answer text is rendered as HTML with a highlighted blank, and rows are kept out of recycling so
 * per-row view changes stay with their question.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

/**
 * Binds every position to one row layout; the list passed in is the data read on each bind, so
 * changes to it show after the usual notify calls.
 */
public class MultiChoiceReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<QuestionModelV1> questions;
    /**
     * Read once from the first question, so every row is styled by that type even if later
     * questions differ.
     */
    private String  questionType = "";

    public MultiChoiceReviewAdapter(Context context, ArrayList<QuestionModelV1> questions) {
        this.context = context;
        this.questions = questions;
        // The list must be non-null and hold at least one question here, because get(0) is read at
        // construction.
        questionType = questions.get(0).getType();
    }

    /**
     * Turns the first "<...>" pair into an HTML font tag around the inner text, e.g. "go <to>
     * school" gives start 3 and end 6, so "go " + font-open + "to" + font-close + " school". Only
     * the first pair is changed. With no "<" or ">" the index is -1, substring throws, and the
     * name comes back unchanged.
     */
    private String highlightBlank(String name){
        try{
            int startIndex = name.indexOf("<");
            int endIndex = name.indexOf(">");

            return name.substring(0,startIndex) + "<font color='#0048ff'>" + name.substring(startIndex + 1,endIndex) + "</font>" + name.substring(endIndex + 1);
        }
        catch (Exception e){
            e.printStackTrace();
            return name;
        }
    }

    /**
     * Gives all four answer layouts the same toggle on the single tip bubble. A tap while the
     * bubble is visible hides it, even on a different answer; a tap while hidden moves it to that
     * answer, then shows it. Called on each bind, so the listeners are replaced each time.
     */
    private void bindAnswerClicks(ChoiceViewHolder holder) {
        holder.answerLayoutA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving happens only on the hidden-to-visible path, so the bubble is never shown
                // at a stale position.
                if (holder.tipBubble.getVisibility() == View.VISIBLE) {
                    holder.tipBubble.setVisibility(View.GONE);
                } else {
                    pointTipToAnswer(holder.rootLayout, "A");
                    holder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.answerLayoutB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.tipBubble.getVisibility() == View.VISIBLE) {
                    holder.tipBubble.setVisibility(View.GONE);
                } else {
                    pointTipToAnswer(holder.rootLayout, "B");
                    holder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.answerLayoutC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.tipBubble.getVisibility() == View.VISIBLE) {
                    holder.tipBubble.setVisibility(View.GONE);
                } else {
                    pointTipToAnswer(holder.rootLayout, "C");
                    holder.tipBubble.setVisibility(View.VISIBLE);

                }
            }
        });

        holder.answerLayoutD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.tipBubble.getVisibility() == View.VISIBLE) {
                    holder.tipBubble.setVisibility(View.GONE);
                } else {
                    pointTipToAnswer(holder.rootLayout, "D");
                    holder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies the container's current constraints, pins the tip bubble's start and end to the
     * chosen answer's start and end, which centers it horizontally over that answer, and pins its
     * bottom to the answer's top so it sits just above. Then it writes the set back. Any label
     * other than A to D adds no connections, and applyTo just reapplies the cloned constraints.
     */
    private void pointTipToAnswer(ConstraintLayout containerView, String optionLabel) {
        ConstraintSet constraintSet = new ConstraintSet();

        //clone the container view
        constraintSet.clone(containerView);
        switch (optionLabel) {
            case "A":
                // Margins of 0 keep the bubble flush against the answer's top edge.
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.START, R.id.layout_answer_type1_a,
                        ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.END, R.id.layout_answer_type1_a,
                        ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type1_a,
                        ConstraintSet.TOP, 0);
                break;
            case "B":
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.START, R.id.layout_answer_type1_b,
                        ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.END, R.id.layout_answer_type1_b,
                        ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type1_b,
                        ConstraintSet.TOP, 0);
                break;
            case "C":
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.START, R.id.layout_answer_type1_c,
                        ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.END, R.id.layout_answer_type1_c,
                        ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type1_c,
                        ConstraintSet.TOP, 0);
                break;
            case "D":
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.START, R.id.layout_answer_type1_d,
                        ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.END, R.id.layout_answer_type1_d,
                        ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type1_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type1_d,
                        ConstraintSet.TOP, 0);
                break;
        }

        //set the constraint
        constraintSet.applyTo(containerView);
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list instead of a crash.
        return questions == null ? 0: questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ChoiceViewHolder, so this cast path handles every
        // row.
        if (holder instanceof ChoiceViewHolder) {
            ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
            QuestionModelV1 curQuestion = questions.get(position);


            choiceViewHolder.uidText.setText(curQuestion.getUid());
            // A question without tips shows the literal text "null".
            choiceViewHolder.correctTipText.setText(curQuestion.getTips() == null ? "null" : curQuestion.getTips());

            // Positions are 0-based, so the badge shows 1 for the first question.
            choiceViewHolder.badge.setBadgeCount(position + 1);
            // The badge only toggles the question bubble; it does not touch the tip bubble.
            choiceViewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (choiceViewHolder.questionBubble.getVisibility() == View.VISIBLE) {
                        choiceViewHolder.questionBubble.setVisibility(View.GONE);
                    } else {
                        choiceViewHolder.questionBubble.setVisibility(View.VISIBLE);

                    }
                }
            });

            // Each question must have at least four answers, since indexes 0 to 3 are read
            // directly. Only the type "Question041" sends answer names through highlightBlank and
            // Html.fromHtml; other types show the raw names.
            if (questionType.equals("Question041")) {
                choiceViewHolder.answerAContent.setText(Html.fromHtml(highlightBlank(curQuestion.getAnswers().get(0).getName())));
                choiceViewHolder.answerBContent.setText(Html.fromHtml(highlightBlank(curQuestion.getAnswers().get(1).getName())));
                choiceViewHolder.answerCContent.setText(Html.fromHtml(highlightBlank(curQuestion.getAnswers().get(2).getName())));
                choiceViewHolder.answerDContent.setText(Html.fromHtml(highlightBlank(curQuestion.getAnswers().get(3).getName())));
            }
            else {
                choiceViewHolder.answerAContent.setText(curQuestion.getAnswers().get(0).getName());

                choiceViewHolder.answerBContent.setText(curQuestion.getAnswers().get(1).getName());

                choiceViewHolder.answerCContent.setText(curQuestion.getAnswers().get(2).getName());

                choiceViewHolder.answerDContent.setText(curQuestion.getAnswers().get(3).getName());
            }

            //set default style
            choiceViewHolder.answerLayoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            choiceViewHolder.answerATitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));

            choiceViewHolder.answerLayoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            choiceViewHolder.answerBTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));

            choiceViewHolder.answerLayoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            choiceViewHolder.answerCTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));

            choiceViewHolder.answerLayoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            choiceViewHolder.answerDTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));

            // Rebinds the answer taps to this row's own root layout and tip bubble.
            bindAnswerClicks(choiceViewHolder);

            // A stored value of 0 is treated below as "not answered".
            int userAnsId = InstanceData.getInstance().getUserAnswerMapData(curQuestion.getId());
            // correct_id is held as a string, so a non-numeric value throws NumberFormatException
            // and the bind fails.
            int correctAnsId = Integer.parseInt(curQuestion.getCorrect_id());

            // The answer's index in the list picks the slot, so answer 0 is A and 3 is D. For
            // example, with answer ids [12, 15, 18, 20] and correct id "18", index 2 matches and
            // slot C gets the correct style. Answers past index 3 match no case and are not shown.
            if (userAnsId == correctAnsId) {
                // Correct answer: only the matching slot is marked, and no tip image is shown.
                for (int ai=0; ai<curQuestion.getAnswers().size(); ai++) {
                    AnswerModel answer = curQuestion.getAnswers().get(ai);
                    if (answer.getId() == correctAnsId) {
                        switch (ai) {
                            case 0:
                                choiceViewHolder.answerLayoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                choiceViewHolder.answerATitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 1:
                                choiceViewHolder.answerLayoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                choiceViewHolder.answerBTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 2:
                                choiceViewHolder.answerLayoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                choiceViewHolder.answerCTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 3:
                                choiceViewHolder.answerLayoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                choiceViewHolder.answerDTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                        }
                    }
                }
            }
            else {
                if (userAnsId == 0) { //If not answered, mark the correct answer and show its tip
                    // Only this unanswered branch shows a tip image. tipImage visibility is not
                    // reset above, so it relies on rows not being recycled.
                    for (int ai=0; ai<curQuestion.getAnswers().size(); ai++) {
                        AnswerModel answer = curQuestion.getAnswers().get(ai);
                        if (answer.getId() == correctAnsId) {
                            switch (ai) {
                                case 0:
                                    choiceViewHolder.tipImageA.setVisibility(View.VISIBLE);
                                    choiceViewHolder.answerLayoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerATitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 1:
                                    choiceViewHolder.tipImageB.setVisibility(View.VISIBLE);
                                    choiceViewHolder.answerLayoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerBTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 2:
                                    choiceViewHolder.tipImageC.setVisibility(View.VISIBLE);
                                    choiceViewHolder.answerLayoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerCTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 3:
                                    choiceViewHolder.tipImageD.setVisibility(View.VISIBLE);
                                    choiceViewHolder.answerLayoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerDTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                            }
                        }
                    }
                }
                else {
                    // Wrong answer: the correct slot gets the correct style and the user's slot
                    // gets the wrong style. With ids [12, 15, 18, 20], user 15 and correct 18,
                    // slot B is marked wrong and slot C correct.
                    for (int ai = 0; ai < curQuestion.getAnswers().size(); ai++) {
                        AnswerModel answer = curQuestion.getAnswers().get(ai);
                        if (answer.getId() == correctAnsId) {
                            switch (ai) {
                                case 0:
                                    choiceViewHolder.answerLayoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerATitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 1:
                                    choiceViewHolder.answerLayoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerBTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 2:
                                    choiceViewHolder.answerLayoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerCTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                                case 3:
                                    choiceViewHolder.answerLayoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                    choiceViewHolder.answerDTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                    break;
                            }
                        } else if (answer.getId() == userAnsId) {
                            switch (ai) {
                                case 0:
                                    choiceViewHolder.answerLayoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                    choiceViewHolder.answerATitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                    break;
                                case 1:
                                    choiceViewHolder.answerLayoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                    choiceViewHolder.answerBTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                    break;
                                case 2:
                                    choiceViewHolder.answerLayoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                    choiceViewHolder.answerCTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                    break;
                                case 3:
                                    choiceViewHolder.answerLayoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                    choiceViewHolder.answerDTitle.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                    break;
                            }
                        }
                    }
                }
            }

            if (curQuestion.getType().equals("Question111")) {
                String questionName = curQuestion.getName();

                int startIndex = questionName.indexOf("<");
                int endIndex = questionName.indexOf(">");

                String answerWord = questionName.substring(startIndex + 1, endIndex);

                String result = questionName.substring(0,startIndex) + answerWord + questionName.substring(endIndex+1,questionName.length());
                // The answer word stands where "<" stood, even when it also occurs earlier.
                startIndex = result.indexOf(answerWord, startIndex);
                SpannableString ss = new SpannableString(result);
                // The span covers only the answer word, e.g. 2 to 4 for "am", colored with the
                // title text color.
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTitleTextColor)), startIndex, startIndex + answerWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                choiceViewHolder.titleText.setText(ss);
            }
            else {
                // Other types show the "<_>" placeholder as a row of underscores.
                choiceViewHolder.titleText.setText(curQuestion.getName().replace("<_>", "_______"));
            }
        }

        // Keeps each row's views out of the recycle pool, so bubble visibility, moved tip
        // constraints and shown tip images stay with their question instead of reappearing on
        // another while scrolling.
        holder.setIsRecyclable(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout for every row; attachToRoot is false because RecyclerView adds the view
        // itself.
        return new MultiChoiceReviewAdapter.ChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_multi_choice_type01, parent, false));
    }

    /**
     * Looks up each row's views once, so binds and click handlers reuse the references.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        TextView titleText;
        TextView uidText;
        TextView correctTipText;

        TextView answerAContent;
        TextView answerBContent;
        TextView answerCContent;
        TextView answerDContent;

        TextView answerATitle;
        TextView answerBTitle;
        TextView answerCTitle;
        TextView answerDTitle;

        ConstraintLayout answerLayoutA;
        ConstraintLayout answerLayoutB;
        ConstraintLayout answerLayoutC;
        ConstraintLayout answerLayoutD;

        ImageView tipImageA;
        ImageView tipImageB;
        ImageView tipImageC;
        ImageView tipImageD;

        /**
         * Shown and hidden by the badge tap.
         */
        BubbleLayout questionBubble;

        /**
         * One bubble per row, moved among the four answers by pointTipToAnswer.
         */
        BubbleLayout tipBubble;

        /**
         * Container whose constraints pointTipToAnswer clones and rewrites to move the tip bubble.
         */
        ConstraintLayout rootLayout;

        ChoiceViewHolder(View itemView) {
            super(itemView);

            badge = itemView.findViewById(R.id.badge_answer_type1_number);
            titleText = itemView.findViewById(R.id.text_answer_type1_title);

            answerAContent = itemView.findViewById(R.id.text_answer_type1_a_content);
            answerBContent = itemView.findViewById(R.id.text_answer_type1_b_content);
            answerCContent = itemView.findViewById(R.id.text_answer_type1_c_content);
            answerDContent = itemView.findViewById(R.id.text_answer_type1_d_content);

            answerATitle = itemView.findViewById(R.id.text_answer_type1_a_title);
            answerBTitle = itemView.findViewById(R.id.text_answer_type1_b_title);
            answerCTitle = itemView.findViewById(R.id.text_answer_type1_c_title);
            answerDTitle = itemView.findViewById(R.id.text_answer_type1_d_title);

            answerLayoutA = itemView.findViewById(R.id.layout_answer_type1_a);
            answerLayoutB = itemView.findViewById(R.id.layout_answer_type1_b);
            answerLayoutC = itemView.findViewById(R.id.layout_answer_type1_c);
            answerLayoutD = itemView.findViewById(R.id.layout_answer_type1_d);

            tipImageA = itemView.findViewById(R.id.iv_answer_type1_a_tip);
            tipImageB = itemView.findViewById(R.id.iv_answer_type1_b_tip);
            tipImageC = itemView.findViewById(R.id.iv_answer_type1_c_tip);
            tipImageD = itemView.findViewById(R.id.iv_answer_type1_d_tip);

            uidText = itemView.findViewById(R.id.text_type1_uid);
            correctTipText = itemView.findViewById(R.id.text_type1_correct_tip);

            questionBubble = itemView.findViewById(R.id.layout_bubble01);

            tipBubble = itemView.findViewById(R.id.layout_bubble_type1_tip);

            rootLayout = itemView.findViewById(R.id.layout_root_type01);

            questionBubble.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
                @Override
                public void edge() {
                }
            });
        }
    }
}
