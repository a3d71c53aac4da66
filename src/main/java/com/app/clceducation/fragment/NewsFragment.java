/*
 * Lists news items held by the InstanceNewsData singleton, and turns a tap on one into a
 * NEWS_DETAIL navigation that carries the item. The fragment is the NewsAdapter's NewsListener.
 * The adapter reports clicks and dialog show/hide requests back here, and each one is passed to
 * the PageNavigator as a page name. The list is read from the singleton once, each time the view
 * is created.
 */
package com.app.clceducation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.adapter.NewsAdapter;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.callback.NewsListener;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.ApiResponseNewsModel;
import com.app.clceducation.model.InstanceNewsData;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment implements NewsListener {

    private RecyclerView recyclerView;

    /**
     * Given to the adapter. The layout manager uses getContext() instead.
     */
    private Context hostContext;
    private View rootView;
    private PageNavigator navigator;


    /**
     * hostContext and navigator are set here, or from the host in onCreate after recreation.
     * showNews hands hostContext to the adapter, while the layout manager uses getContext().
     */
    public static NewsFragment newInstance(Context context, PageNavigator navigator) {
        NewsFragment fragment = new NewsFragment();
        fragment.hostContext = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the host activity is the context and navigator.
        if (navigator == null) {
            hostContext = context;
            navigator = listener;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        initRecyclerView();
        bindListeners();
        return rootView;
    }

    @Override
    public void showDialog() {
        // The fragment shows no dialog itself. The request goes to the navigator as SHOW_DIALOG
        // with no bundle, and DISMISS_DIALOG below works the same way.
        navigator.navigate(PageName.SHOW_DIALOG, null);
    }

    @Override
    public void hideDialog() {
        navigator.navigate(PageName.DISMISS_DIALOG, null);
    }

    protected void bindListeners() {

    }

    protected void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Reads the singleton's current list when the view is built. showNews then creates a fresh
        // adapter with it.
        showNews(InstanceNewsData.getInstance().getNewsList());
    }

    private void showNews(ArrayList<ApiResponseNewsModel> newsList) {
        // Passing this makes the fragment the adapter's NewsListener for clicks and dialog
        // requests.
        NewsAdapter newsAdapter = new NewsAdapter(hostContext, newsList, this);
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    public void onNewsClick(ApiResponseNewsModel news) {
        Bundle b = new Bundle();
        // This must be the same key NewsDetailFragment reads. Under any other key, that page's
        // news field stays null.
        b.putSerializable("BUNDLE_NEWS_DATA", news);
        navigator.navigate(PageName.NEWS_DETAIL, b);
    }
}
