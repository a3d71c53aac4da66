/*
 * Shows the sub-questions of one fill-in-the-blank question as RecyclerView rows, followed by a
 * final submit row. Each sub-question's name carries a blank written as '<_>', and the blank's
 * position picks one of three row layouts that show the text around it. Chosen answers live in the
 * InstanceData singleton keyed by question id, and each row shows the chosen answer's name from
 * answerModelMap. Tapping a row or its number badge only reports to the AnswerListener. The submit
 * row checks every bound question id against InstanceData and calls the ActionListener's onDismiss
 * once none is unanswered.
 */
package com.app.clceducation.adapter;

import android.content.Context;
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
import com.app.clceducation.view.BadgeView;

import java.util.ArrayList;

public class TestWordSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Sub-questions in display order; each row's position equals its index here, and the submit
     * row sits at index size.
     */
    private ArrayList<QuestionModelV1> questions = new ArrayList<>();
    private AnswerListener answerListener;
    private ActionListener completeListener;

    private ArrayList<Integer> questionIds;

    public TestWordSelectionAdapter(Context context, QuestionModelV1 questionModel, AnswerListener answerListener, int mode, ActionListener completeListener) {
        this.context = context;
        this.answerListener = answerListener;
        this.completeListener = completeListener;

        // Copies the parent's uid onto each sub-question so that a badge tap can report it through
        // onShowUid.
        for (int index = 0; index < questionModel.getQuestions().size(); index++) {
            questionModel.getQuestions().get(index).setUid(questionModel.getUid());
        }

        this.questions.addAll(questionModel.getQuestions());
        questionIds = new ArrayList<>();
    }

    /**
     * Dismisses only when every id in questionIds has a non-zero answer in InstanceData. An empty
     * questionIds also dismisses. Only rows that have been bound are in the list, and an id
     * appears once per bind. Repeats do not change whether the count is zero.
     */
    private void submitIfComplete() {
        int unansweredCount = 0;

        for (Integer id : questionIds) {
            if (InstanceData.getInstance().getUserAnswerMapData(id) == 0) {
                unansweredCount += 1;
            }
        }

        if (unansweredCount == 0) {
            completeListener.onDismiss();
        } else {
            Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
        }
    }

    // One extra item at the end holds the submit button.
    @Override
    public int getItemCount() {
        // For 5 sub-questions this returns 6, and position 5 is the submit row.
        return questions == null ? 0 : questions.size() + 1;
    }

    // The position of the blank in the sentence decides the layout.
    @Override
    public int getItemViewType(int position) {
        WordSelectType viewType;

        if (position == questions.size()) {
            viewType = WordSelectType.BOTTOM;
        } else {
            // Layout rule, using the first '<' and the first '>'. '<_> is red' starts with '<' and
            // is LEFT. 'The sky is <_>' ends with its first '>' and is RIGHT. 'I <_> home' is
            // MIDDLE, and a non-empty name with no marker also falls to MIDDLE.
            int positionLeft = questions.get(position).getName().indexOf("<");
            int positionRight = questions.get(position).getName().indexOf(">");

            if (positionLeft == 0) {
                viewType = WordSelectType.ANSWER_LEFT;
            } else if (positionRight == questions.get(position).getName().length() - 1) {
                viewType = WordSelectType.ANSWER_RIGHT;
            } else {
                viewType = WordSelectType.ANSWER_MIDDLE;
            }
        }

        // onCreateViewHolder compares against the same ordinals, so the enum order ties the two
        // methods together.
        return viewType.ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String wrongStr, question;
        String[] questionSplit;
        question = "";
        if (holder instanceof LeftViewHolder) {
            LeftViewHolder leftHolder = (LeftViewHolder) holder;
            final QuestionModelV1 thisQuestion = questions.get(position);
            questionIds.add(thisQuestion.getId());
            leftHolder.questionId = thisQuestion.getId();
            // Badges number rows from 1, so position 0 shows 1.
            leftHolder.badgeView.setBadgeCount(position + 1);
            leftHolder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerListener.onShowUid(thisQuestion.getUid());
                }
            });

            question = thisQuestion.getName();

            wrongStr = "";
            // A stored answer id of 0 means unanswered and shows an empty string. Any other id
            // must be a key of answerModelMap, or the get returns null and getName throws.
            if (InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId()) != 0) {
                    int thisAnswerId = InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId());
                    wrongStr = InstanceData.getInstance().answerModelMap.get(thisAnswerId).getName();
            }
            leftHolder.wrongText.setText(wrongStr);

            // For '<_> is red', split gives '' and ' is red', and the last piece is the text after
            // the blank.
            questionSplit = question.split("<_>");
            leftHolder.contentText.setText(questionSplit[questionSplit.length - 1]);
            leftHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row position together with the first sub-question's type,
                    // whichever row was tapped.
                    answerListener.onBlankClick(position, questions.get(0).getType());
                }
            });
        } else if (holder instanceof MiddleViewHolder) {
            MiddleViewHolder middleHolder = (MiddleViewHolder) holder;
            final QuestionModelV1 thisQuestion = questions.get(position);
            questionIds.add(thisQuestion.getId());
            middleHolder.questionId = thisQuestion.getId();
            middleHolder.badgeView.setBadgeCount(position + 1);
            middleHolder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerListener.onShowUid(thisQuestion.getUid());
                }
            });

            question = thisQuestion.getName();

            wrongStr = "";
            if (InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId()) != 0) {
                    int thisAnswerId = InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId());
                    wrongStr = InstanceData.getInstance().answerModelMap.get(thisAnswerId).getName();
            }
            middleHolder.wrongText.setText(wrongStr);

            // For 'I <_> home', the pieces are 'I ' and ' home', and the first and last frame the
            // blank.
            questionSplit = question.split("<_>");
            middleHolder.contentText1.setText(questionSplit[0]);
            middleHolder.contentText2.setText(questionSplit[questionSplit.length - 1]);
            middleHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerListener.onBlankClick(position, questions.get(0).getType());
                }
            });
        } else if (holder instanceof RightViewHolder) {
            RightViewHolder rightHolder = (RightViewHolder) holder;
            final QuestionModelV1 thisQuestion = questions.get(position);
            questionIds.add(thisQuestion.getId());
            rightHolder.questionId = thisQuestion.getId();
            rightHolder.badgeView.setBadgeCount(position + 1);
            rightHolder.badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerListener.onShowUid(thisQuestion.getUid());
                }
            });

            question = thisQuestion.getName();

            wrongStr = "";
            if (InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId()) != 0) {
                    int thisAnswerId = InstanceData.getInstance().getUserAnswerMapData(thisQuestion.getId());
                    wrongStr = InstanceData.getInstance().answerModelMap.get(thisAnswerId).getName();

            }
            rightHolder.wrongText.setText(wrongStr);

            // For 'The sky is <_>', split drops the trailing empty piece, leaving only 'The sky is
            // ' at index 0.
            questionSplit = question.split("<_>");
            rightHolder.contentText.setText(questionSplit[0]);
            rightHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerListener.onBlankClick(position, questions.get(0).getType());
                }
            });
        } else if (holder instanceof SubmitViewHolder) {
            SubmitViewHolder submitViewHolder = (SubmitViewHolder) holder;
            // The submit row holds no question, so nothing is added to questionIds here.
            submitViewHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    submitIfComplete();
                }
            });
        }

        // Non-recyclable holders keep RecyclerView from moving them to other positions, so each
        // click listener stays with the row whose position it captured.
        holder.setIsRecyclable(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // BOTTOM, the only other ordinal, falls to the last branch and gets the submit layout.
        if (viewType == WordSelectType.ANSWER_LEFT.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_word_select_left, parent, false);
            return new LeftViewHolder(view);
        } else if (viewType == WordSelectType.ANSWER_MIDDLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_word_select_middle, parent, false);
            return new MiddleViewHolder(view);
        } else if (viewType == WordSelectType.ANSWER_RIGHT.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_word_select_right, parent, false);
            return new RightViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, parent, false);
            return new SubmitViewHolder(view);
        }
    }

    /**
     * Reads the answers from the InstanceData map used while binding, where a blank whose option
     * moved to another blank is 0 again. Unanswered (0) entries are skipped, so the list can be
     * shorter than the question count.
     */
    public ArrayList<Integer> getUserAnswers() {
        ArrayList<Integer> answers = new ArrayList<>();
        for (QuestionModelV1 questionModel : questions) {
            // Answers follow the order of questions with gaps removed. For three questions where
            // the second is unanswered, index 1 holds the third's answer.
            if (InstanceData.getInstance().getUserAnswerMapData(questionModel.getId()) != 0) {
                answers.add(InstanceData.getInstance().getUserAnswerMapData(questionModel.getId()));
            }
        }

        return answers;
    }

    /**
     * position must be below questions.size(), because the submit row's position has no question.
     */
    public Integer getQuestionId(int position) {
        return questions.get(position).getId();
    }

    /**
     * Stores the id on the sub-question model only; row text, the completeness check and
     * getUserAnswers all read InstanceData instead.
     */
    public void setUserAnswer(int position, int id) {
        questions.get(position).setUserAnswer(id);
    }

    /**
     * Row with the blank first: contentText holds the text after it, wrongText the chosen answer's
     * name, and questionId the bound sub-question's id.
     */
    public class LeftViewHolder extends RecyclerView.ViewHolder  {
        public int questionId;

        BadgeView badgeView;
        LinearLayout contentLayout;
        public TextView wrongText;
        TextView contentText;

        LeftViewHolder(View itemView) {
            super(itemView);
            badgeView = itemView.findViewById(R.id.badge_word_select_number_left);
            contentLayout = itemView.findViewById(R.id.layout_word_select_content_left);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_left);
            contentText = itemView.findViewById(R.id.text_word_select_content_left);
        }
    }

    /**
     * Blank in the middle: contentText1 holds the text before it and contentText2 the text after.
     */
    public class MiddleViewHolder extends RecyclerView.ViewHolder {
        public int questionId;

        BadgeView badgeView;
        LinearLayout contentLayout;
        public TextView wrongText;
        TextView contentText1;
        TextView contentText2;

        MiddleViewHolder(View itemView) {
            super(itemView);
            badgeView = itemView.findViewById(R.id.badge_word_select_number_middle);
            contentLayout = itemView.findViewById(R.id.layout_word_select_content_middle);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_middle);
            contentText1 = itemView.findViewById(R.id.text_word_select_content_middle1);
            contentText2 = itemView.findViewById(R.id.text_word_select_content_middle2);
        }
    }

    /**
     * Blank last: contentText holds the text before it.
     */
    public class RightViewHolder extends RecyclerView.ViewHolder {
        public int questionId;

        BadgeView badgeView;
        LinearLayout contentLayout;
        public TextView wrongText;
        TextView contentText;

        RightViewHolder(View itemView) {
            super(itemView);
            badgeView = itemView.findViewById(R.id.badge_word_select_number_right);
            contentLayout = itemView.findViewById(R.id.layout_word_select_content_right);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_right);
            contentText = itemView.findViewById(R.id.text_word_select_content_right);
        }
    }

    class SubmitViewHolder extends RecyclerView.ViewHolder {
        private Button submitButton;

        public SubmitViewHolder(View itemView) {
            super(itemView);
            submitButton = itemView.findViewById(R.id.btn_answer_bottom_submit);
        }
    }

    /**
     * The ordinals are the RecyclerView view types, and BOTTOM marks the submit row.
     */
    public enum WordSelectType {
        ANSWER_LEFT, ANSWER_MIDDLE, ANSWER_RIGHT, BOTTOM
    }
}
