/*
 * Shows news items as picture-and-title rows. A tap starts NewsActivity with the item's link and
 * title as extras. The FragmentActivity does the inflating, runs Picasso and starts the new
 * screen.
 */
package com.torvotia.izle.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.NewsActivity;
import com.torvotia.izle.models.News;

import java.util.ArrayList;

/**
 * Grid of news items (picture and title). A tap opens the article in NewsActivity.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Kept for the life of the adapter because each click needs it to start NewsActivity.
     */
    private FragmentActivity activity;
    private ArrayList<News> newsList;
    private int layout;

    public NewsAdapter(FragmentActivity activity, ArrayList<News> newsList, int layout) {
        this.activity = activity;
        this.newsList = newsList;
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener opens the item bound at this position, even after the holder
        // is recycled and bound again.
        final News news = newsList.get(position);
        holder.title.setText(news.getTitle());
        // Picasso rejects an empty path, so an item without a picture shows the placeholder.
        if (TextUtils.isEmpty(news.getImage())) {
            holder.image.setImageResource(R.drawable.channel_placeholder);
        } else {
            Picasso.with(activity).load(news.getImage()).placeholder(R.drawable.channel_placeholder).into(holder.image);
        }
        // Set again on each bind so the tap follows the row's current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NewsActivity.class);
                // "url" and "title" are the extra keys; the receiving screen must read the same
                // strings.
                intent.putExtra("url", news.getLink());
                intent.putExtra("title", news.getTitle());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the channel adapters there is no null check, so newsList must be non-null.
        return newsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageview_news);
            title = (TextView) itemView.findViewById(R.id.textview_news_title);
        }
    }
}
