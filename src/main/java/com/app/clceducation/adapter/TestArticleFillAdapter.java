/*
 * Shows a fill-in-the-blank passage as a two-row RecyclerView: row 0 lays out the title text with
 * numbered badges and tappable answer blanks, and row 1 holds a submit button. Binding the passage
 * row clears and rebuilds the blank lists by splitting the title on "<_>", sending text pieces
 * through addTextParts and turning each "dot" element into a blank tied to the next question. Each
 * blank is registered with the InstanceData singleton under its question id and shows any answer
 * already stored there. A tap on a blank reports its index to the AnswerListener, and setAnswer
 * writes the chosen name into that blank. Submit calls onDismiss only when InstanceData holds a
 * non-zero answer for every question id from the last bind, and getQuestionId, setAnswer and
 * getAnswerIds only see blanks once the passage row has been bound.
 */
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

public class TestArticleFillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The ordinals are the view types: 0 for the passage row and 1 for the submit row.
     */
    enum Type {
        ArticleFillVH,
        BOTTOM
    }

    public class ArticleFillViewHolder extends RecyclerView.ViewHolder {
        private MyAutoLayout contentLayout;
        ArticleFillViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.layout_auto);
        }
    }

    class BottomButtonViewHolder extends RecyclerView.ViewHolder {
        private Button submitButton;

        public BottomButtonViewHolder(View view) {
            super(view);
            submitButton = view.findViewById(R.id.btn_answer_bottom_submit);
        }
    }

    private String title;
    /**
     * The nth blank in the passage takes questions.get(n), so the title must not hold more blanks
     * than this list has questions.
     */
    private ArrayList<QuestionModelV1> questions;
    private String uid;
    private AnswerListener listener;
    private ActionListener submitCallback;
    /**
     * Filled in blank order during binding and cleared on each rebind, so the positions used by
     * setAnswer and getQuestionId are valid only after the passage row has been bound.
     */
    private ArrayList<ArticleFillAnswerItem> answerItems;
    /**
     * Question ids of the blanks from the last bind, which are the ids submitIfComplete checks.
     */
    private ArrayList<Integer> questionIds;

    /**
     * Ties a blank's TextView to its question id and its zero-based blank position. The answer
     * starts at 0 and changes only through setAnswer.
     */
    class ArticleFillAnswerItem {
        private int index;
        private int questionId;
        private int answer = 0;
        private TextView view;
        ArticleFillAnswerItem(int qid, TextView v, int pos, String uid) {
            view = v;
            questionId = qid;
            index = pos;
        }

        public int getAnswer() {
            return answer;
        }

        public int getIndex() {
            return index;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }
    }

    /**
     * The name, questions and uid are read once here. Both lists stay empty until the passage row
     * is first bound.
     */
    public TestArticleFillAdapter(Context context, QuestionModelV1 questionModel, AnswerListener listener, ActionListener submitCallback) {
        this.context = context;
        this.title = questionModel.getName();
        this.questions = questionModel.getQuestions();
        this.uid = questionModel.getUid();
        this.listener =listener;
        this.submitCallback = submitCallback;

        questionIds = new ArrayList<>();
        answerItems = new ArrayList<>();
    }

    /**
     * Wraps one answer view. The 5 margins are raw pixels, whereas the other sizes in this adapter
     * go through dpToPx.
     */
    private LinearLayout createRowLayout() {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_param.leftMargin = 5;
        ll_param.rightMargin = 5;
        ll.setLayoutParams(ll_param);
        return ll;
    }

    /**
     * The TextView is built from the parameter, while its height and colour come from the
     * adapter's own context.
     */
    private TextView createTextView(Context context) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(this.context, 30));
        TextView textView = new TextView(context);
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(AppUtils.getColor(this.context, R.color.colorBlack));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        return textView;
    }

    /**
     * Renders one text chunk in which a newline marks a line break (see the replacements in
     * onBindViewHolder). Views tagged "changeLine" are the ones the layout starts a new line with.
     */
    private void addTextParts(String data, MyAutoLayout contentLayout) {
        TextView textView = null;

        int changeLinePos;

        // Text without a newline becomes one untagged view that continues the current line.
        if (data.contains("\n")) {

            changeLinePos = data.indexOf("\n");
            if (changeLinePos != 0) {

                int textLength = data.length();
                String[] dataArray = data.split("\n", -1);
                // Here the first newline is the last character. For example, "ab\n" splits to
                // ["ab", ""], so "ab" is shown and then an empty "changeLine" view follows it.
                if (changeLinePos+1 == textLength) {

                    textView = createTextView(context);
                    try {
                        textView.setText(dataArray[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        textView.setText("\n");
                    }
                    contentLayout.addView(textView);

                    TextView change = createTextView(context);
                    change.setText("");
                    change.setTag("changeLine");
                    contentLayout.addView(change);
                } else {
                    // For example, "ab\nd\ne" splits to ["ab", "d", "e"], and every piece after a
                    // break, "d" and "e", gets the tag.
                    for (int i = 0; i < dataArray.length; i++) {
                        textView = createTextView(context);
                        textView.setText(dataArray[i]);
                        if (i > 0) {
                            textView.setTag("changeLine");
                        }
                        contentLayout.addView(textView);
                    }
                }

            } else {
                // With a leading newline, split yields an empty first element, so the text is at
                // index 1 and any further breaks follow: "\nab\nd" gives ["", "ab", "d"].
                String[] dataArray = data.split("\n", -1);
                // A lone "\n" splits to ["", ""], which yields one empty view tagged "changeLine",
                // i.e. a bare line break.
                textView = createTextView(context);
                try {
                    textView.setText(dataArray[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setText("\n");
                }
                textView.setTag("changeLine");
                contentLayout.addView(textView);
                for (int i = 2; i < dataArray.length; i++) {
                    textView = createTextView(context);
                    textView.setText(dataArray[i]);
                    textView.setTag("changeLine");
                    contentLayout.addView(textView);
                }
            }
        } else {
            textView = createTextView(context);
            textView.setText(data);
            contentLayout.addView(textView);
        }

    }

    /**
     * Only question ids registered by the last bind are checked. With no blanks bound the count
     * stays 0, so the dialog is dismissed.
     */
    private void submitIfComplete() {
        int emptyAnswerCount = 0;
        for (Integer questionId: questionIds) {
            int userAnswerId = InstanceData.getInstance().getUserAnswerMapData(questionId);
            if (userAnswerId == 0) {
                emptyAnswerCount++;
            }
        }

        if (emptyAnswerCount == 0) {
            submitCallback.onDismiss();
        } else {
            Toast.makeText(context, "Answer has not been completed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tag holds the question id as an Integer, unlike the "changeLine" String tags on text
     * views. The view has a 10dp left margin and is at least 100dp wide.
     */
    private TextView createAnswerView(int qId) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        TextView textView = new TextView(context);
        param.setMargins(AppUtils.dpToPx(context, 10), 0, 0, 0);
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

    /**
     * The badge shows index+1, so the first blank, at index 0, is numbered 1. It is 25dp square
     * inside a 30dp-high row.
     */
    private LinearLayout createNumberedBadge(int index) {
        LinearLayout forBadge = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUtils.dpToPx(context, 30));
        forBadge.setGravity(Gravity.CENTER_VERTICAL);
        forBadge.setLayoutParams(param);

        BadgeView badge = new BadgeView(context);
        LinearLayout.LayoutParams badgeParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 25),
                AppUtils.dpToPx(context, 25));
        badgeParam.setMarginStart(AppUtils.dpToPx(context, 10));
        badgeParam.gravity = Gravity.CENTER_VERTICAL;
        badge.setLayoutParams(badgeParam);
        badge.setBadgeCount(index+1);
        forBadge.addView(badge);

        return forBadge;
    }

    /**
     * The index is the blank's zero-based position in the passage.
     */
    public int getQuestionId(int index) {
        return answerItems.get(index).getQuestionId();
    }

    /**
     * Updates only the item and its view, with no rebind. The answer must be a key of
     * answerModelMap. InstanceData is not written here, and getAnswerIds and submitIfComplete read
     * only InstanceData.
     */
    public void setAnswer(int index, int answer) {
        ArticleFillAnswerItem item = answerItems.get(index);
        item.setAnswer(answer);
        item.view.setText(InstanceData.getInstance().answerModelMap.get(answer).getName());
    }

    @Override
    public int getItemCount() {
        // There are always two rows: the passage at position 0 and the submit button at position
        // 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((position == 1) ? Type.BOTTOM: Type.ArticleFillVH).ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleFillViewHolder) {
            ArticleFillViewHolder articleFillViewHolder = (ArticleFillViewHolder) holder;
            // A rebind lays the passage out again, with blanks registered anew.
            articleFillViewHolder.contentLayout.removeAllViews();
            answerItems.clear();
            questionIds.clear();

            // After the line-break markers become "\n", "<_>" marks each blank. For example,
            // "I<_>go" splits to ["I", "go"].
            String text = AppUtils.removeWhitespace(title);
            // Both a literal backslash-n and "/n" end up as a newline, the marker addTextParts
            // splits on. removeWhitespace has already taken out any newline of the title.
            String addLineText = text.replace("\\n", "/n");
            addLineText = addLineText.replace("/n", "\n");
            String[] contents = addLineText.split("<_>");
            // Counts the blanks placed so far. It is both the question index and the badge number
            // minus one.
            int contentIndex  = 0;

            // Each element equal to "dot" is a blank, and every other element is passage text
            // handled by addTextParts.
            ArrayList<String> chunkedArray = AppUtils.splitIntoChunks(contents);

            for (int i = 0; i < chunkedArray.size(); i++) {
                if (chunkedArray.get(i).equals("dot")) {

                    LinearLayout forBadge = createNumberedBadge(contentIndex);
                    articleFillViewHolder.contentLayout.addView(forBadge);
                    // The listener sits on the whole content layout, not on the badge. Each blank
                    // sets it again with the same uid, so one listener remains.
                    articleFillViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onShowUid(uid);
                        }
                    });
                    // The id goes into questionIds before the view is built, so submit checks
                    // every blank shown.
                    int qId = questions.get(contentIndex).getId();
                    questionIds.add(qId);
                    TextView view = createAnswerView(qId);
                    // A rebind shows the answer already given.
                    int given = InstanceData.getInstance().getUserAnswerMapData(qId);
                    if (given != 0) {
                        view.setText(InstanceData.getInstance().answerModelMap.get(given).getName());
                    }

                    // The answer view is placed in its own row layout after the badge.
                    LinearLayout ll = createRowLayout();
                    ll.addView(view);
                    articleFillViewHolder.contentLayout.addView(ll);
                    ArticleFillAnswerItem item = new ArticleFillAnswerItem(
                            qId,
                            view,
                            contentIndex,
                            questions.get(contentIndex).getUid()
                    );
                    // Items are added in blank order, so an item's position in answerItems
                    // equals its contentIndex, which is the index setAnswer and getQuestionId
                    // expect.
                    answerItems.add(item);

                    // The item is captured, so the reported index is this blank's position. The
                    // type always comes from the first question.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onBlankClick(
                                    item.getIndex(),
                                    questions.get(0).getType());
                        }
                    });

                    // Registers the view in InstanceData under its question id, in place of the
                    // one of an earlier bind.
                    InstanceData.getInstance().userAnswerObjectMap.remove(qId);
                    InstanceData.getInstance().setUserAnswerObjectList(qId, view);

                    // Incremented only for blanks, so text pieces do not shift question numbering.
                    contentIndex++;
                } else {
                    addTextParts(chunkedArray.get(i), articleFillViewHolder.contentLayout);
                }
            }

        } else if (holder instanceof BottomButtonViewHolder) {
            BottomButtonViewHolder bottomButtonViewHolder = (BottomButtonViewHolder) holder;

            // The listener is set again on each bind. DebouncedClickListener limits repeated taps
            // before submitIfComplete runs.
            bottomButtonViewHolder.submitButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    submitIfComplete();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ordinal 0 inflates the bottom button row.
        if (viewType == Type.ArticleFillVH.ordinal()) {
            View rowItem = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recycler_test_article_fill, parent, false);
            return new ArticleFillViewHolder(rowItem);
        } else {
            View rowItem = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recycler_bottom_button, parent, false);
            return new BottomButtonViewHolder(rowItem);
        }
    }

    /**
     * Returns the chosen answer values, not question ids, in blank order, skipping unanswered
     * blanks. They are read from InstanceData, where a blank whose option moved is 0 again.
     */
    public ArrayList<Integer> getAnswerIds() {
        // Blank order follows answerItems, which binding fills in passage order. The result may be
        // shorter than the number of blanks.
        ArrayList<Integer> ids = new ArrayList<>();
        for (ArticleFillAnswerItem item: answerItems) {
            if (InstanceData.getInstance().getUserAnswerMapData(item.getQuestionId()) != 0) {
                ids.add(InstanceData.getInstance().getUserAnswerMapData(item.getQuestionId()));
            }
        }
        return ids;
    }
}
