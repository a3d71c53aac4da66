/*
 * Binds a list of news items to rows that show a rounded image, a title, an HTML-rendered body, a
 * tip marker for unread items and the posting time reformatted to year.month.day. A tap on a row's
 * detail area first passes the row's current adapter position, with true and the context, to
 * InstanceNewsData, and then hands that row's model to the NewsListener. Each holder is marked
 * non-recyclable when it is bound, so a row keeps the views it was bound with.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.NewsListener;
import com.app.clceducation.model.ApiResponseNewsModel;
import com.app.clceducation.model.InstanceNewsData;
import com.app.clceducation.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private NewsListener listener;
    private ArrayList<ApiResponseNewsModel> newsList;

    public NewsAdapter(Context context, ArrayList<ApiResponseNewsModel> list, NewsListener listener) {
        this.context = context;
        this.listener = listener;
        this.newsList = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing here.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recycler_item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder_, int position) {
        if (holder_ instanceof NewsViewHolder) {
            NewsViewHolder holder = (NewsViewHolder) holder_;
            ApiResponseNewsModel newsData = newsList.get(position);
            ImageLoader.loadRoundedImage(context, newsData.getImage(), holder.picView);
            holder.titleView.setText(newsData.getName());
            holder.contentView.setText(Html.fromHtml(newsData.getContent()));
            if (!newsData.isRead()) {
                holder.tipView.setVisibility(View.VISIBLE);
            }

            // The posted time must match this pattern, with milliseconds and a numeric zone offset
            // such as +0000. Any exception, including one from a missing value, is only logged and
            // leaves the date view as it was.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date newsDate = sdf.parse(newsData.getPosted_at());
                SimpleDateFormat output = new SimpleDateFormat("yyyy.MM.dd");
                holder.dateView.setText(output.format(newsDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind, so it
                    // follows later inserts or moves the adapter was notified of, and both calls
                    // use the same position.
                    InstanceNewsData.getInstance().setNewsListAndMap(holder.getAdapterPosition(), true, context);
                    listener.onNewsClick(newsList.get(holder.getAdapterPosition()));
                }
            });

            // Keeps RecyclerView from reusing this holder for another item, so the tip visibility
            // set above is not carried over to a different row.
            holder.setIsRecyclable(false);
        }
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, contentView, dateView;
        ImageView picView, tipView;
        ConstraintLayout detailLayout;

        NewsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_news_title);
            contentView = itemView.findViewById(R.id.text_news_content);
            dateView = itemView.findViewById(R.id.text_news_date);
            picView = itemView.findViewById(R.id.iv_news_pic);
            tipView = itemView.findViewById(R.id.iv_news_tip);
            detailLayout = itemView.findViewById(R.id.layout_news_detail);
        }
    }
}
