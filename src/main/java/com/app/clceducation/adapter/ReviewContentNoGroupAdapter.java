/*
 * Lays out an ungrouped review page as exactly two rows. The first row shows the whole question
 * list through a single nested adapter, chosen by the question type given at construction; the
 * second row holds previous and next buttons. Unlike the grouped adapter, the type is fixed for
 * the page and every question goes into that one nested list. For every known type the
 * answer-option recycler is hidden.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.Logger;

import java.util.ArrayList;

public class ReviewContentNoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String tag = ReviewContentNoGroupAdapter.class.getSimpleName();

    private Context context;

    private ActionListener navListener;

    private StringListener answerListener;

    private ArrayList<QuestionModelV1> questionList;

    /**
     * Recyclers of the question row, set in onBindViewHolder right before setupQuestionView uses
     * them.
     */
    private RecyclerView questionRecycler;
    private RecyclerView answerRecycler;

    /**
     * Fixed for the adapter's lifetime; every bind of the question row uses this type.
     */
    private String questionType;

    public ReviewContentNoGroupAdapter(Context context,
                                       String questionType,
                                       ArrayList<QuestionModelV1> questionList,
                                       ActionListener actionListener,
                                       StringListener answerListener) {
        this.context = context;
        this.questionList = questionList;
        this.questionType = questionType;
        this.navListener = actionListener;
        this.answerListener = answerListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the question row, and position 1, the only other one, is the button row.
        return position == 0 ? VHType.QUESTION.ordinal() : VHType.BOTTOM.ordinal();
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

            answerRecycler = vh.answerRecycler;
            questionRecycler = vh.questionRecycler;

            // Builds a new nested adapter on each bind, so a rebind reflects the current contents
            // of questionList.
            setupQuestionView(questionType);

        } else if (holder instanceof BottomViewHolder) {
            BottomViewHolder vh = (BottomViewHolder) holder;
            // Listeners are reattached on each bind so a recycled holder calls this adapter's
            // navListener.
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
        // Two rows whenever the list exists, even when it is empty; a null list gives none.
        return questionList == null ? 0 : 2;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView questionRecycler;
        RecyclerView answerRecycler;

        public QuestionViewHolder(View itemView) {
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
     * Chooses the nested adapter by type: five types share MultiChoiceReviewAdapter, Question041
     * uses MultiChoiceAdapter, and Question061 uses WordCompositionAdapter with the answer
     * listener. Any other type only shows a toast and leaves both recyclers untouched.
     */
    private void setupQuestionView(String questionType) {
        Logger.logPair(tag, questionType);
        switch (questionType) {
            case "Question011": case "Question021": case "Question161": case "Question101": case "Question111":
                answerRecycler.setVisibility(View.GONE);

                // The whole list is passed, so all questions of the page appear in this one
                // recycler.
                MultiChoiceReviewAdapter multiChoiceReviewAdapter = new MultiChoiceReviewAdapter(context, questionList);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(multiChoiceReviewAdapter);
                break;
            case "Question041":
                answerRecycler.setVisibility(View.GONE);

                MultiChoiceAdapter multiChoiceAdapter = new MultiChoiceAdapter(context, questionList);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(multiChoiceAdapter);
                break;
            case "Question061":
                answerRecycler.setVisibility(View.GONE);

                WordCompositionAdapter wordCompositionAdapter = new WordCompositionAdapter(context, questionList, answerListener);
                questionRecycler.setLayoutManager(new LinearLayoutManager(context));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(wordCompositionAdapter);
                break;
            default:
                Toast.makeText(context, "unKnow type : " + questionType, Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
