/*
 * Shows the mission review page: a vertical list driven by a ReviewAdapter in question mode, and a
 * back button. The list and the button report to the same PageNavigator. That navigator comes from
 * newInstance, or from the host in onCreate when the system rebuilds the fragment. onCreateView
 * runs after onCreate, so the navigator is set before initViews hands it to the adapter and the
 * click listener.
 */
package com.app.clceducation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ReviewAdapter;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;

public class MissionReviewQuestionFragment extends BaseFragment {

    private Button backButton;

    private View rootView;
    private PageNavigator navigator;


    /**
     * The navigator is kept only in this field and not in the fragment arguments. An instance the
     * system rebuilds after recreation takes its host activity in onCreate.
     */
    public static MissionReviewQuestionFragment newInstance(PageNavigator navigator) {
        MissionReviewQuestionFragment fragment = new MissionReviewQuestionFragment();
        fragment.navigator = navigator;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the navigator.
        if (navigator == null)
            navigator = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mission_review, container, false);

        // initViews runs first, so the list and button exist before loadData, which does nothing
        // here.
        initViews();
        loadData();
        return rootView;
    }

    protected void loadData() {
    }

    protected void initViews() {
        backButton = rootView.findViewById(R.id.btn_review_back);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_mission_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells the RecyclerView that item changes never resize the list view itself, so it can
        // skip a full relayout of its parent.
        recyclerView.setHasFixedSize(true);
        // The adapter takes the same navigator as the back button, so taps in the list and the
        // back press reach one host.
        ReviewAdapter adapter = new ReviewAdapter(context, "REVIEW_TYPE_QUESTION", navigator);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the page name carries meaning here, so the bundle is null.
                navigator.navigate(PageName.MISSION_REVIEW_BACK, null);
            }
        });
    }

}
