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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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

/**
 * Same two-row layout as the fill adapter, but the passage is walked one character at a time: a NUL
 * character is a blank, a newline is a line break, and anything else is plain text.
 */
public class TestFinishConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<QuestionModelV1> questions;
    private ArrayList<Integer> questionIds;
    private AnswerListener listener;
    private ActionListener submitCallback;

    enum Type {
        FinishConversationVH,
        BOTTOM
    }

    public class FinishConversationViewHolder extends RecyclerView.ViewHolder {
        MyAutoLayout contentLayout;

        public FinishConversationViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.layout_finish_conversation);
        }
    }

    class BottomButtonViewHolder extends RecyclerView.ViewHolder {
        private Button submitButton;

        public BottomButtonViewHolder(View view) {
            super(view);
            submitButton = view.findViewById(R.id.btn_answer_bottom_submit);
        }
    }

    private String text;

    /**
     * One item per question, in question order. Only questionId comes from the constructor; the
     * adapter constructor sets uid and index afterwards. answerId 0 means unanswered.
     */
    public class FinishAnswerItem {
        private int questionId;
        private int index;
        private int answerId = 0;
        String uid;

        FinishAnswerItem(String uid, int qid, int aid) {
            questionId = qid;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }
    }

    public ArrayList<FinishAnswerItem> answerItems;

    public TestFinishConversationAdapter(Context context, QuestionModelV1 questionModel,
                                         AnswerListener listener,  ActionListener submitCallback) {
        answerItems = new ArrayList<>();
        this.context = context;
        this.questions = questionModel.getQuestions();
        this.listener = listener;
        this.submitCallback = submitCallback;

        questionIds = new ArrayList<>();

        // The markers become single characters that ordinary text does not hold, so each can be
        // read as a blank or a line break.
        this.text = questionModel.getName().replace("<_>", "\u0000").replace("/n", "\n");

        for (int i = 0; i < questionModel.getQuestions().size(); i++){
            QuestionModelV1 question = questions.get(i);
            // correct_id must parse as an int, or the adapter constructor throws
            // NumberFormatException.
            FinishAnswerItem answerItem = new FinishAnswerItem("", question.getId(), Integer.parseInt(question.getCorrect_id()));
            // A null uid is stored as "", so the badge click handler never receives null.
            answerItem.uid = questionModel.getUid() != null ? questionModel.getUid(): "";
            answerItem.index = i;
            answerItems.add(answerItem);
        }
    }


    private TextView createChangeLineView() {
        LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(tParam);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setTag("changeLine");

        return textView;
    }

    private TextView createTextView(String string) {
        LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(tParam);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setText(string);

        return textView;
    }

    /**
     * Returns null once start is past the end, and clamps end to the length. For "abcde", 3..6
     * gives "de" and 6..9 gives null; a start equal to the length gives "".
     */
    private String safeSubstring(String text, int start, int end) {
        if (start > text.length()) {
            return null;
        } else if (end > text.length()) {
            return text.substring(start, text.length());
        } else {
            return text.substring(start, end);
        }
    }

    /**
     * Stops at the first null piece. For 7 characters the pieces are "abc", "def" and "g", then at
     * i=3 the start is 9 and it returns. From onBindViewHolder data is a single character, so each
     * character becomes its own view.
     */
    private void addChunkViews(String data, MyAutoLayout contentLayout) {
        if (data == null) return;

        for (int i = 0; i < data.length(); i++) {
            // Adds the text in pieces of three characters
            int currentStart = i*3;
            String strSubstring = safeSubstring(data, currentStart, (i+1)*3);
            if (strSubstring == null) return;
            TextView textView = createTextView(strSubstring);
            contentLayout.addView(textView);
        }
    }

    /**
     * True when every question id added during binding has a non-zero user answer in InstanceData.
     * It is also true when none were added.
     */
    private boolean isComplete() {
        boolean isTrueComplete = false;
        int emptyAnswerCount = 0;
        for (Integer questionId: questionIds) {
            int userAnswerId = InstanceData.getInstance().getUserAnswerMapData(questionId);
            if (userAnswerId == 0) {
                emptyAnswerCount++;
            }
        }

        if (emptyAnswerCount == 0) {
            isTrueComplete = true;
        }

        return isTrueComplete;
    }

    private void submitIfComplete() {
        if (isComplete()) {
            submitCallback.onDismiss();
        } else {
            Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
        }
    }

    private TextView createAnswerView(int qId) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(param);
        textView.setMinWidth(AppUtils.dpToPx(context, 100));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(AppUtils.getColor(context, R.color.colorBlack));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(AppUtils.dpToPx(context, 3),0,
                AppUtils.dpToPx(context, 3),0);
        textView.setBackground(ContextCompat.getDrawable(context,
                R.drawable.bg_answer_word_select));
        textView.setTag(qId);
        return textView;
    }

    private LinearLayout createNumberedBadge(int index) {
        LinearLayout forBadge = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        forBadge.setGravity(Gravity.CENTER_VERTICAL);
        forBadge.setLayoutParams(param);

        BadgeView badge = new BadgeView(context);
        LinearLayout.LayoutParams badgeParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 25),
                AppUtils.dpToPx(context, 25));
        badgeParam.setMarginStart(AppUtils.dpToPx(context, 5));
        badge.setLayoutParams(badgeParam);
        // The caller passes index+1, so badges start at 1.
        badge.setBadgeCount(index);
        forBadge.addView(badge);

        return forBadge;
    }

    public int getQuestionId(int index) {
        return answerItems.get(index).questionId;
    }

    public ArrayList<Integer> getAnswerIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (FinishAnswerItem item: answerItems) {
            if (item.answerId != 0) {
                ids.add(item.answerId);
            }
        }
        return ids;
    }

    /**
     * Each answer can sit in only one blank: any other item holding the same answerId is reset to
     * 0, and so is its stored answer. The whole list is then rebound so every blank shows its
     * current name.
     */
    public void setAnswer(int qIndex, int answerId) {
        answerItems.get(qIndex).setAnswerId(answerId);
        //resolve duplication
        for (int i = 0; i < answerItems.size(); i++) {
            if (i != qIndex) {
                FinishAnswerItem fItem = answerItems.get(i);
                if (fItem.answerId == answerId) {
                    fItem.setAnswerId(0);
                    InstanceData.getInstance().setUserAnswerMapData(fItem.questionId, 0);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // ordinal() is the view type. Position 1 is the button row, and any other position is the
        // passage.
        return ((position == 1) ? Type.BOTTOM: Type.FinishConversationVH).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FinishConversationViewHolder) {
            FinishConversationViewHolder finishConversationViewHolder = (FinishConversationViewHolder) holder;

            int answerIndex = 0;
            for (int i = 0; i < text.length(); i++) {
                String rowText = String.valueOf(text.charAt(i));
                switch (rowText) {
                    case "\n":
                        TextView textView = createChangeLineView();
                        finishConversationViewHolder.contentLayout.addView(textView);
                        break;
                    case "\u0000":
                        // The nth blank uses answerItems.get(n), so the text must not contain more
                        // blanks than there are questions.
                        FinishAnswerItem item = answerItems.get(answerIndex);
                        String uid = item.uid;

                        String answerName = "";
                        // A non-zero answerId must be a key in answerModelMap.
                        if (item.answerId != 0) {
                            answerName = InstanceData.getInstance().answerModelMap.get(item.answerId).getName();
                        }

                        LinearLayout forBadge = createNumberedBadge(item.index+1);
                        finishConversationViewHolder.contentLayout.addView(forBadge);
                        forBadge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every item carries the parent question's uid.
                                listener.onShowUid(uid);
                            }
                        });

                        TextView forAnswer = createAnswerView(item.questionId);
                        questionIds.add(item.questionId);
                        forAnswer.setText(answerName);
                        // Registered in InstanceData under the question id stored in the view's
                        // tag.
                        InstanceData.getInstance().setUserAnswerObjectList((int)forAnswer.getTag(), forAnswer);

                        forAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every blank reports the type of the first question.
                                listener.onBlankClick( item.index,
                                        questions.get(0).getType());
                            }
                        });


                        finishConversationViewHolder.contentLayout.addView(forAnswer);
                        answerIndex++;
                        break;
                    default:
                        addChunkViews(rowText, finishConversationViewHolder.contentLayout);
                        break;
                }

            }
        } else if (holder instanceof BottomButtonViewHolder) {
            BottomButtonViewHolder bottomButtonViewHolder = (BottomButtonViewHolder) holder;

            bottomButtonViewHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    submitIfComplete();
                }
            });

        }

        holder.setIsRecyclable(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Type.FinishConversationVH.ordinal()) {
            View rowItem = LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_finish_conversation, parent, false);
            return new FinishConversationViewHolder(rowItem);
        } else {
            View rowItem = LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button, parent, false);
            return new BottomButtonViewHolder(rowItem);
        }
    }
}
