/*
 * Renders one fill-in-the-blank article as a single list item, flowing text pieces and blanks into
 * a MyAutoLayout. The question name is split on "<_>" into chunks. A "dot" chunk becomes a
 * numbered badge, an opening bracket, one chip per answer of the matching sub-question, and a
 * closing bracket. Blanks take sub-questions in order through blankIndex, so the k-th "dot" uses
 * getQuestions().get(k). Chip backgrounds compare the user's stored answer in InstanceData with
 * the correct id to show the review state. Taps on badges, chips and tips go to the
 * StringListener.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.view.BadgeView;
import com.app.clceducation.view.MyAutoLayout;

import java.util.ArrayList;

public class FillArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private QuestionModelV1 question;
    private Context context;
    protected StringListener listener;
    /**
     * Counts blanks already drawn in the current bind. The question needs at least as many
     * sub-questions as "dot" chunks, or the get on the sub-question list throws.
     */
    private int blankIndex = 0;

    public FillArticleAdapter(Context context, QuestionModelV1 question, StringListener listener) {
        this.context = context;
        this.question = question;
        this.listener = listener;
    }

    public class FillViewHolder extends RecyclerView.ViewHolder {

        private MyAutoLayout autoLayout;

        public FillViewHolder(View itemView) {
            super(itemView);
            autoLayout = itemView.findViewById(R.id.layout_auto);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FillViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_article_fill, parent, false));
    }

    @Override
    public int getItemCount() {
        // Always one item: the whole article is laid out inside a single holder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FillViewHolder) {

            // Reset so badges number from 1 and sub-questions are taken from index 0 again on
            // every rebind.
            blankIndex = 0;

            FillViewHolder fillViewHolder = (FillViewHolder) holder;
            // A rebind lays the question out again from the start.
            fillViewHolder.autoLayout.removeAllViews();
            // Held in a local so the badge click handler can read the parent question's uid.
            QuestionModelV1 current = question;
            ArrayList<QuestionModelV1> questions = current.getQuestions();

            // Breaks become newlines before the split, so a break stays inside its own segment for
            // addTextToLayout to handle.
            ArrayList<String> questionText = AppUtils
                    .splitIntoChunks(question.getName().replace("/n", "\n").split("<_>"));

            for (int i = 0; i < questionText.size(); i++) {
                // "dot" marks a blank that is answered by one of the sub-questions
                if (questionText.get(i).equals("dot")) {
                    TextView textView = createTextView(context);
                    // The badge shows blankIndex + 1, so the first blank reads 1; tapping it
                    // reports the parent question's uid, not the sub-question's.
                    LinearLayout badgeLayout = createBadgeRow(blankIndex);
                    badgeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onMessage(current.getUid());
                        }
                    });
                    textView.setText("( ");
                    fillViewHolder.autoLayout.addView(badgeLayout);
                    fillViewHolder.autoLayout.addView(textView);

                    QuestionModelV1 target = questions.get(blankIndex);
                    // An id of 0 is handled below as an unanswered blank.
                    int userAnswerId = InstanceData.getInstance().getUserAnswerMapData(target.getId());
                    // The correct id is stored as a string and parsed here; a non-numeric value
                    // throws NumberFormatException.
                    int correctAnswerId = Integer.parseInt(target.getCorrect_id());
                    // Wrong answer given: the correct chip gets the correct background and the
                    // chosen one the wrong background, while others keep the normal one. For
                    // example, with correct id 12 and user id 15, chip 12 is marked correct and
                    // chip 15 wrong.
                    if (userAnswerId != correctAnswerId && userAnswerId != 0) {
                        for (int j = 0; j < target.getAnswers().size(); j++) {
                            // Every chip of this blank reports the same sub-question tip,
                            // whichever option is tapped.
                            TextView optionView = createClickableTextView(context, questions.get(blankIndex).getTips());
                            optionView.setText(target.getAnswers().get(j).getName());

                            int answerId = target.getAnswers().get(j).getId();
                            if (correctAnswerId == answerId) {
                                optionView.setBackgroundResource(R.drawable.bg_review_correct);
                            } else if (userAnswerId == answerId) {
                                optionView.setBackgroundResource(R.drawable.bg_review_word_select_wrong);
                            }
                            LinearLayout rowLayout = createRowLayout();
                            rowLayout.addView(optionView);
                            fillViewHolder.autoLayout.addView(rowLayout);
                        }
                    } else {
                        // Reached when the user answered correctly or not at all; only the correct
                        // option is styled, and the rest stay plain.
                        for (int j = 0; j < target.getAnswers().size(); j++) {
                            TextView optionView;
                            int answerId = target.getAnswers().get(j).getId();
                            if (correctAnswerId == answerId) {
                                // Unanswered: the correct option is shown as a tip chip with an
                                // icon, so the answer is revealed along with its tip.
                                if (userAnswerId == 0) {
                                    LinearLayout rowLayout = createRowLayout();
                                    rowLayout.addView(createTipOption(context, target.getAnswers().get(j).getName(), target.getTips()));
                                    fillViewHolder.autoLayout.addView(rowLayout);
                                    // Skips the shared row-adding below, because this row was
                                    // already added.
                                    continue;
                                } else {
                                    optionView = createClickableTextView(context, questions.get(blankIndex).getTips());
                                    optionView.setText(target.getAnswers().get(j).getName());
                                    // Answered correctly: the chosen option, which is also the
                                    // correct one, gets the correct-selection background.
                                    optionView.setBackgroundResource(R.drawable.bg_review_word_select_correct);
                                }
                            } else {
                                optionView = createClickableTextView(context, questions.get(blankIndex).getTips());
                                optionView.setText(target.getAnswers().get(j).getName());
                            }
                            LinearLayout rowLayout = createRowLayout();
                            rowLayout.addView(optionView);
                            fillViewHolder.autoLayout.addView(rowLayout);

                        }
                    }

                    TextView closeView = createTextView(context);
                    closeView.setText(") ");
                    fillViewHolder.autoLayout.addView(closeView);

                    // Moves on to the next sub-question for the next "dot" chunk.
                    blankIndex++;

                } else {
                    addTextToLayout(questionText.get(i), fillViewHolder.autoLayout);
                }

            }
        }
    }

    /**
     * Builds a chip holding the option text and a 15dp tip icon, at least 80dp wide with 8dp side
     * padding. It is already given the correct background, and a tap sends the tip through
     * onWarning.
     */
    private LinearLayout createTipOption(Context context, String text, String tip) {
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        mainLayout.setPadding(AppUtils.dpToPx(this.context, 8), 0, AppUtils.dpToPx(this.context, 8), 0);
        mainLayout.setMinimumWidth(AppUtils.dpToPx(this.context, 80));
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundResource(R.drawable.bg_review_word_select_correct);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(16f);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setBackgroundResource(android.R.color.transparent);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this.context, 15), AppUtils.dpToPx(this.context, 15));
        iconParams.setMarginStart(AppUtils.dpToPx(this.context, 8));
        iconParams.setMarginEnd(AppUtils.dpToPx(this.context, 8));
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(R.drawable.icon_tip);

        mainLayout.addView(textView);
        mainLayout.addView(icon);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWarning(tip);
            }
        });
        return mainLayout;
    }

    /**
     * Builds a 30dp-high option chip, at least 80dp wide, with bold 14sp text and the normal
     * background, which callers may override. A tap sends the tip through onWarning.
     */
    private TextView createClickableTextView(Context context, String tip) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
        params.setMarginStart(AppUtils.dpToPx(this.context, 5));
        params.setMarginEnd(AppUtils.dpToPx(this.context, 5));
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setMinWidth(AppUtils.dpToPx(this.context, 80));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
        textView.setBackgroundResource(R.drawable.bg_review_word_select_normal);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWarning(tip);
            }
        });
        return textView;
    }

    /**
     * Wraps a 25dp badge with a 10dp start margin in a 30dp-high row, matching the height of the
     * text views so they line up in the flow.
     */
    private LinearLayout createBadgeRow(int index) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);

        BadgeView badgeView = new BadgeView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 25), AppUtils.dpToPx(context, 25));
        params.setMarginStart(AppUtils.dpToPx(context, 10));
        params.gravity = Gravity.CENTER_VERTICAL;
        badgeView.setLayoutParams(params);
        badgeView.setBadgeCount(index + 1);
        layout.addView(badgeView);
        return layout;
    }

    private LinearLayout createRowLayout() {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp sizes used elsewhere in this class.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * Plain 16sp black text 30dp high, used for prose pieces and the brackets around blanks.
     */
    private TextView createTextView(Context context) {
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    // A newline stands for a line break ("/n" is replaced by it before splitting)
    private void addTextToLayout(String text, MyAutoLayout autoLayout) {
        TextView textView;
        if (text.contains("\n")) {
            int changeLineAt = text.indexOf("\n");
            // The first break is not at the start of the text.
            if (changeLineAt != 0) {
                int length = text.length();
                String[] parts = text.split("\n", -1);
                // The only break is the last character, e.g. "abc\n" splits into "abc" and "",
                // giving a view "abc" and then an empty view tagged "changeLine".
                if (changeLineAt + 1 == length) {
                    textView = createTextView(context);
                    try {
                        textView.setText(parts[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        textView.setText("\n");
                    }
                    autoLayout.addView(textView);
                    textView = createTextView(context);
                    textView.setText("");
                    textView.setTag("changeLine");
                    autoLayout.addView(textView);
                } else {
                    // Break in the middle: each piece gets its own view, and every piece after a
                    // break is tagged, e.g. "x\ny\nz" gives "x", a tagged "y" and a tagged "z".
                    for (int i = 0; i < parts.length; i++) {
                        textView = createTextView(context);
                        textView.setText(parts[i]);
                        if (i > 0) {
                            textView.setTag("changeLine");
                        }
                        autoLayout.addView(textView);
                    }
                }
                // Returns because every piece has already been added, so the final addView must
                // not run.
                return;
            }
            // split keeps the leading empty string, so the text after the first break is at index
            // 1, and each piece after a further break starts a line of its own.
            String[] parts = text.split("\n", -1);
            // Text begins with a break, e.g. "\nx\ny" splits into "", "x", "y". "x" gets a tagged
            // view, and the loop adds it before building a tagged "y", which the final addView
            // adds.
            textView = createTextView(context);
            try {
                textView.setText(parts[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
                textView.setText("\n");
            }
            textView.setTag("changeLine");
            // Each pass adds the previous view before creating the next, so the last piece is
            // always left for the final addView.
            for (int i = 2; i < parts.length; i++) {
                autoLayout.addView(textView);
                textView = createTextView(context);
                textView.setText(parts[i]);
                textView.setTag("changeLine");
            }
        } else {
            textView = createTextView(context);
            textView.setText(text);
        }
        // Adds the last view built by the leading-break path or the no-break path.
        autoLayout.addView(textView);
    }

}
