/*
 * Shows the review of a fill-in-the-blank word quiz as a list, one row per question, picking one
 * of three row layouts by where the blank marker sits in the question text. getItemViewType and
 * onCreateViewHolder agree through WordSelectType ordinals. onBindViewHolder then splits the text
 * around "<_>", numbers the row, and paints the answer boxes from the user's answer id and the
 * correct answer id, both resolved through the InstanceData singleton, which must already hold the
 * user's answers and the answer-name map. Taps go out through the StringListener: the number badge
 * sends the question uid to onMessage, and either answer box sends the question's tips to
 * onWarning.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;

import java.util.ArrayList;

public class ReviewWordSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list, filled once in the constructor; later changes to the source model's
     * list do not reach it, and nothing in this class adds or removes rows afterward.
     */
    private ArrayList<QuestionModelV1> questions = new ArrayList<>();
    /**
     * Receives both badge taps (onMessage with a uid) and answer-box taps (onWarning with tips);
     * it is called without a null check, so it must not be null.
     */
    private StringListener listener;

    /**
     * questionModel only serves as a container here: its getQuestions() list supplies the rows,
     * and a null list would make addAll throw NullPointerException.
     */
    public ReviewWordSelectionAdapter(Context context, QuestionModelV1 questionModel, StringListener listener) {
        this.context = context;
        this.questions.addAll(questionModel.getQuestions());
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The name must be non-null; indexOf finds the first '<' and the first '>' in it.
        String content = questions.get(position).getName();
        int leftBound = content.indexOf("<");
        int rightBound = content.indexOf(">");

        // A marker at index 0 means the blank opens the sentence: "<_> is red" gives leftBound 0
        // and LEFT. Otherwise a '>' as the last character gives RIGHT: "The sky is <_>" has
        // rightBound 13 and length 14. Any other text gives MIDDLE, including non-empty text with
        // no marker.
        if (leftBound == 0) {
            return WordSelectType.ANSWER_LEFT.ordinal();
        } else if (rightBound == content.length() - 1) {
            return WordSelectType.ANSWER_RIGHT.ordinal();
        } else {
            return WordSelectType.ANSWER_MIDDLE.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuestionModelV1 model = questions.get(position);

        // getCorrect_id() is a string and must hold a decimal integer; otherwise parseInt throws
        // NumberFormatException and binding fails.
        int correctAnswerId = Integer.parseInt(model.getCorrect_id());
        int userAnswerId = InstanceData.getInstance().getUserAnswerMapData(model.getId());
        // The equality test runs before the 0 check below, so if both ids were 0 the row would
        // show as correct rather than unanswered.
        boolean isAnswerCorrect = correctAnswerId == userAnswerId;
        // The correct answer's id must be a key in answerModelMap, because the name is read
        // without a null check.
        String correctAnswerName = InstanceData.getInstance().answerModelMap.get(correctAnswerId).getName();
        // The chosen answer's name stays empty when the user's id has no entry in the map, 0
        // included. The wrong-answer branch uses that empty string to hide the answer box.
        String answerName = "";
        if (InstanceData.getInstance().answerModelMap.get(userAnswerId) != null)
            answerName = InstanceData.getInstance().answerModelMap.get(userAnswerId).getName();

        if (holder instanceof LeftViewHolder) {
            LeftViewHolder leftViewHolder = (LeftViewHolder) holder;
            // This is the same element as model. The badge listener below captures it, and that
            // listener is replaced on every bind, so a reused holder never reports an older row's
            // uid.
            QuestionModelV1 questionModel = questions.get(position);

            // Badge numbers are one-based: position 0 shows 1.
            leftViewHolder.badge.setBadgeCount(position + 1);
            leftViewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMessage(questionModel.getUid());
                }
            });


            // split takes a regex, but "<_>" has no special characters, so it splits on the
            // literal marker. For "<_> is red" the parts are "" and " is red", so the last part is
            // the text after the blank.
            String[] nameParts = questionModel.getName().split("<_>");
            leftViewHolder.contentText.setText(nameParts[nameParts.length - 1]);


            // A reused holder starts as the layout does: the answer box shown, the correct box hidden.
            leftViewHolder.wrongLayout.setVisibility(View.VISIBLE);
            leftViewHolder.correctLayout.setVisibility(View.GONE);
            // Three outcomes. Correct: one box with the correct name on the correct background.
            // Unanswered: the same box plus the tip icon. Wrong: the user's answer on the wrong
            // background in the first box, with the correct name in the second box, which is then
            // made visible.
            if (isAnswerCorrect) {    // 당사자가 정답을 선택한 경우
                leftViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                leftViewHolder.tipIcon.setVisibility(View.GONE);
                leftViewHolder.wrongText.setText(correctAnswerName);
            } else {
                if (userAnswerId == 0) {   // 당사자가 선택하지 못한 경우
                    // An unanswered row still shows the correct answer on the correct background;
                    // the tip icon is its only visible difference from a correct row.
                    leftViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                    leftViewHolder.tipIcon.setVisibility(View.VISIBLE);
                    leftViewHolder.wrongText.setText(correctAnswerName);
                } else { // 당사자가 틀린 답을 선택한 경우
                    // When the chosen id is not in the answer map, the answer box is hidden and
                    // only the correct box remains. The setBackground and setText calls that
                    // follow still run on the hidden view.
                    if (answerName.isEmpty()) leftViewHolder.wrongLayout.setVisibility(View.GONE);

                    leftViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_wrong));
                    leftViewHolder.wrongText.setText(answerName);
                    leftViewHolder.tipIcon.setVisibility(View.GONE);
                    leftViewHolder.correctText.setText(correctAnswerName);
                    leftViewHolder.correctLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof MiddleViewHolder) {
            MiddleViewHolder middleViewHolder = (MiddleViewHolder) holder;
            QuestionModelV1 questionModel = questions.get(position);

            middleViewHolder.badge.setBadgeCount(position + 1);
            middleViewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMessage(questionModel.getUid());
                }
            });

            // For "A <_> b" the parts are "A " and " b", the text before and after the blank. Text
            // with no marker yields a single part, so both views show the whole text.
            String[] nameParts = questionModel.getName().split("<_>");
            middleViewHolder.contentText1.setText(nameParts[0]);
            middleViewHolder.contentText2.setText(nameParts[nameParts.length - 1]);


            // A reused holder starts as the layout does: the answer box shown, the correct box hidden.
            middleViewHolder.wrongLayout.setVisibility(View.VISIBLE);
            middleViewHolder.correctLayout.setVisibility(View.GONE);
            // These are the same three outcomes as in the left row, applied to this layout's
            // views.
            if (isAnswerCorrect) {    // 당사자가 정답을 선택한 경우
                middleViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                middleViewHolder.tipIcon.setVisibility(View.GONE);
                middleViewHolder.wrongText.setText(correctAnswerName);
            } else {
                if (userAnswerId == 0) {   // 당사자가 선택하지 못한 경우
                    middleViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                    middleViewHolder.tipIcon.setVisibility(View.VISIBLE);
                    middleViewHolder.wrongText.setText(correctAnswerName);
                } else { // 당사자가 틀린 답을 선택한 경우
                    if (answerName.isEmpty()) middleViewHolder.wrongLayout.setVisibility(View.GONE);

                    middleViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_wrong));
                    middleViewHolder.wrongText.setText(answerName);
                    middleViewHolder.tipIcon.setVisibility(View.GONE);
                    middleViewHolder.correctText.setText(correctAnswerName);
                    middleViewHolder.correctLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof RightViewHolder) {
            RightViewHolder rightViewHolder = (RightViewHolder) holder;
            QuestionModelV1 questionModel = questions.get(position);

            rightViewHolder.badge.setBadgeCount(position + 1);
            rightViewHolder.badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMessage(questionModel.getUid());
                }
            });

            String[] nameParts = questionModel.getName().split("<_>");
            // For "The sky is <_>", split drops the trailing empty string and returns the single
            // part "The sky is ", so the first part is the text before the blank.
            rightViewHolder.contentText.setText(nameParts[0]);


            // A reused holder starts as the layout does: the answer box shown, the correct box hidden.
            rightViewHolder.wrongLayout.setVisibility(View.VISIBLE);
            rightViewHolder.correctLayout.setVisibility(View.GONE);
            // These are the same three outcomes as in the left row.
            if (isAnswerCorrect) {    // 당사자가 정답을 선택한 경우
                rightViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                rightViewHolder.tipIcon.setVisibility(View.GONE);
                rightViewHolder.wrongText.setText(correctAnswerName);
            } else {
                if (userAnswerId == 0) {   // 당사자가 선택하지 못한 경우
                    rightViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_correct));
                    rightViewHolder.tipIcon.setVisibility(View.VISIBLE);
                    rightViewHolder.wrongText.setText(correctAnswerName);
                } else { // 당사자가 틀린 답을 선택한 경우
                    if (answerName.isEmpty()) rightViewHolder.wrongLayout.setVisibility(View.GONE);

                    rightViewHolder.wrongLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_review_word_select_wrong));
                    rightViewHolder.wrongText.setText(answerName);
                    rightViewHolder.tipIcon.setVisibility(View.GONE);
                    rightViewHolder.correctText.setText(correctAnswerName);
                    rightViewHolder.correctLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its own layout. Any value other than the LEFT and MIDDLE ordinals
        // falls through to the right layout.
        if (viewType == WordSelectType.ANSWER_LEFT.ordinal()) {
            return new LeftViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_recycler_test_word_select_left, parent, false));
        } else if (viewType == WordSelectType.ANSWER_MIDDLE.ordinal()) {
            return new MiddleViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_recycler_test_word_select_middle, parent, false));
        } else {
            return new RightViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_recycler_test_word_select_right, parent, false));
        }
    }

    /**
     * View type codes are these ordinals, so getItemViewType and onCreateViewHolder must both
     * compare through ordinal(); the order of the constants does not matter as long as both do.
     */
    enum WordSelectType {
        ANSWER_LEFT, ANSWER_MIDDLE, ANSWER_RIGHT
    }

    /**
     * Holds a single content text, which shows the part of the question after the blank.
     */
    public class LeftViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        LinearLayout wrongLayout;
        TextView wrongText;
        TextView contentText;
        ImageView tipIcon;
        LinearLayout correctLayout;
        TextView correctText;

        public LeftViewHolder(View itemView) {
            super(itemView);

            badge = itemView.findViewById(R.id.badge_word_select_number_left);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_left);
            contentText = itemView.findViewById(R.id.text_word_select_content_left);
            wrongLayout = itemView.findViewById(R.id.layout_word_select_wrong_left);
            correctLayout = itemView.findViewById(R.id.layout_word_select_correct_left);
            correctText = itemView.findViewById(R.id.text_word_select_correct_left);
            tipIcon = itemView.findViewById(R.id.iv_word_select_tip_left);

            // Tapping either answer box sends the question's tips to listener.onWarning. The
            // question is looked up through getAdapterPosition() at click time, not captured when the holder is
            // built, so a reused holder reports the row it currently shows.
            correctLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(LeftViewHolder.this.getAdapterPosition()).getTips());
                }
            });

            wrongLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(LeftViewHolder.this.getAdapterPosition()).getTips());
                }
            });
        }
    }

    /**
     * Holds two content texts, for the parts before and after the blank.
     */
    public class MiddleViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        LinearLayout wrongLayout;
        TextView wrongText;
        TextView contentText1;
        TextView contentText2;
        ImageView tipIcon;
        LinearLayout correctLayout;
        TextView correctText;

        public MiddleViewHolder(View itemView) {
            super(itemView);

            badge = itemView.findViewById(R.id.badge_word_select_number_middle);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_middle);
            contentText1 = itemView.findViewById(R.id.text_word_select_content_middle1);
            contentText2 = itemView.findViewById(R.id.text_word_select_content_middle2);
            wrongLayout = itemView.findViewById(R.id.layout_word_select_wrong_middle);
            correctLayout = itemView.findViewById(R.id.layout_word_select_correct_middle);
            correctText = itemView.findViewById(R.id.text_word_select_correct_middle);
            tipIcon = itemView.findViewById(R.id.iv_word_select_tip_middle);

            // As in LeftViewHolder, both boxes look up the question by adapter position at click
            // time.
            correctLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(MiddleViewHolder.this.getAdapterPosition()).getTips());
                }
            });

            wrongLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(MiddleViewHolder.this.getAdapterPosition()).getTips());
                }
            });
        }
    }

    /**
     * Holds a single content text, which shows the part of the question before the blank.
     */
    public class RightViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        LinearLayout wrongLayout;
        TextView wrongText;
        TextView contentText;
        ImageView tipIcon;
        LinearLayout correctLayout;
        TextView correctText;

        public RightViewHolder(View itemView) {
            super(itemView);

            badge = itemView.findViewById(R.id.badge_word_select_number_right);
            wrongText = itemView.findViewById(R.id.text_word_select_wrong_right);
            contentText = itemView.findViewById(R.id.text_word_select_content_right);
            wrongLayout = itemView.findViewById(R.id.layout_word_select_wrong_right);
            correctLayout = itemView.findViewById(R.id.layout_word_select_correct_right);
            correctText = itemView.findViewById(R.id.text_word_select_correct_right);
            tipIcon = itemView.findViewById(R.id.iv_word_select_tip_right);

            // Click handling here matches the other two holders.
            correctLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(RightViewHolder.this.getAdapterPosition()).getTips());
                }
            });

            wrongLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWarning(questions.get(RightViewHolder.this.getAdapterPosition()).getTips());
                }
            });
        }
    }
}
