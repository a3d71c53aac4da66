/*
 * Shows the review of one question type as a list, and shows a small bubble above the last touch
 * point when an adapter reports a message. The type string chooses between a grouped and an
 * ungrouped adapter. Both adapters get the question list, the ActionListener and this fragment as
 * their StringListener. newInstance also copies the type and questions into the arguments, so
 * onCreate can restore them when the system rebuilds the fragment. A type outside the two known
 * groups leaves the list with no adapter and shows a dialog that finishes the activity.
 */
package com.app.clceducation.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ReviewContentGroupAdapter;
import com.app.clceducation.adapter.ReviewContentNoGroupAdapter;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.ActionListener;
import com.app.clceducation.callback.StringListener;
import com.app.clceducation.model.QuestionModelV1;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class ReviewFragment extends BaseFragment implements StringListener {
    private String questionType;
    /**
     * Passed to whichever adapter is chosen. After recreation it is the host context cast to
     * ActionListener.
     */
    private ActionListener reviewListener;

    private Context hostContext;
    private RecyclerView recyclerView;

    /**
     * The last ACTION_DOWN point, in the list's own coordinates. It stays at 0,0 until the first
     * touch.
     */
    private float touchX = 0;
    private float touchY = 0;

    private BubbleLayout bubbleLayout;
    private TextView bubbleText;
    private ArrayList<QuestionModelV1> questions;


    public static ReviewFragment newInstance(Context context, String type,  ArrayList<QuestionModelV1> questions, ActionListener listener) {
        ReviewFragment fragment = new ReviewFragment();
        fragment.hostContext = context;
        fragment.questionType = type;
        fragment.reviewListener = listener;
        fragment.questions = questions;
        // The arguments keep the type and questions so a rebuilt fragment can read them back in
        // onCreate.
        Bundle args = new Bundle();
        args.putString("BUNDLE_QUESTION_TYPE", type);
        args.putSerializable("BUNDLE_QUESTIONS", questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_review, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_review_content);

        bubbleLayout = rootView.findViewById(R.id.layout_bubble_reviewFragment);
        bubbleLayout.setOnClickEdgeListener(new BubbleLayout.OnClickEdgeListener() {
            @Override
            public void edge() {

            }
        });

        bubbleText = rootView.findViewById(R.id.text_review_fragment_uid);


        // hides the bubble on touch and remembers the touch point used to place it
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every touch event that passes through the list hides a visible bubble, so a
                // bubble lasts only until the next touch.
                if (bubbleLayout.getVisibility() == View.VISIBLE) {
                    bubbleLayout.setVisibility(View.GONE);
                }

                // Only the down event is recorded, so the bubble sits where the finger first
                // landed, not where it lifted.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = e.getX();
                    touchY = e.getY();
                }

                // Returning false lets the list and its items handle the touch as usual; this
                // listener only observes.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        // The type string picks one of two adapters. Unknown types build an error dialog whose
        // button finishes the activity.
        switch (questionType) {
            case "Question041":
            case "Question011":
            case "Question021":
            case "Question101":
            case "Question111":
            case "Question161":
            case "Question061":
                // The two groups share the same layout manager and differ only in the adapter
                // class.
                recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
                recyclerView.setAdapter(new ReviewContentNoGroupAdapter(hostContext, questionType, questions, reviewListener, this));
                break;
            case "Question012":
            case "Question071":
            case "Question121":
            case "Question022":
            case "Question051":
            case "Question052":
            case "Question031":
                recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
                recyclerView.setAdapter(new ReviewContentGroupAdapter(hostContext, questionType, questions, reviewListener, this));
                break;
            default:
                // The dialog can't be cancelled, so the user has to press Ok, which closes the
                // activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                builder.setTitle("Error")
                        .setCancelable(false)
                        .setMessage("Invalid data type :" + questionType)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // getActivity() is null once the fragment is detached. In that
                                // case Ok just closes the dialog.
                                if (ReviewFragment.this.getActivity() != null) {
                                    ReviewFragment.this.getActivity().finish();
                                }
                            }
                        })
                        .show();

                break;
        }

        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host review screen is the context and the
        // listener, and the type and questions come from the arguments.
        if (questionType == null) {
            hostContext = context;
            // The host must implement ActionListener, otherwise this cast throws
            // ClassCastException.
            reviewListener = (ActionListener) context;
            questionType = getArguments().getString("BUNDLE_QUESTION_TYPE");
            questions = (ArrayList<QuestionModelV1>) getArguments().getSerializable("BUNDLE_QUESTIONS");
        }
    }

    public String getQuestionType() {
        return this.questionType;
    }

    @Override
    public void onMessage(String uid) {

        // The bubble is centred on the touch point horizontally, with its bottom edge at the touch
        // point. For example, touchX 300, width 200, touchY 150, list top 80 and height 60 give
        // leftMargin 200 and topMargin 170.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
        layoutParams.leftMargin = (int) touchX - bubbleLayout.getWidth() / 2;
        // Adding the list's y offset turns the list-relative touch into parent coordinates, and
        // subtracting the height lifts the bubble above the finger.
        layoutParams.topMargin = (int) touchY + (int) recyclerView.getY() - bubbleLayout.getHeight();
        bubbleLayout.setLayoutParams(layoutParams);
        bubbleText.setText(uid);
        bubbleLayout.setVisibility(View.VISIBLE);
        // Brought to the front so the bubble is drawn over the list.
        bubbleLayout.bringToFront();
        bubbleLayout.requestLayout();
    }

    @Override
    public void onWarning(String msg) {

        // Same placement as onMessage. Only the text shown differs.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
        layoutParams.leftMargin = (int) touchX - bubbleLayout.getWidth() / 2;
        layoutParams.topMargin = (int) touchY + (int) recyclerView.getY() - bubbleLayout.getHeight();
        bubbleLayout.setLayoutParams(layoutParams);
        bubbleText.setText(msg);
        bubbleLayout.setVisibility(View.VISIBLE);
        bubbleLayout.bringToFront();
        bubbleLayout.requestLayout();
    }

}
