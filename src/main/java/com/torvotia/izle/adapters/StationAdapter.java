/*
 * Shows stations as rows, with the screen passed in as a BaseStationActivity that gets every
 * action: favourite changes, taps and long taps. Which logo shows is decided at bind time by a
 * premium check. The star changes the Station itself, but this adapter does not redraw the row.
 */
package com.torvotia.izle.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseStationActivity;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.models.Station;

import java.util.ArrayList;

/**
 * Station rows: logo, name and favourite star. Click and long click go to the screen as a
 * StationActionListener; the star toggles the station's favourite flag and tells the screen.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {
    /**
     * Used for inflating, Picasso, the premium check and every callback.
     */
    private BaseStationActivity activity;
    private ArrayList<Station> stations;
    private int layout;

    public StationAdapter(BaseStationActivity activity, ArrayList<Station> stations, int layout) {
        this.activity = activity;
        this.stations = stations;
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Station station = stations.get(position);
        holder.name.setText(station.getName());
        // Non-premium users see the generic radio image, as in the player bar.
        if (ConfigUtils.isPremiumUser(activity)) {
            Picasso.with(activity).load(station.getThumb()).placeholder(R.drawable.image_radio).into(holder.logo);
        } else {
            Picasso.with(activity).load(R.drawable.image_radio).into(holder.logo);
        }
        // Set every bind so recycled rows show this station's state.
        holder.star.setImageResource(station.isFavorite() ? R.drawable.ic_star : R.drawable.ic_star_border);
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the activity gets the new value. The star image
                // only updates when the list is bound again.
                station.setFavorite(!station.isFavorite());
                activity.onStationFavoriteChanged(station, station.isFavorite());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks a plain tap; the long-click handler passes true.
                activity.onStationAction(station, false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.onStationAction(station, true);
                // Returning true consumes the long press so the plain click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // stations must be non-null.
        return stations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        ImageView star;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.imageview_station_item_logo);
            name = (TextView) itemView.findViewById(R.id.textview_station_item_name);
            star = (ImageView) itemView.findViewById(R.id.imageview_station_item_star);
        }
    }
}
