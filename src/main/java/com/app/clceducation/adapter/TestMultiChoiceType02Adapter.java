/*
 * Shows four-option test questions as RecyclerView rows, followed by a final row with a submit
 * button. Binding a question row always passes every option name through highlightAnswer and
 * Html.fromHtml. It restores any saved choice from the question's userAnswer and wires option taps
 * that record the choice on the question and in the InstanceData answer map. The submit row calls
 * checkAndSubmit, which shows a toast while any question is still unanswered and otherwise calls
 * the submit listener.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.AnswerListener;
import com.app.clceducation.clicks.DebouncedClickListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.Logger;
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

/**
 * TestMultiChoiceType02Adapter renders four-option test questions followed by a submit button.
 */
public class TestMultiChoiceType02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate both row layouts, load the option backgrounds and show the
     * unanswered-question toast.
     */
    private Context context;
    /**
     * Held by reference; option taps mutate these same question objects through setUserAnswer, and
     * checkAndSubmit reads them back.
     */
    private ArrayList<QuestionModelV1> questions;
    private ActionListener submitListener;
    /**
     * Receives onShowUid with a question's uid from a badge tap handler.
     */
    private AnswerListener questionClickListener;

    /**
     * Class Constructor
     */
    public TestMultiChoiceType02Adapter(Context context, ArrayList<QuestionModelV1> questions, ActionListener submitListener, AnswerListener questionClickListener) {
        this.context = context;
        this.questions = questions;
        this.submitListener = submitListener;
        // Nothing is read from the list here, so an empty list is accepted at construction; a null
        // list only affects getItemCount.
        this.questionClickListener = questionClickListener;
    }


    /**
     * Setting keyword answer with color
     */
    private String highlightAnswer(String answer) {
        // Logs the raw answer text under the tag "buildColorString" before it is parsed.
        Logger.logTagged("buildColorString",answer);
        // Example: "He <was> late" becomes "He <font color='#0048ff'>was</font> late". Only the
        // first '<' and the first '>' are used.
        try {

            int start = answer.indexOf("<");
            int end = answer.indexOf(">");

            String subStr1 = answer.substring(0, start);
            String subStr2 = answer.substring(start + 1, end);
            String subStr3 = answer.substring(end + 1);


            String content = subStr1 + "<font color='#0048ff'>" + subStr2 + "</font>" + subStr3;
            return content;

        } catch (Exception ex) {
            // A missing '<' gives -1 from indexOf, so substring(0, -1) throws; a missing or
            // earlier '>' also throws. In each case the original string is returned unchanged.
            ex.printStackTrace();
        }
        return answer;
    }

    /**
     * Check user answer exist and perform submission
     */
    private void checkAndSubmit() {
        // Count unanswered questions
        int unAnsweredQuestions = 0;
        // A userAnswer of 0 means no option was chosen; the option taps set it to 1 through 4.
        for (QuestionModelV1 question : questions) {
            if (question.getUserAnswer() == 0) {
                unAnsweredQuestions++;
            }
        }

        // An empty list counts zero unanswered questions and goes straight to onDismiss.
        if (unAnsweredQuestions > 0) {
            // Show alert unanswered question
            Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
        } else {
            // Submit answer all question
            submitListener.onDismiss();
        }
    }

    /**
     * Number of questions plus the bottom submit row
     */
    @Override
    public int getItemCount() {
        // Example: 3 questions give 4 rows, and position 3 is the submit button.
        return questions == null ? 0 : questions.size() + 1;
    }

    /**
     * Retrieve view item type
     */
    @Override
    public int getItemViewType(int position) {
        Type type;
        // The position just past the last question is the submit row. The ordinal returned here is
        // what onCreateViewHolder compares against.
        if (position == questions.size()) {
            // Bottom submit
            type = Type.BOTTOM;
        } else {
            type = Type.MultiChoiceType02VH;
        }
        return type.ordinal();
    }

    /**
     * Bind view with data
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiChoiceHolder) {
            MultiChoiceHolder multiChoiceHolder = (MultiChoiceHolder) holder;
            final QuestionModelV1 question = questions.get(position);
            // Badges are 1-based, so the row at position 0 shows 1.
            multiChoiceHolder.badge.setBadgeCount(position + 1);
            multiChoiceHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionClickListener.onShowUid(question.getUid());
                }
            });

            // Every option is highlighted regardless of question type. Text without markers comes
            // back unchanged from the catch path and is then rendered by Html.fromHtml.
            multiChoiceHolder.optionAText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(0).getName())));
            multiChoiceHolder.optionBText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(1).getName())));
            multiChoiceHolder.optionCText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(2).getName())));
            multiChoiceHolder.optionDText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(3).getName())));



            // Restores a saved choice on bind: it highlights that option and writes its answer id
            // back into the InstanceData map under the question id. Any value outside 1 to 4,
            // including 0, changes nothing.
            switch (question.getUserAnswer()) {
                case 1:
                    multiChoiceHolder.optionALayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                    InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(0).getId());
                    break;
                case 2:
                    multiChoiceHolder.optionBLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                    InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(1).getId());
                    break;
                case 3:
                    multiChoiceHolder.optionCLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                    InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(2).getId());
                    break;
                case 4:
                    multiChoiceHolder.optionDLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                    InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(3).getId());
                    break;
            }




            multiChoiceHolder.uidText.setText(question.getUid());
            // A view holds a single click listener, so this replaces the onShowUid handler set
            // above. A badge tap now toggles the uid bubble between visible and gone.
            multiChoiceHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiChoiceHolder.bubbleLayout.setVisibility((multiChoiceHolder.bubbleLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

                }
            });



            // One listener serves all four option texts and branches on the tapped view's id. It
            // first resets every background so that only the new choice stays highlighted.
            View.OnClickListener answerOnClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Reset all options before highlighting the selected one
                    multiChoiceHolder.optionALayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_disable));
                    multiChoiceHolder.optionBLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_disable));
                    multiChoiceHolder.optionCLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_disable));
                    multiChoiceHolder.optionDLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_disable));
                    switch (id) {
                        case R.id.text_answer_type2_a_content:
                            multiChoiceHolder.optionALayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(0).getId());
                            // The stored value is the 1-based option index that the bind-time
                            // switch and checkAndSubmit use.
                            question.setUserAnswer(1);
                            break;
                        case R.id.text_answer_type2_b_content:
                            multiChoiceHolder.optionBLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(1).getId());
                            question.setUserAnswer(2);
                            break;
                        case R.id.text_answer_type2_c_content:
                            multiChoiceHolder.optionCLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(2).getId());
                            question.setUserAnswer(3);
                            break;
                        case R.id.text_answer_type2_d_content:
                            multiChoiceHolder.optionDLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(3).getId());
                            question.setUserAnswer(4);
                            break;
                    }
                }
            };

            // Set click listener
            multiChoiceHolder.optionAText.setOnClickListener(answerOnClick);
            multiChoiceHolder.optionBText.setOnClickListener(answerOnClick);
            multiChoiceHolder.optionCText.setOnClickListener(answerOnClick);
            multiChoiceHolder.optionDText.setOnClickListener(answerOnClick);


            String title="";
            // A null name shows an empty title. Otherwise "<_>" marks a blank and is shown as
            // seven underscores.
            if(question.getName()==null){
                title="";
            }else{
                title=question.getName().replace("<_>", "_______");
            }
            multiChoiceHolder.titleText.setText(title);

        } else if (holder instanceof BottomButtonHolder) {
            // Bottom button
            BottomButtonHolder bottomButtonHolder = (BottomButtonHolder) holder;
            // The debounced handler only calls checkAndSubmit, which decides between the toast and
            // the submit listener.
            bottomButtonHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    checkAndSubmit();
                }
            });
        }
        // Non-recyclable holders are not rebound to other positions, so the backgrounds and
        // captured question set above stay tied to this row.
        holder.setIsRecyclable(false);
    }

    /**
     * Define view type layout
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only ordinal 0 gets a question row; every other view type gets the submit-button layout.
        if (viewType == Type.MultiChoiceType02VH.ordinal()) {
            return new MultiChoiceHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_multi_choice_type02, viewGroup, false));
        } else {
            return new BottomButtonHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, viewGroup, false));
        }
    }

    /**
     * Define view holder type
     */
    enum Type {
        MultiChoiceType02VH,
        BOTTOM
    }

    /**
     * Define submit button
     */
    class BottomButtonHolder extends RecyclerView.ViewHolder {
        private Button submitButton;

        /**
         * Class Constructor
         */
        public BottomButtonHolder(View itemView) {
            super(itemView);
            submitButton = itemView.findViewById(R.id.btn_answer_bottom_submit);
        }
    }

    /**
     * Multi choice question holder
     */
    class MultiChoiceHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one question row. The option TextViews receive the taps and supply the ids
         * answerOnClick switches on, while the ConstraintLayouts show the enabled or disabled
         * background.
         */
        BadgeView badge;
        TextView titleText;
        TextView optionAText;
        TextView optionBText;
        TextView optionCText;
        TextView optionDText;
        ConstraintLayout optionALayout;
        ConstraintLayout optionBLayout;
        ConstraintLayout optionCLayout;
        ConstraintLayout optionDLayout;
        TextView uidText;
        BubbleLayout bubbleLayout;

        /**
         * Class Constructor
         */
        MultiChoiceHolder(View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge_answer_type2_number);
            titleText = itemView.findViewById(R.id.text_answer_type2_title);
            optionAText = itemView.findViewById(R.id.text_answer_type2_a_content);
            optionBText = itemView.findViewById(R.id.text_answer_type2_b_content);
            optionCText = itemView.findViewById(R.id.text_answer_type2_c_content);
            optionDText = itemView.findViewById(R.id.text_answer_type2_d_content);
            optionALayout = itemView.findViewById(R.id.layout_answer_type2_a);
            optionBLayout = itemView.findViewById(R.id.layout_answer_type2_b);
            optionCLayout = itemView.findViewById(R.id.layout_answer_type2_c);
            optionDLayout = itemView.findViewById(R.id.layout_answer_type2_d);
            uidText=itemView.findViewById(R.id.text_type2_uid);
            bubbleLayout=itemView.findViewById(R.id.layout_bubble_type2_uid);

            bubbleLayout.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
                @Override
                public void edge() {
                }
            });
        }


    }

}
