package com.app.clceducation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.app.clceducation.view.MyAutoLayout;

import java.util.ArrayList;

/**
 * Renders a single conversation item character by character. A NUL character is a blank with a
 * badge and answer views, a newline is a line break, and every other character is plain text.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<QuestionModelV1> questions;
    public ArrayList<AnswerSlot> slots = new ArrayList<>();
    private StringListener listener;
    private int questionIndex = 0;
    private String text;

    public ConversationAdapter(Context context, QuestionModelV1 model, StringListener listener) {
        this.context = context;
        this.questions = model.getQuestions();
        this.listener = listener;
        text = model.getName();
        // The markers become single characters that ordinary text does not hold, so the bind loop
        // can test each character on its own.
        text = text.replace("<_>", "\u0000");
        text = text.replace("/n", "\n");

        // Builds one slot per sub-question, in order. The nth blank in the text uses slots.get(n),
        // so the text must not hold more blanks than there are questions.
        for (int i = 0; i < model.getQuestions().size(); i++) {
            QuestionModelV1 subModel = questions.get(i);
            AnswerSlot slot = new AnswerSlot("", subModel.getId(), Integer.parseInt(subModel.getCorrect_id()));

            String s = "";
            // A null uid is stored as "", so the click listener never receives null.
            if(model.getUid() != null) {
                s = model.getUid();
            }
            slot.uid = s;
            slot.index = i;

            slots.add(slot);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_finish_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ConversationViewHolder) {
            ConversationViewHolder holder = (ConversationViewHolder) viewHolder;
            // A rebind lays the item out again from the start.
            holder.layout.removeAllViews();
            // These counters restart on every bind, so each bind matches blanks to slots and
            // sub-questions from the first one.
            int answerSlotIndex = 0;
            questionIndex = 0;
            for (int i = 0; i < text.length(); i++) {
                char character = text.charAt(i);
                String s = String.valueOf(character);
                switch (s) {
                    case "\u0000":
                        // The uid is copied into a local variable so the listener keeps the value
                        // for this slot.
                        AnswerSlot slot = slots.get(answerSlotIndex);

                        String uid = slot.uid;
                        LinearLayout linearLayout = createBadgeLayout(slot.index+1);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onMessage(uid);
                            }
                        });
                        holder.layout.addView(linearLayout);

                        int answerId = InstanceData.getInstance().getUserAnswerMapData(slot.id);
                        // An unanswered blank (id 0) looks the same as a correct one: only the
                        // correct answer is shown, in the correct style.
                        if(answerId == 0 || answerId == slot.correctId) {//答对或未作答
                            TextView textView = createOptionView(InstanceData.getInstance().answerModelMap.get(slot.correctId).getName(),
                                    true, questions.get(questionIndex).getTips());
                            holder.layout.addView(textView);
                        } else {//有错
                            // Both answer names must exist in answerModelMap, or getName() is
                            // called on a missing entry.
                            TextView wrongTextView = createOptionView(InstanceData.getInstance().answerModelMap.get(answerId).getName(),
                                    false, questions.get(questionIndex).getTips());
                            TextView correctTextView = createOptionView(InstanceData.getInstance().answerModelMap.get(slot.correctId).getName(),
                                    true, questions.get(questionIndex).getTips());
                            holder.layout.addView(wrongTextView);
                            holder.layout.addView(correctTextView);
                        }
                        answerSlotIndex++;
                        questionIndex++;
                        break;

                    case "\n":
                        holder.layout.addView(createLineBreakView());
                        break;
                    default:
                        // Text reaches this method one character at a time, so each call adds a
                        // single view.
                        addSegments(s, holder.layout);
                        break;
                }
            }
        }
    }

    private LinearLayout createBadgeLayout(int index) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        BadgeView badgeView = new BadgeView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 25), AppUtils.dpToPx(context, 25));
        params.setMarginStart(AppUtils.dpToPx(context, 5));
        badgeView.setLayoutParams(params);
        badgeView.setBadgeCount(index);
        linearLayout.addView(badgeView);
        return linearLayout;
    }

    /**
     * The "changeLine" tag marks this empty view as the end of a line in the flow.
     */
    private TextView createLineBreakView() {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30));
        textView.setLayoutParams(style);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(Dimension.SP, 16);
        textView.setTag("changeLine");
        return textView;
    }

    private TextView createOptionView(String answerName, boolean correct, final String tip) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30));
        style.setMarginStart(AppUtils.dpToPx(context, 10));
        textView.setLayoutParams(style);
        textView.setMinWidth(AppUtils.dpToPx(context, 100));

        textView.setTextSize(Dimension.SP, 16);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        textView.setTextColor(AppUtils.getColor(context, R.color.colorBlack));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(AppUtils.dpToPx(context, 3), 0, AppUtils.dpToPx(context, 3), 0);

        if (correct) {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_word_select_correct));
        } else {
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_word_select_wrong));
        }
        textView.setText(answerName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWarning(tip);
            }
        });
        return textView;
    }

    private TextView createTextView(String string) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30));
        textView.setLayoutParams(style);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(Dimension.SP, 16);
        textView.setTextColor(AppUtils.getColor(context, R.color.colorBlack));
        textView.setText(string);
        return textView;
    }

    /**
     * Splits text into pieces of 3 characters, with the last piece holding the remainder. For
     * example, "abcdefg" gives "abc", "def" and "g".
     */
    private void addSegments(String string, MyAutoLayout layout) {
        ArrayList<String> splitStrings = new ArrayList<>();
        int i = 0;
        while (i < string.length()) {
            int end = (i + 1) * 3;
            String segment = substringSafe(string, i * 3, end);
            if (segment != null) {
                splitStrings.add(segment);
            } else {
                break;
            }
            i++;
        }
        for (String segment : splitStrings) {
            layout.addView(createTextView(segment));
        }
    }

    /**
     * Returns null only when beginIndex is past the end. An end past the string is clamped to its
     * length.
     */
    private String substringSafe(String string, int beginIndex, int endIndex) {
        if (beginIndex > string.length()) {
            return null;
        } else if (endIndex > string.length()) {
            return string.substring(beginIndex, string.length());
        } else {
            return string.substring(beginIndex, endIndex);
        }
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        MyAutoLayout layout;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_finish_conversation);
        }
    }

    /**
     * Links one blank to its question id and correct option id. The adapter sets uid and index
     * right after construction.
     */
    public class AnswerSlot {
        private int id;
        private int correctId;
        private int index;
        String uid;
        AnswerSlot(String uid, int id, int correctId) {
            this.id = id;
            this.correctId = correctId;
        }
    }
}
