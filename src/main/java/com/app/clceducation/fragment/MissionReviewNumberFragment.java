/*
 * Second review page. It reuses the review layout but builds its list right away in initViews,
 * with a ReviewAdapter of type "REVIEW_TYPE_NUMBER" and no request of its own. The navigator, from
 * newInstance or from the host after recreation, is given to the adapter and to the back button.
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

public class MissionReviewNumberFragment extends BaseFragment {

    private View view;
    /**
     * Set by newInstance, or to the host in onCreate after recreation. Both the adapter and the
     * back button use it.
     */
    private PageNavigator navigator;
    private Button btnBack;

    /**
     * The navigator must be set before onCreateView, because initViews hands it to the adapter.
     */
    public static MissionReviewNumberFragment newInstance(PageNavigator listener) {
        MissionReviewNumberFragment fragment = new MissionReviewNumberFragment();
        fragment.navigator = listener;
        return fragment;
    }

    public MissionReviewNumberFragment() {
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
        // Uses the same layout as MissionReviewFragment, so the same view ids are looked up.
        view = inflater.inflate(R.layout.fragment_mission_review, container, false);
        initViews();
        initExtraViews();
        return view;
    }

    /**
     * Empty hook that runs after initViews; subclasses can override it.
     */
    protected void initExtraViews() {
    }

    protected void initViews() {
        btnBack = view.findViewById(R.id.btn_review_back);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_mission_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Built at once with no loading step, unlike the lesson page, which waits for a server
        // answer.
        ReviewAdapter reviewNumberAdapter = new ReviewAdapter(context, "REVIEW_TYPE_NUMBER", navigator);
        recyclerView.setAdapter(reviewNumberAdapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is sent to the host as MISSION_REVIEW_BACK, as on the lesson review page.
                navigator.navigate(PageName.MISSION_REVIEW_BACK, null);
            }
        });
    }


}
