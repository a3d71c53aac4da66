/*
 * Lays out a grouped review page as a vertical list: one row per question in the group, then a
 * final row with previous and next buttons. Each question row holds two nested RecyclerViews, one
 * for the question content and one for answer options. setupQuestionView picks their layout
 * managers, adapters and spacing from the question's type string. Button taps go to the
 * ActionListener, and the StringListener is handed unchanged to the content adapters.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.Logger;

import java.util.ArrayList;

public class ReviewContentGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Log tag used by setupQuestionView.
     */
    private String tag = ReviewContentGroupAdapter.class.getSimpleName();

    private Context context;

    private ActionListener navListener;

    private StringListener answerListener;

    /**
     * Questions of one group; a null list makes the adapter empty, with no button row either.
     */
    private ArrayList<QuestionModelV1> questionList;

    /**
     * Recyclers of the row being bound. onBindViewHolder stores them just before setupQuestionView
     * reads them, so they refer to the most recently bound question row.
     */
    private RecyclerView questionRecycler;
    private RecyclerView answerRecycler;


    public ReviewContentGroupAdapter(Context context,
                                     String type,
                                     ArrayList<QuestionModelV1> questionList,
                                     ActionListener actionListener,
                                     StringListener answerListener) {
        this.context = context;
        this.questionList = questionList;
        this.navListener = actionListener;
        this.answerListener = answerListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last question is the button row. With three questions,
        // positions 0 to 2 are questions and 3 is the buttons.
        return position == questionList.size() ? VHType.BOTTOM.ordinal() : VHType.QUESTION.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VHType.QUESTION.ordinal()) {
            return new QuestionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_test_content, parent, false));
        } else {
            return new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_bottom_button_type2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder vh = (QuestionViewHolder) holder;

            // These fields must be set before setupQuestionView runs, because it works on them
            // rather than on the holder.
            answerRecycler = vh.answerRecycler;
            questionRecycler = vh.questionRecycler;

            QuestionModelV1 model = questionList.get(position);
            String questionType = model.getType();

            setupQuestionView(questionType, model);

        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder vh = (BottomViewHolder) holder;
            // Listeners are set on every bind, replacing those of any earlier bind of a recycled
            // holder.
            vh.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navListener.onDismiss(); // Invoke next event
                }
            });
            vh.prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navListener.onConfirm(); // Invoke previous event
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the button row, matching getItemViewType.
        return questionList == null ? 0 : questionList.size() + 1;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        RecyclerView questionRecycler;
        RecyclerView answerRecycler;

        QuestionViewHolder(View itemView) {
            super(itemView);

            answerRecycler = itemView.findViewById(R.id.recycler_test_answer_option);
            questionRecycler = itemView.findViewById(R.id.recycler_test_questions);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {

        private Button prevButton;
        private Button nextButton;

        public BottomViewHolder(View itemView) {
            super(itemView);

            prevButton = itemView.findViewById(R.id.btn_bottom_button_pre_page);
            nextButton = itemView.findViewById(R.id.btn_bottom_button_next_page);
        }
    }

    enum VHType {
        QUESTION, BOTTOM;
    }

    /**
     * Maps the type string to a layout case from 0 to 6, then sets up both nested recyclers for
     * that case. An unmatched type keeps -1, reaches the default case and only shows a toast.
     */
    private void setupQuestionView(String questionType, QuestionModelV1 questionItem) {
        Logger.logPair(tag, questionType);

        int pos = -1;
        switch (questionType) {

            case "Question012":
                pos = 0;
                break;
            case "Question071":
                pos = 1;
                break;
            case "Question121":
                pos = 2;
                break;
            case "Question022":
                pos = 3;
                break;
            case "Question051":
                pos = 4;
                break;
            case "Question031":
                pos = 5;
                break;
            case "Question052":
                pos = 6;
                break;
        }

        // A recycled row drops the spacing and the hidden options its last question left.
        answerRecycler.setVisibility(View.VISIBLE);
        // Removing index 0 until the count reaches zero clears every decoration however many were
        // added. The cases below therefore start from none, and spacing does not pile up across
        // rebinds.
        while (answerRecycler.getItemDecorationCount() > 0) {
            answerRecycler.removeItemDecorationAt(0);
        }
        while (questionRecycler.getItemDecorationCount() > 0) {
            questionRecycler.removeItemDecorationAt(0);
        }

        final ReviewWordSelectionAdapter selectionAdapter;
        final AnswerOptionAdapter answerAdapter;
        switch (pos) {
            // Cases 0 to 2 share one layout: answers in a four-column grid and the question in a
            // one-column grid with a ReviewWordSelectionAdapter. In each newGridDecoration call
            // the first argument equals that grid's span count.
            case 0:
            case 1:
            case 2:
                answerAdapter = new AnswerOptionAdapter(context, questionItem.getAnswers(), null);

                answerRecycler.setLayoutManager(new GridLayoutManager(context, 4));
                answerRecycler.setAdapter(answerAdapter);
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(4, 4, true));

                selectionAdapter = new ReviewWordSelectionAdapter(context, questionItem, answerListener);
                questionRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                questionRecycler.setAdapter(selectionAdapter);
                questionRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 2, true));
                break;
            case 3:
                // Same as cases 0 to 2, but the answers are stacked in a single column.
                answerAdapter = new AnswerOptionAdapter(context, questionItem.getAnswers(), null);

                answerRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                answerRecycler.setAdapter(answerAdapter);
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 4, true));

                selectionAdapter = new ReviewWordSelectionAdapter(context, questionItem, answerListener);
                questionRecycler.setLayoutManager(new GridLayoutManager(context, 1));
                questionRecycler.setAdapter(selectionAdapter);
                questionRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 2, true));
                break;
            case 4:
                // Two-column answer grid, with the question shown as an article in a linear list.
                answerAdapter = new AnswerOptionAdapter(context, questionItem.getAnswers(), null);

                answerRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                answerRecycler.setAdapter(answerAdapter);
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(2, 4, true));

                final QuestionArticleAdapter articleAdapter = new QuestionArticleAdapter(context, questionItem, answerListener);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(articleAdapter);
                break;
            case 5:
                // Like case 4, but a ConversationAdapter shows the question content.
                answerAdapter = new AnswerOptionAdapter(context, questionItem.getAnswers(), null);

                answerRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                answerRecycler.setAdapter(answerAdapter);
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(2, 4, true));

                final ConversationAdapter conversationAdapter = new ConversationAdapter(context, questionItem, answerListener);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(conversationAdapter);
                break;
            case 6:
                // No answer option
                answerRecycler.setVisibility(View.GONE);

                // The content recycler is the only one shown, and its fill-in adapter receives
                // answerListener directly.
                final FillArticleAdapter fillArticleAdapter = new FillArticleAdapter(context, questionItem, answerListener);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(fillArticleAdapter);
                break;
            default:
                // Reached for any type outside the seven mapped strings, since pos stays -1.
                Toast.makeText(context, "unKnow type : " + questionType, Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
