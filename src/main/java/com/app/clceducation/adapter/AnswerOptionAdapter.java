/*
 * Shows a question's answer options as a list, labelling each row by its position and greying the
 * rows whose model is marked selected. updateSelection rewrites the selected flag on the shared
 * AnswerModel objects and redraws, and binding reads that flag back to pick the text color. A tap
 * reaches the AnswerListener only while selectable is true. It carries the position and type last
 * given to setQuestionInfo, and the model is looked up by id in InstanceData's answerModelMap
 * rather than taken from this list.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.AnswerListener;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;

import java.util.ArrayList;
import java.util.Set;

public class AnswerOptionAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Labels are picked by adapter position, so option 0 shows "a." and option 3 shows "d.".
     */
    private String[] optionLabels = {
            "a.", "b.", "c.", "d.", "e.", "f.",
            "g.", "h.", "i.", "j.", "k.", "l.", "m.",
            "n.", "o.", "p.", "q.", "r.", "s.",
            "t.", "u.", "v.", "w.", "x.", "y.", "z."
    };

    private Context context;
    private ArrayList<AnswerModel> answers;
    private AnswerListener listener;
    /**
     * Starts false, so taps are ignored until setSelectable(true) is called.
     */
    private boolean selectable = false;
    private int questionPosition;
    private String questionType;

    public AnswerOptionAdapter(Context context, ArrayList<AnswerModel> answers, AnswerListener listener) {
        this.context = context;
        this.answers = answers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return answers == null ? 0 : answers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_answer_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            AnswerModel current = answers.get(position);
            answerViewHolder.indexView.setText(optionLabels[position]);
            answerViewHolder.contentView.setText(current.getName());
            // Both branches set a color because recycled holders keep whatever color their
            // previous option had.
            if (current.isSelected()) {
                answerViewHolder.indexView.setTextColor(context.getResources().getColor(R.color.colorGray));
                answerViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.colorGray));
            } else {
                answerViewHolder.indexView.setTextColor(context.getResources().getColor(R.color.colorBlack));
                answerViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }

            // With a null listener no click handler is attached at all, so rows stay inert.
            if (listener != null) {
                answerViewHolder.optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read at tap time, not bind time, so setSelectable takes
                        // effect without a rebind.
                        if (selectable) {
                            // The model reported is the one stored in InstanceData under this
                            // option's id, not the list element itself.
                            listener.onAnswer(InstanceData.getInstance().answerModelMap.get(current.getId()), questionPosition, questionType);
                        }
                    }
                });
            }
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Until this is called, taps report position 0 and a null type.
     */
    public void setQuestionInfo(int questionPosition, String questionType) {
        this.questionPosition = questionPosition;
        this.questionType = questionType;
    }

    /**
     * Clears every mark first. A null set marks the placed ids instead, so placedIdList must not
     * be null then. Otherwise only ids in the set are marked.
     */
    public void updateSelection(Set<Integer> mapSelectedIdsList, ArrayList<Integer> placedIdList) {
        for (int i = 0; i < answers.size(); i++) {
            answers.get(i).setSelected(false);
        }
        if (mapSelectedIdsList == null) {
            for (int j = 0; j < answers.size(); j++) {
                AnswerModel answerModel = answers.get(j);
                int answerId = answerModel.getId();
                if (placedIdList.contains(answerId)) {
                    answerModel.setSelected(true);
                }
            }
        } else {
            for (int i = 0; i < answers.size(); i++) {
                AnswerModel answerModel = answers.get(i);
                int answerId = answerModel.getId();
                if (mapSelectedIdsList.contains(answerId)) {
                    answerModel.setSelected(true);
                } else {
                    answerModel.setSelected(false);
                }
            }
        }
        // Redraws every row, since any number of flags may have changed.
        notifyDataSetChanged();
    }

    /**
     * Caches the label, text and clickable row of one option layout.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {

        TextView contentView, indexView;
        LinearLayout optionLayout;

        AnswerViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.text_answer_option_title);
            contentView = itemView.findViewById(R.id.text_answer_option_content);
            optionLayout = itemView.findViewById(R.id.layout_answer_option);
        }
    }
}
