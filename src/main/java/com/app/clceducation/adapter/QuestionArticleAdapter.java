/*
 * Renders one fill-in-the-blank article as a single list item whose text, blanks and answers flow
 * into a MyAutoLayout. On each bind, the article name goes through AppUtils.removeWhitespace, its
 * newline markers become newlines, and the text is cut on the blank marker into chunks. Text
 * chunks go through addTextWithBreaks, which splits at newlines and tags the views that start a
 * line with "changeLine". Each "dot" chunk becomes a numbered badge followed by answer views.
 * Blanks are matched to sub-questions in order through the blankIndex counter, and each answer
 * comes from the user's saved choice in InstanceData. Tapping a badge sends the article uid to the
 * listener, and tapping an answer sends that sub-question's tips.
 */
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
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.app.clceducation.view.MyAutoLayout;

import java.util.ArrayList;

public class QuestionArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<QuestionModelV1> questions;
    /**
     * One uid serves the whole article, so every badge's click reports this same value.
     */
    private String uid;
    private StringListener listener;
    /**
     * Counts the blanks seen during the current bind and indexes questions with that count, so the
     * text must hold no more blanks than there are sub-questions.
     */
    private int blankIndex = 0;
    private String name;

    public QuestionArticleAdapter(Context context, QuestionModelV1 questionModel, StringListener listener) {
        this.context = context;
        this.name = questionModel.getName();
        this.uid = questionModel.getUid();
        this.questions = questionModel.getQuestions();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The whole article is laid out inside this single item.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FillViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_article_fill, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        if (holder_ instanceof FillViewHolder) {
            FillViewHolder holder = (FillViewHolder) holder_;
            // A rebind lays the item out again from the start, with the first blank.
            holder.layout.removeAllViews();
            blankIndex = 0;
            // Escaped "\n" sequences and "/n" both become a newline, the break marker. The text is
            // then split on the blank marker "<_>". A chunk equal to "dot" marks a blank.
            ArrayList<String> chunks = AppUtils.splitIntoChunks(AppUtils.removeWhitespace(name).replace("\\n", "/n")
                    .replace("/n", "\n").split("<_>"));
            for (int i = 0; i < chunks.size(); i++) {
                if (chunks.get(i).equals("dot")) {
                    //添加答案框框
                    BadgeView badgeView = new BadgeView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 25), AppUtils.dpToPx(context, 25));
                    params.setMarginStart(AppUtils.dpToPx(context, 10));

                    params.gravity = Gravity.CENTER_VERTICAL;
                    badgeView.setLayoutParams(params);
                    // Badges are numbered from 1, so the third blank shows 3.
                    badgeView.setBadgeCount(blankIndex + 1);

                    //外套一个层
                    LinearLayout badgeLayout = createLineLayout();
                    badgeLayout.addView(badgeView);
                    holder.layout.addView(badgeLayout);

                    badgeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onMessage(uid);
                        }
                    });

                    TextView tv;
                    // The sub-question id is the key, and a result of 0 is handled below as no
                    // saved answer.
                    int answerId = InstanceData.getInstance().getUserAnswerMapData(questions.get(blankIndex).getId());
                    // correct_id is stored as a string and must parse as an int, or a
                    // NumberFormatException stops the bind.
                    int correctId = Integer.parseInt(questions.get(blankIndex).getCorrect_id());
                    // Equality is tested first, so a matching answer takes the plain correct style
                    // (bg_review_correct), even when both ids are 0. The select-style backgrounds
                    // are used only when the answer differs from the correct one.
                    if (answerId != correctId) {
                        if (answerId == 0) {//未作答，则显示正确答案
                            tv = createAnswerView(questions.get(blankIndex).getTips());
                            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_word_select_correct));
                            // The correct id must be a key in answerModelMap, or getName() is
                            // called on a null entry; the same holds for a wrong answer id below.
                            tv.setText(InstanceData.getInstance().answerModelMap.get(correctId).getName());
                        } else {
                            //有错误的答案，则额外显示出来
                            TextView wrongAnswer = createAnswerView(questions.get(blankIndex).getTips());
                            wrongAnswer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_word_select_wrong));
                            wrongAnswer.setText(InstanceData.getInstance().answerModelMap.get(answerId).getName());

                            // The wrong answer gets its own wrapper and is added before the
                            // correct one, so a wrong blank reads as badge, wrong answer, correct
                            // answer.
                            LinearLayout wrongAnswerLayout = createLineLayout();
                            wrongAnswerLayout.addView(wrongAnswer);
                            holder.layout.addView(wrongAnswerLayout);

                            tv = createAnswerView(questions.get(blankIndex).getTips());
                            tv.setText(InstanceData.getInstance().answerModelMap.get(correctId).getName());
                            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_word_select_correct));
                        }
                    } else {
                        //答案正确
                        tv = createAnswerView(questions.get(blankIndex).getTips());
                        tv.setText(InstanceData.getInstance().answerModelMap.get(correctId).getName());
                        tv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_review_correct));
                    }
                    LinearLayout answerLayout = createLineLayout();
                    answerLayout.addView(tv);
                    holder.layout.addView(answerLayout);
                    // The counter moves on only after a blank, so text chunks never use up a
                    // sub-question.
                    blankIndex++;
                } else {//添加文字
                    addTextWithBreaks(chunks.get(i), holder.layout);
                }
            }
        }
    }

    /**
     * The parameter shadows the field: the view is built with the context passed in, while its
     * size and color use the field. Every caller passes the field, so both are the same object.
     */
    private TextView createTextView(Context context) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
        textView.setTextSize(Dimension.SP, 16);
        return textView;
    }

    /**
     * The tip is captured for each view, so each answer reports its own sub-question's tips when
     * tapped, not those of the last blank bound.
     */
    private TextView createAnswerView(final String tip) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
        TextView answerView = new TextView(this.context);
        textParams.setMarginStart(AppUtils.dpToPx(this.context, 5));
        textParams.setMarginEnd(AppUtils.dpToPx(this.context, 5));
        answerView.setLayoutParams(textParams);
        // The minimum width of 100dp keeps short answers as wide boxes. The height is fixed at
        // 30dp, like the text views, so views on a line share one height.
        answerView.setMinWidth(AppUtils.dpToPx(this.context, 100));

        answerView.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
        answerView.setTypeface(answerView.getTypeface(), Typeface.BOLD);
        answerView.setTextSize(Dimension.SP, 16);
        answerView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        answerView.setGravity(Gravity.CENTER_VERTICAL);
        answerView.setPadding(AppUtils.dpToPx(this.context, 3), 0, AppUtils.dpToPx(this.context, 3), 0);

        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWarning(tip);
            }
        });
        return answerView;
    }

    private LinearLayout createLineLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp-converted sizes elsewhere, so they get
        // smaller relative to the content on denser screens.
        params.leftMargin = 5;
        params.rightMargin = 5;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }


    /**
     * A newline marks a line break, and the view that starts a new line is tagged "changeLine".
     * Only the position of the first newline decides the branch. For example, "ab\n" ends in a
     * break and gives views "ab" plus an empty tagged view. "ab\nd" breaks in the middle and gives
     * "ab" and a tagged "d".
     */
    private void addTextWithBreaks(String string, MyAutoLayout autoLayout) {
        if (string.contains("\n")) {
            int firstBreakIndex = string.indexOf('\n');

            // Example: "\nab\nd" splits to ["", "ab", "d"]; "ab" and "d" show as tagged views.
            if (firstBreakIndex == 0) { // '/n'在字符串开头
                // Limit -1 keeps empty pieces, so parts[0] is the empty text before the leading
                // break and parts[1] is the text of the first new line.
                String[] parts = string.split("\n", -1);
                TextView textView = createTextView(context);
                try {
                    textView.setText(parts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText("\n");
                }
                textView.setTag("changeLine");
                autoLayout.addView(textView);
                for (int i = 2; i < parts.length; i++) {
                    textView = createTextView(context);
                    textView.setText(parts[i]);
                    textView.setTag("changeLine");
                    autoLayout.addView(textView);
                }
            } else if (firstBreakIndex + 1 == string.length()) { // '/n'在字符串末尾
                // A first break at the last index is the only newline, and split without a limit
                // drops the trailing empty piece, so "ab\n" gives just ["ab"].
                String[] parts = string.split("\n");
                TextView textView = createTextView(context);
                try {
                    textView.setText(parts[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText("\n");
                }
                autoLayout.addView(textView);
                // The empty tagged view opens the new line, so whatever follows this chunk lands
                // on it.
                TextView breakView = createTextView(context);
                breakView.setText("");
                breakView.setTag("changeLine");
                autoLayout.addView(breakView);

            } else { // '/n'在字符串中间
                // Limit -1 keeps empty pieces, so "ab\n\nc" gives "ab", a tagged empty view and a
                // tagged "c", and "ab\nc\n" ends with a tagged empty view.
                String[] parts = string.split("\n", -1);
                for (int i = 0; i < parts.length; i++) {
                    TextView textView = createTextView(context);
                    textView.setText(parts[i]);
                    // Every piece after a break is tagged, so "ab\nd\ne" gives "ab", a tagged "d"
                    // and a tagged "e".
                    if (i > 0) {
                        textView.setTag("changeLine");
                    }
                    autoLayout.addView(textView);
                }
            }
        } else {
            // Text with no newline becomes one untagged view that continues the current line.
            TextView textView = createTextView(context);
            textView.setText(string);
            autoLayout.addView(textView);
        }
    }

    public class FillViewHolder extends RecyclerView.ViewHolder {
        private MyAutoLayout layout;

        public FillViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_auto);
        }
    }
}
