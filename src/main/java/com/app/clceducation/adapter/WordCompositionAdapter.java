/*
 * Renders the review of word-composition questions, where each QuestionModelV1 holds an ordered
 * list of sub-questions whose chosen option names are joined into one answer string.
 * onBindViewHolder gathers the stored answer id for every sub-question from the InstanceData
 * singleton, along with each parsed correct id. It compares the two arrays in order and shows
 * either the assembled answer alone or the user's wrong string beside the correct one. Option
 * names come from InstanceData's answerModelMap, keyed by option id. Taps go to the caller's
 * StringListener: onWarning receives the question's tips and onMessage receives its uid.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class WordCompositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<QuestionModelV1> questions;
    private Context context;
    /**
     * Called only from click handlers, so a null listener fails only when a row or badge is
     * tapped.
     */
    private StringListener listener;

    public WordCompositionAdapter(Context context, ArrayList<QuestionModelV1> questions, StringListener listener) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_word_composition, parent, false);
        return new WordCompositionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WordCompositionViewHolder) {
            WordCompositionViewHolder viewHolder = (WordCompositionViewHolder) holder;
            QuestionModelV1 question = questions.get(position);

            // length and correctLength both come from the sub-question count, so the two arrays
            // always have the same size and are filled index by index below.
            int length = question.getQuestions().size();
            int[] userAnswers = new int[length];
            int correctLength = question.getQuestions().size();
            int[] correctAnswers = new int[correctLength];

            for (int i = 0; i < question.getQuestions().size(); i++) {
                // Index i in both arrays refers to the same sub-question; a non-numeric correct_id
                // throws NumberFormatException.
                correctAnswers[i] = Integer.parseInt(question.getQuestions().get(i).getCorrect_id());
                userAnswers[i] = InstanceData.getInstance().getUserAnswerMapData(question.getQuestions().get(i).getId());
            }

            // Order matters: correct ids [3, 7] against user ids [7, 3] are not equal, so the
            // right options in the wrong order count as wrong.
            boolean isCorrect = Arrays.equals(userAnswers, correctAnswers);

            // Zero sub-questions give two empty arrays, which Arrays.equals reports as equal, so
            // this branch runs only with at least one sub-question.
            if (!isCorrect && length != 0) {
                viewHolder.wrongAnswerLayout.setVisibility(View.VISIBLE);
                String userAnswer = "";
                for (int i = 0; i < length; i++) {
                    // Falls back to two spaces when the lookup throws, for example when get
                    // returns null for an id missing from answerModelMap, so the other option
                    // names still appear.
                    String optionName = "  ";
                    int optionId = userAnswers[i];
                    try {
                        optionName = InstanceData.getInstance().answerModelMap.get(optionId).getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userAnswer += optionName;
                }
                viewHolder.wrongResult.setText(userAnswer);
                viewHolder.wrongIcon.setVisibility(View.VISIBLE);

                String correctAnswer = "";
                for (int j = 0; j < correctLength; j++) {
                    int correctOptionId = correctAnswers[j];
                    // These lookups are not guarded, so a correct id missing from answerModelMap
                    // throws here.
                    correctAnswer += InstanceData.getInstance().answerModelMap.get(correctOptionId).getName();
                }
                viewHolder.result.setText(correctAnswer);
                // The assembled correct answer is shown in the correct colour in the main row,
                // while the wrong string appears separately in wrongAnswerLayout.
                viewHolder.result.setTextColor(ContextCompat.getColor(context, R.color.colorAnswerCorrect));
                viewHolder.correctIcon.setVisibility(View.VISIBLE);
                viewHolder.underline.setBackground(AppUtils.getDrawable(context, R.color.colorAnswerCorrect));
                // Both the correct row and the wrong row report the same tips through onWarning.
                viewHolder.answerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onWarning(question.getTips());
                    }
                });
                viewHolder.wrongAnswerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onWarning(question.getTips());
                    }
                });
            } else {
                // Reached for a correct answer or an empty sub-question list, which yields an
                // empty string. Here the user's ids equal the correct ones, so joining them gives
                // the correct answer; a lookup of an id missing from the map throws.
                String answer = "";
                for (int i = 0; i < length; i++) {
                    Integer optionId = userAnswers[i];
                    answer += InstanceData.getInstance().answerModelMap.get(optionId).getName();
                }
                viewHolder.result.setText(answer);
                viewHolder.result.setTextColor(ContextCompat.getColor(context, R.color.colorAnswerCorrect));
                viewHolder.correctIcon.setVisibility(View.VISIBLE);
                viewHolder.underline.setBackground(AppUtils.getDrawable(context, R.color.colorAnswerCorrect));
                // Hidden explicitly because a reused holder may still show it from a wrong answer
                // bound earlier.
                viewHolder.wrongAnswerLayout.setVisibility(View.GONE);
                viewHolder.answerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onWarning(question.getTips());
                    }
                });
            }

            // The badge shows a one-based question number, and tapping it passes the question's
            // uid to onMessage.
            viewHolder.badge.setBadgeCount(position + 1);
            viewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMessage(question.getUid());
                }
            });

            // The revert button is hidden on every bind, so it never shows in this review list.
            viewHolder.revertButton.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views that onBindViewHolder changes, looked up once when the row is inflated.
     */
    class WordCompositionViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        LinearLayout answerLayout, wrongAnswerLayout;
        TextView result, wrongResult;
        ImageView wrongIcon, correctIcon;
        ImageButton revertButton;
        View underline;

        public WordCompositionViewHolder(@NonNull View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge_answer_type3_number);
            LinearLayout numberLayout = itemView.findViewById(R.id.layout_answer_type3_number);
            answerLayout = itemView.findViewById(R.id.layout_type3_answer);
            revertButton = itemView.findViewById(R.id.btn_answer_type3_Revert);
            BubbleLayout tipLayout = itemView.findViewById(R.id.layout_bubble_word_composition_tip);
            TextView tipText = itemView.findViewById(R.id.text_word_composition_tip);

            wrongAnswerLayout = itemView.findViewById(R.id.layout_type3_wrong_answer);
            wrongResult = itemView.findViewById(R.id.text_answer_type3_wrong_result);
            wrongIcon = itemView.findViewById(R.id.iv_answer_type3_wrong);
            result = itemView.findViewById(R.id.text_answer_type3_result);
            correctIcon = itemView.findViewById(R.id.iv_answer_type3_correct);
            underline = itemView.findViewById(R.id.view_type3_under_line);
        }
    }
}
