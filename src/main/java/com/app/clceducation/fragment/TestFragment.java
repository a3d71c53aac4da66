/*
 * Runs one test page that shows a list of questions and, for fill-in types, a grid of answer
 * options that slides over a dim mask. The question type picks the adapter pair in onCreateView,
 * and every adapter reports back through the one shared answerListener. A tap on a blank shows the
 * mask and makes the options selectable. Picking an option stores it in the shared InstanceData
 * answer map, clears that option from other blanks and redraws both lists. A global-layout
 * listener keeps the option list at most half the page tall, except while the mask is up.
 */
package com.app.clceducation.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.AnswerOptionAdapter;
import com.app.clceducation.adapter.TestArticleFillAdapter;
import com.app.clceducation.adapter.TestFinishConversationAdapter;
import com.app.clceducation.adapter.TestMultiChoiceType01Adapter;
import com.app.clceducation.adapter.TestMultiChoiceType02Adapter;
import com.app.clceducation.adapter.TestWordCompositionAdapter;
import com.app.clceducation.adapter.TestWordFillAdapter;
import com.app.clceducation.adapter.TestWordSelectionAdapter;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.AnswerListener;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.AnswerModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.model.QuestionModelV1;
import com.app.clceducation.util.AppUtils;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class TestFragment extends BaseFragment {
    /**
     * Set by newInstance, or taken from the base class context when the fragment is rebuilt; every
     * adapter and the error dialog use it.
     */
    private Context hostContext;
    /**
     * Handed to every question adapter; on rebuild it is the host context cast to ActionListener.
     */
    private ActionListener testCallback;
    /**
     * Key for both switches in onCreateView and for the height rule in setMaskVisible; a null
     * value in onCreate means the fragment was not built by newInstance.
     */
    private String questionType;
    /**
     * Types that show one passage read only the first element, so those types need at least one
     * question or get(0) throws.
     */
    private ArrayList<QuestionModelV1> questions;


    /**
     * answerRecycler holds the option grid and has no adapter for plain choice types;
     * questionRecycler holds the questions.
     */
    private RecyclerView answerRecycler, questionRecycler;


    /**
     * Dim overlay shown while an option is being chosen; tapping it hides the mask again.
     */
    private View maskView;
    private View rootView;

    /**
     * Position of the last ACTION_DOWN on the question list. Both are 0 until the first touch. The
     * uid bubble is anchored to this point.
     */
    private float touchX = 0f, touchY = 0f;


    /**
     * Bubble and text that show a question uid where the user touched.
     */
    private BubbleLayout bubbleLayout;
    private TextView uidText;

    /**
     * The values are written straight into fields. The type and questions are also kept in the
     * arguments, from which onCreate reads them when the framework rebuilds the fragment through
     * the empty constructor.
     */
    public static TestFragment newInstance(Context context, String type, ArrayList<QuestionModelV1> questionModels, ActionListener testActionListener) {
        TestFragment fragment = new TestFragment();
        fragment.hostContext = context;
        fragment.questionType = type;
        fragment.testCallback = testActionListener;
        fragment.questions = questionModels;
        Bundle args = new Bundle();
        args.putString("BUNDLE_QUESTION_TYPE", type);
        args.putSerializable("BUNDLE_QUESTIONS", questionModels);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Created in onCreateView from the option list and the root view, then added to and removed
     * from the root view tree as the mask hides and shows.
     */
    private HeightLimitListener layoutListener;

    /**
     * One listener is shared by every adapter, so the type string passed in, not the adapter
     * class, picks the branch in onAnswer.
     */
    private AnswerListener answerListener = new AnswerListener() {
        @Override
        public void onShowUid(String uid) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
            // The bubble is centred on the touch and its bottom edge sits at it: touchX 300 with a
            // 200 wide bubble gives left 200, and touchY 120 plus list top 80 minus a 60 high
            // bubble gives top 140.
            params.leftMargin = (int) touchX - bubbleLayout.getWidth() / 2;
            // Touch points are relative to the question list, so the list's Y is added to place
            // the bubble in the parent layout.
            params.topMargin = (int) touchY + (int) questionRecycler.getY() - bubbleLayout.getHeight();

            bubbleLayout.setLayoutParams(params);
            uidText.setText(uid);

            bubbleLayout.setVisibility(View.VISIBLE);
            bubbleLayout.bringToFront();
            bubbleLayout.requestLayout();
        }

        // no.1 click answer
        @Override
        public void onAnswer(AnswerModel option, int position, String type) {
            // Hiding the mask first puts the height limit back before the lists are redrawn.
            setMaskVisible(false);
            final AnswerOptionAdapter answerAdapter = (AnswerOptionAdapter) answerRecycler.getAdapter();

            // Type strings with no case here only hide the mask and refresh the option grid.
            switch (type) {
                case "Question012":
                case "Question071":
                case "Question121":
                case "Question022": {
                    // Each option may fill only one blank: the loop clears every blank now showing
                    // it before it is stored at the tapped position.
                    TestWordSelectionAdapter wordSelectionAdapter = (TestWordSelectionAdapter) questionRecycler.getAdapter();
                    final int userAnswer = option.getId();
                    // clear the option from any blank that already shows it
                    for (int i = 0; i < wordSelectionAdapter.getItemCount(); i++) {
                        // Holders exist only for rows laid out on screen, so off-screen rows take
                        // the null branch below.
                        RecyclerView.ViewHolder viewHolder = questionRecycler.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof TestWordSelectionAdapter.LeftViewHolder) {
                            TestWordSelectionAdapter.LeftViewHolder leftHolder = (TestWordSelectionAdapter.LeftViewHolder) viewHolder;
                            String userAnswerString = leftHolder.wrongText.getText().toString();

                            // On-screen blanks are matched by the option's shown name; cleared
                            // blanks are stored as 0 in the map.
                            if (userAnswerString.equals(option.getName())) {
                                leftHolder.wrongText.setText("");
                                InstanceData.getInstance().setUserAnswerMapData(leftHolder.questionId, 0);
                            }
                        } else if (viewHolder instanceof TestWordSelectionAdapter.MiddleViewHolder) {
                            TestWordSelectionAdapter.MiddleViewHolder middleHolder = (TestWordSelectionAdapter.MiddleViewHolder) viewHolder;
                            String userAnswerString = middleHolder.wrongText.getText().toString();

                            if (userAnswerString.equals(option.getName())) {
                                middleHolder.wrongText.setText("");
                                InstanceData.getInstance().setUserAnswerMapData(middleHolder.questionId, 0);
                            }
                        } else if (viewHolder instanceof TestWordSelectionAdapter.RightViewHolder) {
                            TestWordSelectionAdapter.RightViewHolder rightHolder = (TestWordSelectionAdapter.RightViewHolder) viewHolder;
                            String userAnswerString = rightHolder.wrongText.getText().toString();

                            if (userAnswerString.equals(option.getName())) {
                                rightHolder.wrongText.setText("");
                                InstanceData.getInstance().setUserAnswerMapData(rightHolder.questionId, 0);
                            }
                        } else if (viewHolder == null && i < wordSelectionAdapter.getItemCount() - 1
                                && InstanceData.getInstance().getUserAnswerMapData(wordSelectionAdapter.getQuestionId(i)) == userAnswer) {
                            // A blank scrolled off screen has no holder: its stored answer is
                            // cleared, and the redraw below shows it empty.
                            InstanceData.getInstance().setUserAnswerMapData(wordSelectionAdapter.getQuestionId(i), 0);
                        }

                    }

                    // Example: option id 5 picked for position 3 stores 5 under that row's
                    // question id, and the full answer list then marks which options are in use in
                    // the grid.
                    TestWordSelectionAdapter testAdapter = (TestWordSelectionAdapter) questionRecycler.getAdapter();
                    int id = testAdapter.getQuestionId(position);
                    InstanceData.getInstance().setUserAnswerMapData(id, userAnswer);
                    testAdapter.setUserAnswer(position, userAnswer);
                    ArrayList<Integer> answers = testAdapter.getUserAnswers();
                    answerAdapter.updateSelection(null, answers);
                    testAdapter.notifyDataSetChanged();

                    break;
                }
                case "Question051": {

                    // Each map entry with exactly one view is treated as a TextView whose tag is
                    // its question id; entries of any other size are skipped.
                    for (Integer index : InstanceData.getInstance().userAnswerObjectMap.keySet()) {
                        if (InstanceData.getInstance().userAnswerObjectMap.get(index) != null) {
                            if (InstanceData.getInstance().userAnswerObjectMap.get(index).size() == 1) {
                                TextView textView = (TextView) InstanceData.getInstance().userAnswerObjectMap.get(index).get(0);
                                int userAnswer = InstanceData.getInstance().getUserAnswerMapData(((Integer) textView.getTag()));
                                // Blanks here are matched by stored id, not by shown text as in
                                // the word branch.
                                if (userAnswer == option.getId()) {
                                    textView.setText("");
                                    InstanceData.getInstance().setUserAnswerMapData(((Integer) textView.getTag()), 0);
                                }
                            }
                        }
                    }

                    TestArticleFillAdapter testAdapter = (TestArticleFillAdapter) questionRecycler.getAdapter();
                    int id = testAdapter.getQuestionId(position);
                    int userAnswer = option.getId();
                    InstanceData.getInstance().setUserAnswerMapData(id, userAnswer);
                    // No notifyDataSetChanged here: the old text was cleared straight on the views
                    // and the adapter is told of the new answer through setAnswer.
                    testAdapter.setAnswer(position, userAnswer);
                    ArrayList<Integer> answers = testAdapter.getAnswerIds();
                    answerAdapter.updateSelection(null, answers);
                    break;
                }
                case "Question031": {

                    // No other position is cleared in this branch, so one option id can be stored
                    // for more than one line of the conversation.
                    TestFinishConversationAdapter testAdapter = (TestFinishConversationAdapter) questionRecycler.getAdapter();
                    int id = testAdapter.getQuestionId(position);
                    InstanceData.getInstance().setUserAnswerMapData(id, option.getId());
                    testAdapter.setAnswer(position, option.getId());
                    testAdapter.notifyDataSetChanged();
                    ArrayList<Integer> answers = testAdapter.getAnswerIds();
                    answerAdapter.updateSelection(null, answers);
                    break;
                }


            }
            // Redraws the grid with the new selection; plain choice types have no adapter here.
            if (answerRecycler.getAdapter() != null) {
                answerRecycler.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onBlankClick(int position, String type) {
            // Types without an option grid have no adapter here, so the tap is dropped and no
            // mask is shown.
            final AnswerOptionAdapter answerAdapter = (AnswerOptionAdapter) answerRecycler.getAdapter();

            if (answerAdapter == null) {
                return;
            }
            // The grid remembers which blank and type were tapped so the next option pick can be
            // reported with that position.
            answerAdapter.setQuestionInfo(position, type);

            setMaskVisible(true);
        }
    };

    /**
     * Both branches tell the host through navigate with a show_mask flag, so it can follow the
     * mask state; with no option adapter nothing changes and nothing is sent.
     */
    private void setMaskVisible(Boolean isShow) {
        AnswerOptionAdapter adapter = (AnswerOptionAdapter) answerRecycler.getAdapter();
        if (adapter == null) {
            return;
        }

        if (isShow) {
            // The height limit is dropped first, else the next layout pass would clamp the
            // WRAP_CONTENT height back to half the page.
            setLayoutListenerEnabled(false);
            // For Question031 the option list keeps its current height.
            if (!questionType.equals("Question031")) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) answerRecycler.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                answerRecycler.setLayoutParams(params);
            }

            maskView.setVisibility(View.VISIBLE);
            // Brought above the mask so the options stay tappable while the rest is dimmed.
            answerRecycler.bringToFront();
            answerRecycler.requestLayout();
            adapter.setSelectable(true);
        } else {
            // Re-adding the listener and requesting layout lets the next pass clamp the option
            // list again.
            setLayoutListenerEnabled(true);
            answerRecycler.requestLayout();
            maskView.setVisibility(View.GONE);
            adapter.setSelectable(false);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_mask", isShow);
        listener.navigate(PageName.SHOW_MASK, bundle);
    }

    private void setLayoutListenerEnabled(Boolean isEnable) {
        if (isEnable) {
            // Registered on the root view tree, so the listener runs on every global layout pass
            // of the page.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Used by newInstance and by the framework; the framework path leaves every field empty until
     * onCreate reads the arguments.
     */
    public TestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework after recreation: the host test screen is the context and the
        // listener.
        if (questionType == null) {
            // Rebuilt this way, the host must implement ActionListener or the cast throws.
            hostContext = context;
            testCallback = (ActionListener) context;
            questionType = getArguments().getString("BUNDLE_QUESTION_TYPE");
            questions = (ArrayList<QuestionModelV1>) getArguments().getSerializable("BUNDLE_QUESTIONS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_test, container, false);
        // Kept so the height listener can be added and removed later.
        rootView = v;
        uidText = v.findViewById(R.id.text_test_fragment_uid);
        bubbleLayout = v.findViewById(R.id.layout_bubble_testFragment);
        bubbleLayout.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
            @Override
            public void edge() {
            }
        });

        answerRecycler = v.findViewById(R.id.recycler_test_answer_option);
        questionRecycler = v.findViewById(R.id.recycler_test_questions);
        // Created before setLayoutListenerEnabled(true) below, which registers it.
        layoutListener = new HeightLimitListener(answerRecycler, v);

        maskView = v.findViewById(R.id.view_test);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaskVisible(false);
            }
        });

        setLayoutListenerEnabled(true);

        // Returning false lets every touch reach the rows; the listener only watches.
        questionRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch on the question list hides the uid bubble. Only ACTION_DOWN
                // updates the anchor, so the bubble sits where the gesture began.
                if (bubbleLayout.getVisibility() == View.VISIBLE) {
                    bubbleLayout.setVisibility(View.GONE);
                }
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = e.getX();
                    touchY = e.getY();
                }
                // Never claims the gesture, so scrolling and row taps work as before.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // map the question type to the layout variant used below
        int type = -1;
        // Unknown type strings leave -1 and fall to the error dialog below.
        switch (questionType) {
            case "Question011":
                type = 1;
                break;
            case "Question012": {
                type = 7;
                break;
            }
            case "Question021": {
                type = 2;
                break;
            }
            case "Question022": {
                type = 10;
                break;
            }
            case "Question031": {
                type = 12;
                break;
            }
            case "Question041": {
                type = 0;
                break;
            }
            case "Question051": {
                type = 11;
                break;
            }
            case "Question052": {
                type = 13;
                break;
            }
            case "Question061": {
                type = 6;
                break;
            }
            case "Question071": {
                type = 8;
                break;
            }
            case "Question101": {
                type = 3;
                break;
            }
            case "Question111": {
                type = 4;
                break;
            }
            case "Question121": {
                type = 9;
                break;
            }
            case "Question161": {
                type = 5;
                break;
            }
        }
        switch (type) {

            // Plain choice types share one adapter over the whole list and have no option grid, so
            // blank taps and mask changes do nothing.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                answerRecycler.setVisibility(View.GONE);
                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(new TestMultiChoiceType01Adapter(hostContext, questions, testCallback, answerListener));
                break;
            }

            case 7:
            case 8:
            case 9: {
                // Word selection types show options in four columns and use only the first
                // question's options and passage.
                answerRecycler.setLayoutManager(new GridLayoutManager(hostContext, 4));
                answerRecycler.setAdapter(new AnswerOptionAdapter(hostContext, questions.get(0).getAnswers(), answerListener));
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(4, 4, true));

                questionRecycler.setLayoutManager(new GridLayoutManager(hostContext, 1));
                questionRecycler.setAdapter(new TestWordSelectionAdapter(hostContext, questions.get(0), answerListener, 4, testCallback));
                questionRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 2, true));
                break;
            }
            // Same as the word selection case but with options in one column.
            case 10: {
                answerRecycler.setLayoutManager(new GridLayoutManager(hostContext, 1));
                answerRecycler.setAdapter(new AnswerOptionAdapter(hostContext, questions.get(0).getAnswers(), answerListener));
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 4, true));

                questionRecycler.setLayoutManager(new GridLayoutManager(hostContext, 1));
                questionRecycler.setAdapter(new TestWordSelectionAdapter(hostContext, questions.get(0), answerListener, 4, testCallback));
                questionRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 2, true));
                break;
            }

            // Article fill: four option columns over one passage laid out as a vertical list.
            case 11: {
                answerRecycler.setLayoutManager(new GridLayoutManager(hostContext, 4));
                answerRecycler.setAdapter(new AnswerOptionAdapter(hostContext, questions.get(0).getAnswers(), answerListener));
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(4, 4, true));

                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(new TestArticleFillAdapter(hostContext, questions.get(0), answerListener, testCallback));
                break;
            }
            // Conversation fill: options in one column, and the mask leaves its height unchanged.
            case 12: {
                answerRecycler.setLayoutManager(new GridLayoutManager(hostContext, 1));
                answerRecycler.setAdapter(new AnswerOptionAdapter(hostContext, questions.get(0).getAnswers(), answerListener));
                answerRecycler.addItemDecoration(AppUtils.newGridDecoration(1, 1, true));

                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setAdapter(new TestFinishConversationAdapter(hostContext, questions.get(0), answerListener, testCallback));
                break;
            }
            // No option grid for this type, so onBlankClick returns at once.
            case 0: {
                answerRecycler.setVisibility(View.GONE);
                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(new TestMultiChoiceType02Adapter(hostContext, questions, testCallback, answerListener));


                break;
            }
            case 6: {
                answerRecycler.setVisibility(RecyclerView.GONE);
                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(new TestWordCompositionAdapter(hostContext, questions, testCallback, answerListener));
                // Keeps up to 50 off-screen rows bound, so their views are not rebuilt on scroll.
                questionRecycler.setItemViewCacheSize(50);
                break;
            }
            // Word fill uses its own adapter over the full list and has no option grid.
            case 13: {
                answerRecycler.setVisibility(RecyclerView.GONE);
                questionRecycler.setLayoutManager(new LinearLayoutManager(hostContext));
                questionRecycler.setHasFixedSize(true);
                questionRecycler.setAdapter(new TestWordFillAdapter(hostContext, questions, testCallback, answerListener));

                break;
            }
            default: {
                // The dialog cannot be cancelled, so Ok is its only way out; no adapter is set on
                // either list.
                AlertDialog.Builder ad = new AlertDialog.Builder(hostContext);
                ad.setTitle("Error");


                ad.setCancelable(false); // Set false untuk membuat dialog alert tidak dapat di cancel saat user click dialog nya

                ad.setMessage("Invalid data type :" + questionType);
                ad.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The home screen is opened only when getActivity() returns non-null.
                        if (getActivity() != null) {
                            AppUtils.startHome(hostContext);
                        }
                    }
                });
                ad.show();

                // Returns the view with both lists empty so the dialog shows over it.
                return v;
            }
        }

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After stop the height limit comes back only when the view is rebuilt or the mask is
        // hidden.
        setLayoutListenerEnabled(false);
    }

    /**
     * Lets the host tell which question type this page shows.
     */
    public String getQuestionType() {
        return questionType;
    }


    /**
     * Inner class, so it lives with the fragment and holds the two views it measures.
     */
    class HeightLimitListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View answerView, containerView;

        HeightLimitListener(View answer, View container) {
            answerView = answer;
            containerView = container;
        }

        @Override
        public void onGlobalLayout() {
            // Skips the pass if either view is missing.
            if (answerView == null || containerView == null) {
                return;
            }

            final int containerHeight = containerView.getHeight();
            final int answerHeight = answerView.getHeight();

            // keep the answer list at most half as tall as the container
            if (answerHeight > (containerHeight / 2)) {
                // Worked example: container 1600 and answer 900 sets the height to 800; with 1601
                // integer division still gives 800, and an answer of 700 is left alone.
                answerView.getLayoutParams().height = (containerHeight / 2);
                answerView.requestLayout();
            }
        }
    }
}
