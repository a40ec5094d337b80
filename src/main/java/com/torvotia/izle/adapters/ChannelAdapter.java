/*
 * Turns channels into rows and sends row and star taps to a FragmentHost set after construction.
 * The adapter never changes a Channel: the star sends the flipped flag, and the star image only
 * changes once the host updates the model and the row is bound again. bindChannel is static and
 * takes plain views, so PlaylistAdapter fills its own rows with the same logic.
 */
package com.torvotia.izle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvotia.izle.R;
import com.torvotia.izle.models.Channel;

import java.util.ArrayList;

/**
 * Channel rows (grid or list, by the layout given): logo, title and a favourite star. A tap on a
 * row opens the channel and the star toggles the favourite, both through the host.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    /**
     * CategoryAdapter also uses this interface by casting its context to it. loadChannelList is
     * part of the contract but is not called in this adapter.
     */
    public interface FragmentHost {
        void onChannelSelected(Channel channel);
        void onFavoriteChanged(Channel channel, boolean isFavorite);
        void loadChannelList();
    }

    private final Context context;
    private final ArrayList<Channel> channels;
    private final int layoutRes;
    /**
     * Null until setFragmentHost runs; taps made before that are ignored.
     */
    private FragmentHost host;

    public ChannelAdapter(Context context, ArrayList<Channel> channels, int layoutRes) {
        this.context = context;
        this.channels = channels;
        this.layoutRes = layoutRes;
    }

    public void setFragmentHost(FragmentHost host) {
        this.host = host;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so both click listeners act on the channel bound at this position.
        final Channel channel = channels.get(position);
        bindChannel(context, channel, holder.title, holder.star, holder.logo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.onChannelSelected(channel);
                }
            }
        });
        // The star has its own click listener, so it takes its own taps and tapping it does not
        // also open the channel.
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // The new state is sent, not applied: for a favourite channel, false goes to
                    // the host and channel.isFavorite() is still true after this call.
                    host.onFavoriteChanged(channel, !channel.isFavorite());
                }
            }
        });
    }

    /** Title, favourite star and logo of a channel row; without a logo URL the placeholder shows. */
    static void bindChannel(Context context, Channel channel, TextView title, ImageView star, ImageView logo) {
        title.setText(channel.getTitle());
        // The star is chosen on every bind, so a recycled row never keeps the previous channel's
        // state.
        star.setImageResource(channel.isFavorite() ? R.drawable.ic_playlist_star_on : R.drawable.ic_playlist_star_off);
        // Null or empty URLs skip Picasso and show the placeholder at once.
        if (TextUtils.isEmpty(channel.getImgUrl())) {
            logo.setImageResource(R.drawable.channel_placeholder);
        } else {
            Picasso.with(context).load(channel.getImgUrl()).placeholder(R.drawable.channel_placeholder).into(logo);
        }
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return channels == null ? 0 : channels.size();
    }

    /**
     * The layout must provide channel_logo, channel_title and channel_star.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView title;
        final ImageView star;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.channel_logo);
            title = (TextView) itemView.findViewById(R.id.channel_title);
            star = (ImageView) itemView.findViewById(R.id.channel_star);
        }
    }
}
