/*
 * Menu page for the mission section, with four buttons; the new-mission button's look depends on a
 * stored new-schedule flag. Each click first writes the chosen test type into the InstanceData
 * singleton and then asks the navigator for the next page, so that page can read the type. The
 * review-B button shows a message instead when there are no review-B question ids. onCreate must
 * run before onCreateView, because initViews uses the session that onCreate makes.
 */
package com.app.clceducation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.clceducation.R;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.CommonPreferences;
import com.app.clceducation.view.ButtonMissionPage;

public class MissionFragment extends BaseFragment {

    private View view;
    /**
     * Set by newInstance, or to the host in onCreate after recreation. All click handlers navigate
     * through it.
     */
    private PageNavigator navigator;
    private ButtonMissionPage btnNewMission;
    private ButtonMissionPage btnReview;
    private ButtonMissionPage btnReviewB;
    private ButtonMissionPage btnReviewC;
    private CommonPreferences session;

    /**
     * Factory that passes in the navigator; the empty constructor alone leaves it null until
     * onCreate.
     */
    public static MissionFragment newInstance(PageNavigator listener) {
        MissionFragment fragment = new MissionFragment();
        fragment.navigator = listener;
        return fragment;
    }

    public MissionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the navigator.
        if (navigator == null)
            navigator = listener;
        // context is set in onAttach, which runs before onCreate; without it, session stays unset.
        if (context == null) return;
        session = new CommonPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mission, container, false);

        initViews();
        bindClickListeners();
        return view;
    }

    private final View.OnClickListener onNewMissionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The type goes through the singleton because navigate is called with a null bundle.
            InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_SCHEDULE);
            navigator.navigate(PageName.MISSION_SCHEDULE_DAILY, null);
        }
    };

    private final View.OnClickListener onReviewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_REVIEW);
            navigator.navigate(PageName.MISSION_REVIEW_LESSON, null);
        }
    };

    private final View.OnClickListener onReviewBClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty id array means there is nothing to review, so a plain alert is shown and
            // the page stays.
            if (InstanceData.getInstance().reviewBQuestionIdArray.length == 0) {
                new AlertDialog.Builder(context)
                        .setTitle("Message")
                        .setMessage("no review questions !")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_REVIEW_B);
                // Review B opens the same lesson page as plain review; only the stored type
                // differs, and MissionReviewFragment switches on that type to choose its request.
                navigator.navigate(PageName.MISSION_REVIEW_LESSON, null);
            }
        }
    };

    private final View.OnClickListener onTestOutlineClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fourth button sets REVIEW_C and opens the test outline page.
            InstanceData.getInstance().setCurrentTestType(InstanceData.TEST_TYPE_REVIEW_C);
            navigator.navigate(PageName.TEST_OUTLINE, null);
        }
    };

    /**
     * Must run before bindClickListeners, which uses the buttons found here.
     */
    protected void initViews() {
        btnNewMission = view.findViewById(R.id.btn_new_mission);
        btnReview = view.findViewById(R.id.btn_review);
        btnReviewB = view.findViewById(R.id.btn_review_b);
        btnReviewC = view.findViewById(R.id.btn_review_c);
        // The session flag marks whether a new schedule is waiting; the button is told either way.
        btnNewMission.setMissionButtonView(session.isHasNewSchedule());
        btnReview.showReview();
        btnReviewB.showReviewB();
        btnReviewC.showReviewC();
    }

    protected void bindClickListeners() {
        btnNewMission.setOnClickListener(onNewMissionClick);
        btnReview.setOnClickListener(onReviewClick);
        btnReviewB.setOnClickListener(onReviewBClick);
        btnReviewC.setOnClickListener(onTestOutlineClick);
    }
}
