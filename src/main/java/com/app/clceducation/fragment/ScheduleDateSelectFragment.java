/*
 * Greets the user by the stored name and lists the schedules held by the InstanceData singleton,
 * with a line that counts them. On each onResume the shared list is sorted and marked through
 * AppUtils, the adapter is told to redraw, and the count text is rewritten. The count therefore
 * follows changes made to the list while the page was hidden. The adapter gets the PageNavigator,
 * which comes from newInstance or, after recreation, from the host in onCreate.
 */
package com.app.clceducation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.ScheduleDateSelectAdapter;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.prefs.UserPreferences;
import com.app.clceducation.util.AppUtils;
import com.app.clceducation.util.Logger;

public class ScheduleDateSelectFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private TextView scheduleText;

    private PageNavigator navigator;
    private UserPreferences userInfo;


    public static ScheduleDateSelectFragment newInstance(PageNavigator navigator) {
        ScheduleDateSelectFragment fragment = new ScheduleDateSelectFragment();
        fragment.navigator = navigator;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the navigator.
        if (navigator == null)
            navigator = listener;
        // UserPreferences needs a context. Without one, userInfo stays null and the greeting is
        // left empty.
        if (context != null)
            userInfo = new UserPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_date_select, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    protected void bindListeners() {

    }


    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_schedule_date_select);
        TextView welcomeTV = rootView.findViewById(R.id.text_schedule_date_select);
        // The stored name is put into the glad_to_see_you string.
        welcomeTV.setText(userInfo == null ? "" : getString(R.string.glad_to_see_you, userInfo.getName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Without a context the list gets no adapter and scheduleText stays null. onResume only
        // writes that text when context is set.
        if (context == null)
            return;
        recyclerView.setAdapter(new ScheduleDateSelectAdapter(context, InstanceData.getInstance().scheduleList, navigator));

        scheduleText = rootView.findViewById(R.id.text_schedule_mission_script);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sorts and marks the singleton list in place on every resume, before the redraw.
        AppUtils.sortAndMarkSchedules(InstanceData.getInstance().scheduleList);
        refreshAdapter();

        if (context != null) {
            // The list's size goes into mission_not_yet, so a list of 4 schedules puts 4 into the
            // text.
            String text = context.getString(R.string.mission_not_yet, InstanceData.getInstance().scheduleList.size());
            scheduleText.setText(text);
        }
        Logger.logDebug("onResume");


    }

    private void refreshAdapter() {
        // getContext() is null once the fragment is detached. In that case there is nothing to
        // redraw.
        if (getContext() == null) return;
        ScheduleDateSelectAdapter adapter = (ScheduleDateSelectAdapter) recyclerView.getAdapter();
        // The adapter is null when initViews returned early without a context.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
