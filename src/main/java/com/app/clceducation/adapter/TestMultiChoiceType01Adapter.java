/*
 * Shows four-option test questions as RecyclerView rows, with one extra row at the end that holds
 * a submit button. onBindViewHolder fills each question row and restores any saved choice from the
 * question's userAnswer. Tapping an option stores the choice in two places: as a 1-based index on
 * the question object, and as an answer id in the InstanceData singleton's map keyed by question
 * id. The submit row runs checkAndSubmit, which calls the submit listener only once every question
 * has a nonzero userAnswer. Option text is HTML-colored when the first question's type is
 * "Question041", and titles of "Question111" questions get a colored span.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

/**
 * TestMultiChoiceType01Adapter renders four-option test questions followed by a submit button.
 */
public class TestMultiChoiceType01Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate both row layouts, load the option background drawables and the title color,
     * and show the unanswered-question toast.
     */
    private Context context;
    /**
     * Held by reference, not copied. Answer taps call setUserAnswer on these same objects, so the
     * caller's list reflects the choices, and checkAndSubmit reads them back from here.
     */
    private ArrayList<QuestionModelV1> questions;
    private ActionListener submitListener;
    /**
     * Set once from the first question in the constructor. It then decides, for every row, whether
     * option text is HTML-highlighted, even when a later question has a different type.
     */
    private String questionType = "";
    /**
     * Receives onShowUid with a question's uid from a badge tap handler.
     */
    private AnswerListener questionClickListener;

    /**
     * Class Constructor
     */
    public TestMultiChoiceType01Adapter(Context context, ArrayList<QuestionModelV1> questions, ActionListener submitListener, AnswerListener questionClickListener) {
        this.context = context;
        this.questions = questions;
        this.submitListener = submitListener;
        this.questionClickListener = questionClickListener;
        // Requires a non-empty list: get(0) throws on an empty list, and a null list throws here
        // as well.
        this.questionType = questions.get(0).getType();
    }


    /**
     * Wraps the text between "<" and ">" in a colored font tag
     */
    private String highlightAnswer(String answer) {
        // Example: "I <am> here" becomes "I <font color='#0048ff'>am</font> here", which
        // Html.fromHtml renders with "am" in blue. Only the first '<' and the first '>' are used,
        // so any later markers stay in the text.
        try {

            int start = answer.indexOf("<");
            int end = answer.indexOf(">");

            String subStr1 = answer.substring(0, start);
            String subStr2 = answer.substring(start + 1, end);
            String subStr3 = answer.substring(end + 1);


            String content = subStr1 + "<font color='#0048ff'>" + subStr2 + "</font>" + subStr3;
            return content;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return answer;
    }

    /**
     * Validate userAnswers exists
     */
    private void checkAndSubmit() {
        // Validate unanswered question
        int unAnsweredQuestions = 0;
        // A userAnswer of 0 means no option was chosen; the option taps set it to 1 through 4.
        for (QuestionModelV1 question : questions) {
            if (question.getUserAnswer() == 0)
                unAnsweredQuestions++;
        }

        // An empty question list counts zero unanswered questions and goes straight to the submit
        // listener.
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
        // Example: 5 questions give 6 rows, with positions 0 to 4 for the questions and position 5
        // for the button.
        return questions == null ? 0 : questions.size() + 1;
    }

    /**
     * Get view type
     */
    @Override
    public int getItemViewType(int position) {
        Type type;
        // The position just past the last question is the submit row. The enum ordinal returned
        // here (0 or 1) is what onCreateViewHolder compares against.
        if (position == questions.size()) {
            // Bottom submit
            type = Type.BOTTOM;
        } else {
            type = Type.MultiChoiceType01VH;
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

            // This choice uses the adapter-wide questionType taken from the first question, not
            // this question's own type.
            if(questionType.equals("Question041")){
                multiChoiceHolder.optionAText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(0).getName())));
                multiChoiceHolder.optionBText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(1).getName())));
                multiChoiceHolder.optionCText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(2).getName())));
                multiChoiceHolder.optionDText.setText(Html.fromHtml(highlightAnswer(question.getAnswers().get(3).getName())));
            }else{
                // Other types show the names as plain strings, so any '<' and '>' markers appear
                // literally.
                multiChoiceHolder.optionAText.setText(question.getAnswers().get(0).getName());
                multiChoiceHolder.optionBText.setText(question.getAnswers().get(1).getName());
                multiChoiceHolder.optionCText.setText(question.getAnswers().get(2).getName());
                multiChoiceHolder.optionDText.setText(question.getAnswers().get(3).getName());
            }


            multiChoiceHolder.uidText.setText(question.getUid());
            // A view keeps only one click listener, so this replaces the onShowUid handler set
            // above. A badge tap now toggles the bubble that shows the uid text between visible
            // and gone.
            multiChoiceHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiChoiceHolder.bubbleLayout.setVisibility((multiChoiceHolder.bubbleLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

                }
            });



            // Restores a saved choice on bind: it highlights that option and writes the option's
            // answer id back into the InstanceData map under the question id. A value outside 1 to
            // 4, including 0, leaves every background unchanged.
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

            // One listener serves all four option texts and tells them apart by view id. It
            // captures this holder and question, so it always acts on the row it was bound with.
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
                        case R.id.text_answer_type1_a_content:
                            multiChoiceHolder.optionALayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(0).getId());
                            // The stored value is the 1-based option index that the bind-time
                            // switch and checkAndSubmit read back.
                            question.setUserAnswer(1);
                            break;
                        case R.id.text_answer_type1_b_content:
                            multiChoiceHolder.optionBLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(1).getId());
                            question.setUserAnswer(2);
                            break;
                        case R.id.text_answer_type1_c_content:
                            multiChoiceHolder.optionCLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_answer_test_enable));
                            InstanceData.getInstance().setUserAnswerMapData(question.getId(),question.getAnswers().get(2).getId());
                            question.setUserAnswer(3);
                            break;
                        case R.id.text_answer_type1_d_content:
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


            // Unlike the option formatting, this check uses the question's own type. There is no
            // try/catch here, so a Question111 name must contain '<' before '>', or substring
            // throws out of onBindViewHolder.
            if(question.getType().equals("Question111")) {

                // Strip the "<" and ">" markers and color the text between them
                String questionName = question.getName();

                int start = questionName.indexOf("<");
                int end = questionName.indexOf(">");
                String answerstr = questionName.substring(start + 1, end);
                String title = questionName.substring(0, start);
                title += answerstr;
                String resttitle = questionName.substring(end + 1, questionName.length());
                title += resttitle;

                // The span starts where '<' stood, at the marked text itself and not an earlier
                // occurrence of it. For "He is tall" that is 3, and the exclusive end of 5 colors
                // characters 3 and 4.
                int textstart = title.indexOf(answerstr, start);

                SpannableString spannableTitle = new SpannableString(title);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorTitleTextColor));


                spannableTitle.setSpan(foregroundColorSpan, textstart, textstart + answerstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                multiChoiceHolder.titleText.setText(spannableTitle);
            }else{
                // "<_>" marks a blank and is shown as seven underscores. A null name throws here.
                multiChoiceHolder.titleText.setText(question.getName().replace("<_>", "_______"));

            }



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
        // Marking the holder non-recyclable keeps RecyclerView from rebinding it to another
        // position, so the backgrounds and listeners set above are not carried over to a different
        // question.
        holder.setIsRecyclable(false);
    }

    /**
     * Create view holder for the view type
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only ordinal 0 gets a question row; every other view type falls through to the
        // submit-button layout.
        if (viewType == Type.MultiChoiceType01VH.ordinal()) {
            return new MultiChoiceHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_multi_choice_type01, viewGroup, false));
        } else {
            return new BottomButtonHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, viewGroup, false));
        }
    }

    /**
     * Define view holder type
     */
    enum Type {
        MultiChoiceType01VH,
        BOTTOM
    }

    /**
     * Bottom submit view holder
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
     * Multi choice holder
     */
    class MultiChoiceHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one question row. The four option TextViews are the tap targets whose ids
         * answerOnClick switches on, while the four ConstraintLayouts carry the enabled or
         * disabled background.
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
            badge = itemView.findViewById(R.id.badge_answer_type1_number);
            titleText = itemView.findViewById(R.id.text_answer_type1_title);
            optionAText = itemView.findViewById(R.id.text_answer_type1_a_content);
            optionBText = itemView.findViewById(R.id.text_answer_type1_b_content);
            optionCText = itemView.findViewById(R.id.text_answer_type1_c_content);
            optionDText = itemView.findViewById(R.id.text_answer_type1_d_content);
            optionALayout = itemView.findViewById(R.id.layout_answer_type1_a);
            optionBLayout = itemView.findViewById(R.id.layout_answer_type1_b);
            optionCLayout = itemView.findViewById(R.id.layout_answer_type1_c);
            optionDLayout = itemView.findViewById(R.id.layout_answer_type1_d);
            uidText=itemView.findViewById(R.id.text_type1_uid);
            bubbleLayout=itemView.findViewById(R.id.layout_bubble01);

            bubbleLayout.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
                @Override
                public void edge() {
                }
            });
        }


    }

}
