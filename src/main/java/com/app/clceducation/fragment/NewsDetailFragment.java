/*
 * Shows one news item in full: its title, its post date reformatted, a rounded image, its HTML
 * content and a back button. The item arrives as a Serializable under "BUNDLE_NEWS_DATA", the key
 * NewsFragment writes. onCreateView fills the views first and binds the listener second, because
 * populateViews is where backButton is looked up. Calling them in the other order would throw a
 * NullPointerException on the null button.
 */
package com.app.clceducation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.clceducation.R;
import com.app.clceducation.base.BaseFragment;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.ApiResponseNewsModel;
import com.app.clceducation.util.ImageLoader;

import java.text.SimpleDateFormat;

public class NewsDetailFragment extends BaseFragment {

    private View rootView;
    private Button backButton;

    /**
     * Context used for the image load and the colour lookup. It comes from newInstance, or from
     * BaseFragment's context after recreation.
     */
    private Context hostContext;
    private ApiResponseNewsModel news;

    /**
     * news is read only from the "BUNDLE_NEWS_DATA" key that NewsFragment writes. With a null
     * bundle news stays null, and populateViews needs it set. The bundle stays as the arguments,
     * so a fragment the system rebuilds after recreation reads news from it in onCreate.
     */
    public static NewsDetailFragment newInstance(Context context, Bundle bundle) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.hostContext = context;
        fragment.setArguments(bundle);

        if (bundle != null) {
            fragment.news = (ApiResponseNewsModel) bundle.getSerializable("BUNDLE_NEWS_DATA");
        }

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation: the news comes from the arguments, the context
        // is the host's.
        if (hostContext == null) {
            hostContext = context;
            if (getArguments() != null)
                news = (ApiResponseNewsModel) getArguments().getSerializable("BUNDLE_NEWS_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);
        populateViews();
        bindListeners();
        return rootView;
    }

    protected void bindListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    protected void populateViews() {
        TextView title = rootView.findViewById(R.id.text_news_detail_title);
        title.setText(news.getName());
        TextView createTime = rootView.findViewById(R.id.text_news_detail_date);
        // The server stamp is parsed with a numeric offset such as +0800 and printed as
        // year.month.day. The output uses the device's default time zone, so near midnight the
        // shown day can differ from the day written in the string.
        SimpleDateFormat dfFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat dfTo = new SimpleDateFormat("yyyy.MM.dd");
        try {
            createTime.setText(dfTo.format(dfFrom.parse(news.getPosted_at())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView pic = rootView.findViewById(R.id.iv_news_detail_pic);

        ImageLoader.loadRoundedImage(hostContext, news.getImage(), pic);
        TextView content = rootView.findViewById(R.id.text_news_detail_content);
        // Html.fromHtml turns the tags in the content into styled spans, so markup is rendered
        // instead of shown as raw text.
        content.setText(Html.fromHtml(news.getContent()));
        content.setTextColor(hostContext.getResources().getColor(R.color.colorBlack));
        // Looked up only here, which is why bindListeners must run after populateViews.
        backButton = rootView.findViewById(R.id.btn_news_detail_back);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_news_detail_back) {
                // Sends BACK_PRESS with no bundle to the host listener from BaseFragment.
                listener.navigate(PageName.BACK_PRESS, null);
            }
        }
    };
}
