package com.torvotia.izle.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvotia.izle.R;
import com.torvotia.izle.models.TimeLineChannel;

import java.util.List;

/**
 * Channel list of the schedule tab: each row shows the channel's title and the start and length of
 * its current programme. Taps are handled by the fragment (ItemClickHelper).
 */
public class WeeklyAdapter extends RecyclerView.Adapter<WeeklyAdapter.ViewHolder> {
    private List<TimeLineChannel> channels;
    /**
     * Kept as the fragment passes it; the rows look the same for free and premium users (the
     * fragment itself shows the interstitials).
     */
    private boolean freeUser;

    public WeeklyAdapter(List<TimeLineChannel> channels) {
        this.channels = channels;
    }

    public void setChannels(List<TimeLineChannel> channels) {
        this.channels = channels;
    }

    public void setFreeUser(boolean freeUser) {
        this.freeUser = freeUser;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekly, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeLineChannel channel = channels.get(position);
        holder.title.setText(channel.getTitle());
        holder.programme.setText(channel.getProgTime() + "  " + channel.getProgDur());
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView programme;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textview_channel);
            programme = (TextView) itemView.findViewById(R.id.textview_programme);
        }
    }
}
