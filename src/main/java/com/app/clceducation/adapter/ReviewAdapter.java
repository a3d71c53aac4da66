/*
 * Drives a three-step review drill-down in which the reviewType string picks one of three list
 * modes: lessons, question types within the chosen lesson, or numbered question groups within the
 * chosen type. Every mode reads the shared InstanceData singleton's reviewQuestionMap, keyed by
 * lesson and then by type, each holding a question list. Tapping a row writes the selection back
 * into InstanceData and asks the PageNavigator for the next page. The type list therefore needs
 * reviewSelectionLesson, and the group list needs both reviewSelectionLesson and
 * reviewSelectionType. The last step stores the ids of the tapped group and opens the test
 * outline.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModel;
import com.app.clceducation.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String  reviewType;

    /**
     * Sorted row labels for the lesson and type modes; null in the group mode, which uses
     * questions and questionsByGuid instead.
     */
    private String[] keys;

    private ArrayList<QuestionModel>                questions;
    /**
     * Group mode only: every non-null question of the chosen type, grouped by guid, with each list
     * kept in input order.
     */
    private HashMap<String, ArrayList<QuestionModel>> questionsByGuid;

    private PageNavigator navigator;

    public ReviewAdapter(Context context, String reviewType, PageNavigator navigator) {
        this.context = context;

        this.reviewType = reviewType;
        this.navigator = navigator;

        // Any reviewType other than these three leaves both keys and questions null.
        switch (reviewType) {
            case "REVIEW_TYPE_LESSON":
                ArrayList<String> lessonKeys = new ArrayList<>();

                for (String key : InstanceData.getInstance().reviewQuestionMap.keySet()) {
                    lessonKeys.add(key);
                }

                // Lesson keys must parse as integers and sort numerically, so 2 comes before 10.
                Collections.sort(lessonKeys, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return Integer.compare(Integer.parseInt(lhs), Integer.parseInt(rhs));
                    }
                });

                keys = lessonKeys.toArray(new String[0]);
                break;
            case "REVIEW_TYPE_QUESTION":

                ArrayList<String> questionKeys = new ArrayList<>();

                for (String key : InstanceData.getInstance().reviewQuestionMap.get(InstanceData.getInstance().reviewSelectionLesson).keySet()) {
                    questionKeys.add(key);
                }

                // Type keys sort as strings after 'Question' is dropped, so 'Question10' lands
                // before 'Question2' because '1' sorts before '2'.
                Collections.sort(questionKeys, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.replace("Question", "").compareTo(rhs.replace("Question", ""));
                    }
                });

                keys = questionKeys.toArray(new String[0]);
                break;
            case "REVIEW_TYPE_NUMBER":

                ArrayList<QuestionModel> selectedQuestions = InstanceData.getInstance().reviewQuestionMap.get(InstanceData.getInstance().reviewSelectionLesson).get(InstanceData.getInstance().reviewSelectionType);
                HashMap<String, ArrayList<QuestionModel>> groupedQuestions = new HashMap<>();

                // Null entries are skipped, and questions sharing a guid go into one list, so one
                // row stands for the whole group.
                for (QuestionModel question : selectedQuestions) {
                    if (question == null) {
                        continue;
                    }

                    if (groupedQuestions.containsKey(question.getGuid())) {
                        groupedQuestions.get(question.getGuid()).add(question);
                    } else {
                        ArrayList<QuestionModel> questionModels = new ArrayList<>();
                        questionModels.add(question);
                        groupedQuestions.put(question.getGuid(), questionModels);
                    }
                }

                questionsByGuid = groupedQuestions;

                ArrayList<QuestionModel> groupedQuestionFirsts = new ArrayList<>();

                // The first question of each group represents it; rows follow HashMap iteration
                // order, which is not the input order.
                for (String guid : questionsByGuid.keySet()) {
                    groupedQuestionFirsts.add(questionsByGuid.get(guid).get(0));
                }

                questions = groupedQuestionFirsts;
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Lesson and type modes count keys; group mode counts guid groups.
        return (reviewType.equals("REVIEW_TYPE_LESSON") || reviewType.equals("REVIEW_TYPE_QUESTION")) ? keys.length : questions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Backgrounds cycle red, yellow, blue by position; for example, position 4 gives 4 % 3 =
        // 1, which is yellow.
        int colorPos = position % 3;
        if (holder instanceof ReviewViewHolder) {
            ReviewViewHolder reviewHolder = (ReviewViewHolder)holder;
            switch (reviewType) {
                case "REVIEW_TYPE_LESSON":
                    reviewHolder.itemText.setText("Lesson " + keys[position]);
                    break;
                case "REVIEW_TYPE_QUESTION":
                    reviewHolder.itemText.setText(keys[position]);
                    break;
                case "REVIEW_TYPE_NUMBER":
                    QuestionModel thisQuestion = questions.get(position);
                    // course must parse as an int. For grade '5', course '3' and type 'QuestionA'
                    // at position 7, the label is '5-03-A-07'. The last part counts rows from 00
                    // in row order rather than coming from a field of the question.
                    int lessonId = Integer.parseInt(thisQuestion.getCourse());
                    String type = thisQuestion.getType();
                    String text = thisQuestion.getGrade() + "-" + String.format("%02d", lessonId) + "-"+ type.replace("Question", "") + "-" + String.format("%02d", position);
                    reviewHolder.itemText.setText(text);
                    break;
            }

            switch (colorPos) {
                case 0:
                    reviewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_review_red));
                    break;
                case 1:
                    reviewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_review_yellow));
                    break;
                case 2:
                    reviewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_review_blue));
                    break;
            }

            reviewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (reviewType) {
                        case "REVIEW_TYPE_LESSON":
                            // The selection is stored before navigating. The type mode's
                            // constructor reads reviewSelectionLesson, and the group mode reads it
                            // together with reviewSelectionType.
                            InstanceData.getInstance().reviewSelectionLesson = keys[position];
                            navigator.navigate(PageName.MISSION_REVIEW_QUESTION, null);
                            break;
                        case "REVIEW_TYPE_QUESTION":
                            InstanceData.getInstance().reviewSelectionType = keys[position];
                            navigator.navigate(PageName.MISSION_REVIEW_NUMBER, null);
                            break;
                        case "REVIEW_TYPE_NUMBER":

                            // position is the one captured at bind time. The tapped row's
                            // representative question is stored, then every id in its guid group
                            // goes into an int array in group order.
                            InstanceData.getInstance().reviewSelectionQuestion = questions.get(position);

                            ArrayList<QuestionModel> groupQuestions = questionsByGuid.get(questions.get(position).getGuid());
                            ArrayList<Integer> groupIds = new ArrayList<>();
                            for (QuestionModel questionModel : groupQuestions) {
                                groupIds.add(questionModel.getId());
                            }

                            int[] groupIdArray = new int[groupIds.size()];
                            for (int index = 0; index < groupIds.size(); index++) {
                                groupIdArray[index] = groupIds.get(index);
                            }

                            // Review-type tests get the ids in reviewSelectionQuestionIdArray; any
                            // other currentTestType gets them in reviewBQuestionIdArray.
                            if (InstanceData.getInstance().currentTestType == InstanceData.TEST_TYPE_REVIEW) {
                                InstanceData.getInstance().reviewSelectionQuestionIdArray = groupIdArray;
                            } else {
                                InstanceData.getInstance().reviewBQuestionIdArray = groupIdArray;
                            }


                            navigator.navigate(PageName.TEST_OUTLINE, null);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_item_review, parent, false);
        return new ReviewViewHolder(view);
    }

    /**
     * itemLayout takes the cycling background and the click; itemText shows the label.
     */
    class ReviewViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout itemLayout;
        private TextView itemText;

        ReviewViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layout_mission_review_item);
            itemText = itemView.findViewById(R.id.text_mission_review_item);
        }
    }
}
