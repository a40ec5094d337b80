/*
 * Turns a list of categories into clickable rows, and turns a tap into a dialog that lists that
 * category's channels. onBindViewHolder fills each row and gives it a listener that holds that
 * row's Category. showChannels looks up the channels, builds a title array in the same order and
 * passes the picked Channel to the context. The context inflates rows, drives Picasso, hosts the
 * dialog and is the only way back to the screen.
 */
package com.torvotia.izle.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvotia.izle.R;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;

import java.util.ArrayList;

/**
 * Category rows: thumb and title. A tap lists the category's channels from ChannelRepository, and
 * the one picked is opened by the host activity.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Besides inflating and loading images, this is the only route to a receiver: a pick is
     * delivered only if it implements ChannelAdapter.FragmentHost.
     */
    private final Context context;
    /**
     * Held by reference, so later changes to the caller's list show after a notify. A null list
     * counts as zero rows, so get is never reached.
     */
    private final ArrayList<Category> categories;
    /**
     * The layout must contain category_thumb and category_title, or the holder's fields are null
     * and binding throws.
     */
    private final int layoutRes;

    public CategoryAdapter(Context context, ArrayList<Category> categories, int layoutRes) {
        this.context = context;
        this.categories = categories;
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params and leaves
        // attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.title.setText(category.getTitle());
        // TextUtils.isEmpty covers both null and "". The placeholder is set directly, which also
        // replaces whatever image a recycled row still shows.
        if (TextUtils.isEmpty(category.getThumbUrl())) {
            holder.thumb.setImageResource(R.drawable.channel_placeholder);
        } else {
            Picasso.with(context).load(category.getThumbUrl()).placeholder(R.drawable.channel_placeholder).into(holder.thumb);
        }
        // The listener is set again on every bind, so a recycled holder always opens the category
        // now at its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannels(category);
            }
        });
    }

    private void showChannels(Category category) {
        // The repository is asked again on each tap, so the dialog shows the channels as they are
        // at that moment.
        final ArrayList<Channel> channels = ChannelRepository.getChannelsByCategory(category.getID());
        // titles has the same length and order as channels, so the dialog's which index picks the
        // matching Channel. An empty list gives a dialog with no items.
        String[] titles = new String[channels.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = channels.get(i).getTitle();
        }
        new AlertDialog.Builder(context)
                .setTitle(category.getTitle())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the context does not implement FragmentHost, the pick is dropped and
                        // the dialog just closes.
                        if (context instanceof ChannelAdapter.FragmentHost) {
                            ((ChannelAdapter.FragmentHost) context).onChannelSelected(channels.get(which));
                        }
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Looks up the row's views once per inflated layout so rebinding does no searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.category_thumb);
            title = (TextView) itemView.findViewById(R.id.category_title);
        }
    }
}
