/*
 * Shows the playlist inside a player by reusing ChannelAdapter.bindChannel, and highlights the row
 * whose id matches the current channel. The star flips the Channel's own flag, redraws that row,
 * then tells the listener. setCurrentChannel refreshes the whole list, but setChannels does not.
 */
package com.torvotia.izle.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.izle.R;
import com.torvotia.izle.models.Channel;

import java.util.ArrayList;

/**
 * Rows of the playlist inside a player: logo, title and a favourite star. The channel now playing
 * is marked; a tap on a row changes to that channel and the star toggles the favourite.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private final Context context;
    private final int layoutRes;
    /**
     * Not final: setChannels swaps the list.
     */
    private ArrayList<Channel> channels;
    /**
     * Compared by getId, so a different Channel object with the same id is still marked as
     * current.
     */
    private Channel currentChannel;
    private ChannelAdapterListener listener;

    public PlaylistAdapter(Context context, ArrayList<Channel> channels, int layoutRes) {
        this.context = context;
        this.channels = channels;
        this.layoutRes = layoutRes;
    }

    /**
     * There is no notify here, so the caller must refresh the adapter after swapping lists, or the
     * view keeps the old count.
     */
    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    /**
     * A full refresh is needed because both the old and the new current row must be redrawn.
     */
    public void setCurrentChannel(Channel channel) {
        this.currentChannel = channel;
        notifyDataSetChanged();
    }

    public void setListener(ChannelAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Channel channel = channels.get(position);
        ChannelAdapter.bindChannel(context, channel, holder.title, holder.star, holder.logo);
        // Null currentChannel, before any setCurrentChannel call, marks no row.
        boolean current = currentChannel != null && currentChannel.getId() == channel.getId();
        // An ARGB colour with alpha 0x66, so partly see-through. Other rows are set back to
        // transparent, which clears the mark on recycled views.
        holder.itemView.setBackgroundColor(current ? 0x663F51B5 : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changeChannel(channel);
                }
            }
        });
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the redraw so bindChannel shows the new star and the listener
                // gets the new value.
                channel.setFavorite(!channel.isFavorite());
                // The holder's current position is used instead of the bind-time one, since rows
                // can move after binding.
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.broadcastFavorite(channel, channel.isFavorite());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView title;
        final ImageView star;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.play_list_logo);
            title = (TextView) itemView.findViewById(R.id.play_list_title);
            star = (ImageView) itemView.findViewById(R.id.play_list_star);
        }
    }

    /**
     * changeChannel gets the tapped row's channel. broadcastFavorite gets the flag after it has
     * already been flipped.
     */
    public interface ChannelAdapterListener {
        void changeChannel(Channel channel);
        void broadcastFavorite(Channel channel, boolean favorite);
    }
}
