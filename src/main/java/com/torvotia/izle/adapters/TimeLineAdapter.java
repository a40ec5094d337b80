/*
 * Shows TimeLine entries as a time and a title per row. Whoever owns the list replaces it with
 * setTimeLines and must then notify the adapter, as StreamingFragment does after parsing.
 */
package com.torvotia.izle.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvotia.izle.R;
import com.torvotia.izle.models.TimeLine;

import java.util.List;

/**
 * Programme rows: the programme's time (a range "HH:mm - HH:mm" in the now-on-air list) and its
 * title.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> {
    /**
     * Held by reference, so changes made to the same list show after a notify.
     */
    private List<TimeLine> timeLines;

    public TimeLineAdapter(List<TimeLine> timeLines) {
        this.timeLines = timeLines;
    }

    /**
     * Does not notify; the caller must follow up with notifyDataSetChanged.
     */
    public void setTimeLines(List<TimeLine> timeLines) {
        this.timeLines = timeLines;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context because this adapter stores none.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeLine timeLine = timeLines.get(position);
        // getTime is shown as is, whether a single time or a range the caller built.
        holder.time.setText(timeLine.getTime());
        holder.title.setText(timeLine.getTitle());
    }

    @Override
    public int getItemCount() {
        // The schedule fragments hand over their list field; one not set yet counts as empty.
        return timeLines == null ? 0 : timeLines.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.textview_time);
            title = (TextView) itemView.findViewById(R.id.textview_title);
        }
    }
}
