/*
 * Renders a read-only review list of four-option multiple-choice questions in a RecyclerView, with
 * one row per QuestionModelV1. onBindViewHolder fills the stem, the option texts and the question
 * number, and resets every option to the neutral style. It then compares the answer id stored in
 * the InstanceData singleton with the question's correct id to colour options as correct, wrong or
 * revealed. Option text passes through highlightAnswer before HTML rendering so that one marked
 * span shows in blue. Tapping the badge toggles a bubble holding the question uid, and tapping an
 * option toggles a shared tip bubble that showTipForChoice first re-anchors above that option.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.text.Html;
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
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

/**
 * Has a single view type, so every row is a MultiChoiceViewHolder inflated from one layout.
 */
public class MultiChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; a null list makes getItemCount return 0, so no row
     * is bound.
     */
    private ArrayList<QuestionModelV1> questions;
    /**
     * Used to inflate rows and to load the option backgrounds.
     */
    private Context context;

    public MultiChoiceAdapter(Context context, ArrayList<QuestionModelV1> questions) {
        this.context = context;
        this.questions = questions;
    }

    /**
     * Wraps the text between the first '<' and the first '>' in a blue font tag for Html.fromHtml
     * and drops the brackets; for "I <am> here", start is 2 and end is 5, giving "I <font
     * color='#0048ff'>am</font> here". Only the first bracket pair is changed.
     */
    private String highlightAnswer(String str) {
        // If '<' is missing, indexOf gives -1 and substring throws, as it also does when '>' comes
        // before '<'; the exception is caught and the input is returned unchanged.
        try {
            int start = str.indexOf("<");
            int end = str.indexOf(">");
            return str.substring(0, start) + "<font color='#0048ff'>" + str.substring(start + 1, end) + "</font>" + str.substring(end + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the row root's layout params are resolved.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_multi_choice_type02, parent, false);
        return new MultiChoiceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiChoiceViewHolder) {
            MultiChoiceViewHolder viewHolder = (MultiChoiceViewHolder) holder;
            QuestionModelV1 model = questions.get(position);
            viewHolder.uid.setText(model.getUid());
            // A missing tip is shown as the literal text "null" rather than left blank.
            viewHolder.correctTip.setText(model.getTips() == null ? "null" : model.getTips());
            // The badge number is one-based: position 0 shows 1.
            viewHolder.badge.setBadgeCount(position + 1);
            // Each tap flips the uid bubble between visible and gone; the state lives only in the
            // view.
            viewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.uidBubble.getVisibility() == View.VISIBLE) {
                        viewHolder.uidBubble.setVisibility(View.GONE);
                    } else {
                        viewHolder.uidBubble.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Expects at least four answers, because get(3) on a shorter list throws. Options map
            // by list index: 0 to A, 1 to B, 2 to C and 3 to D.
            viewHolder.contentA.setText(Html.fromHtml(highlightAnswer(model.getAnswers().get(0).getName())));
            viewHolder.contentB.setText(Html.fromHtml(highlightAnswer(model.getAnswers().get(1).getName())));
            viewHolder.contentC.setText(Html.fromHtml(highlightAnswer(model.getAnswers().get(2).getName())));
            viewHolder.contentD.setText(Html.fromHtml(highlightAnswer(model.getAnswers().get(3).getName())));
            // Every option is first reset to the neutral style, so the branches below, which only
            // set correct or wrong styles, start from a known state when the same holder is bound
            // again.
            viewHolder.layoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            viewHolder.layoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            viewHolder.layoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            viewHolder.layoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_normal));
            viewHolder.titleA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));
            viewHolder.titleB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));
            viewHolder.titleC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));
            viewHolder.titleD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_normal));
            // Listeners are created again on each bind so that they capture this holder's views.
            setupClickListeners(viewHolder);
            // The answer id recorded for this question in the InstanceData singleton; the branches
            // below treat the value 0 as not answered.
            int userAnswerId = InstanceData.getInstance().getUserAnswerMapData(model.getId());
            // correct_id is a string; a non-numeric value makes parseInt throw
            // NumberFormatException and aborts the bind.
            int questionCorrectId = Integer.parseInt(model.getCorrect_id());
            // Correct answer: only the option whose id matches the correct id turns green, and no
            // tip icon is shown.
            if (userAnswerId == questionCorrectId) {
                // The loop scans every answer, but only indices 0 to 3 have a case, so a matching
                // fifth option gets no style.
                for (int i = 0; i < model.getAnswers().size(); i++) {
                    if (model.getAnswers().get(i).getId() == questionCorrectId) {
                        switch (i) {
                            case 0:
                                viewHolder.layoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 1:
                                viewHolder.layoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 2:
                                viewHolder.layoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 3:
                                viewHolder.layoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                        }
                    }
                }
            } else if (userAnswerId == 0) {
                for (int i = 0; i < model.getAnswers().size(); i++) {
                    if (model.getAnswers().get(i).getId() == questionCorrectId) {
                        switch (i) {
                            case 0:
                                viewHolder.tipA.setVisibility(View.VISIBLE);
                                viewHolder.layoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 1:
                                viewHolder.tipB.setVisibility(View.VISIBLE);
                                viewHolder.layoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 2:
                                viewHolder.tipC.setVisibility(View.VISIBLE);
                                viewHolder.layoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 3:
                                viewHolder.tipD.setVisibility(View.VISIBLE);
                                viewHolder.layoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < model.getAnswers().size(); i++) {
                    int currentAnswerId = model.getAnswers().get(i).getId();
                    if (currentAnswerId == questionCorrectId) {
                        switch (i) {
                            case 0:
                                viewHolder.layoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 1:
                                viewHolder.layoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 2:
                                viewHolder.layoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                            case 3:
                                viewHolder.layoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_correct));
                                viewHolder.titleD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_correct));
                                break;
                        }
                    } else if (currentAnswerId == userAnswerId) {
                        switch (i) {
                            case 0:
                                viewHolder.layoutA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                viewHolder.titleA.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                break;
                            case 1:
                                viewHolder.layoutB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                viewHolder.titleB.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                break;
                            case 2:
                                viewHolder.layoutC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                viewHolder.titleC.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                break;
                            case 3:
                                viewHolder.layoutD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_wrong));
                                viewHolder.titleD.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_oval_wrong));
                                break;
                        }
                    }
                }
            }
            // Each "<_>" placeholder in the stem becomes a blank of seven underscores; a null name
            // shows as empty text.
            viewHolder.title.setText( model.getName() == null
                    ? ""
                    : model.getName().replace("<_>", "_______") );
        }
        // Runs for any holder type and keeps this holder out of the recycled view pool, so its
        // views are not handed to another position.
        holder.setIsRecyclable(false);
    }

    /**
     * Installs the same toggle on all four option rows. They share one tipBubble, so tapping any
     * option while the bubble is visible hides it instead of moving it.
     */
    private void setupClickListeners(MultiChoiceViewHolder viewHolder) {
        viewHolder.layoutA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tipBubble.getVisibility() == View.VISIBLE) {
                    viewHolder.tipBubble.setVisibility(View.GONE);
                } else {
                    // The bubble is re-anchored before it is made visible, so it never appears at
                    // the previous option.
                    showTipForChoice(viewHolder.rootLayout, "A");
                    viewHolder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });
        viewHolder.layoutB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tipBubble.getVisibility() == View.VISIBLE) {
                    viewHolder.tipBubble.setVisibility(View.GONE);
                } else {
                    showTipForChoice(viewHolder.rootLayout, "B");
                    viewHolder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });
        viewHolder.layoutC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tipBubble.getVisibility() == View.VISIBLE) {
                    viewHolder.tipBubble.setVisibility(View.GONE);
                } else {
                    showTipForChoice(viewHolder.rootLayout, "C");
                    viewHolder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });
        viewHolder.layoutD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tipBubble.getVisibility() == View.VISIBLE) {
                    viewHolder.tipBubble.setVisibility(View.GONE);
                } else {
                    showTipForChoice(viewHolder.rootLayout, "D");
                    viewHolder.tipBubble.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Anchors the tip bubble above the chosen answer
    private void showTipForChoice(ConstraintLayout rootLayout, String choice) {
        // Cloning the root's current constraints means only the bubble's anchors change, and every
        // other view keeps its layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // Tying the bubble's start and end to the option's start and end centres it across the
        // option, and its bottom goes to the option's top. A choice other than "A" to "D" leaves
        // the clone unchanged.
        switch (choice) {
            case "A":
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.START, R.id.layout_answer_type2_a, ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.END, R.id.layout_answer_type2_a, ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type2_a, ConstraintSet.TOP, 0);
                break;
            case "B":
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.START, R.id.layout_answer_type2_b, ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.END, R.id.layout_answer_type2_b, ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type2_b, ConstraintSet.TOP, 0);
                break;
            case "C":
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.START, R.id.layout_answer_type2_c, ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.END, R.id.layout_answer_type2_c, ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type2_c, ConstraintSet.TOP, 0);
                break;
            case "D":
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.START, R.id.layout_answer_type2_d, ConstraintSet.START, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.END, R.id.layout_answer_type2_d, ConstraintSet.END, 0);
                constraintSet.connect(R.id.layout_bubble_type2_tip, ConstraintSet.BOTTOM, R.id.layout_answer_type2_d, ConstraintSet.TOP, 0);
                break;
        }
        // Writes the modified constraints back to the root's children, including the bubble, so
        // the layout updates.
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Looks up the row's views once per inflated row, so binding needs no findViewById calls.
     */
    class MultiChoiceViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        TextView title, contentA, contentB, contentC, contentD, titleA, titleB, titleC, titleD, uid, correctTip;
        ConstraintLayout layoutA, layoutB, layoutC, layoutD, rootLayout;
        ImageView tipA, tipB, tipC, tipD;
        BubbleLayout uidBubble, tipBubble;

        public MultiChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge_answer_type2_number);
            title = itemView.findViewById(R.id.text_answer_type2_title);
            contentA = itemView.findViewById(R.id.text_answer_type2_a_content);
            contentB = itemView.findViewById(R.id.text_answer_type2_b_content);
            contentC = itemView.findViewById(R.id.text_answer_type2_c_content);
            contentD = itemView.findViewById(R.id.text_answer_type2_d_content);
            titleA = itemView.findViewById(R.id.text_answer_type2_a_title);
            titleB = itemView.findViewById(R.id.text_answer_type2_b_title);
            titleC = itemView.findViewById(R.id.text_answer_type2_c_title);
            titleD = itemView.findViewById(R.id.text_answer_type2_d_title);
            layoutA = itemView.findViewById(R.id.layout_answer_type2_a);
            layoutB = itemView.findViewById(R.id.layout_answer_type2_b);
            layoutC = itemView.findViewById(R.id.layout_answer_type2_c);
            layoutD = itemView.findViewById(R.id.layout_answer_type2_d);
            tipA = itemView.findViewById(R.id.iv_answer_type2_a_tip);
            tipB = itemView.findViewById(R.id.iv_answer_type2_b_tip);
            tipC = itemView.findViewById(R.id.iv_answer_type2_c_tip);
            tipD = itemView.findViewById(R.id.iv_answer_type2_d_tip);
            uid = itemView.findViewById(R.id.text_type2_uid);
            correctTip = itemView.findViewById(R.id.text_type2_correct_tip);
            uidBubble = itemView.findViewById(R.id.layout_bubble_type2_uid);
            tipBubble = itemView.findViewById(R.id.layout_bubble_type2_tip);
            rootLayout = itemView.findViewById(R.id.layout_root_type02);
            uidBubble.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
                @Override
                public void edge() {
                }
            });
        }
    }
}
