/*
 * Lists the stations from ChannelRepository.stations whose province or tag matches the id passed
 * in the intent, and lets the user play or favorite them. start puts "type", "id" and "name"
 * extras into the intent. onCreate reads them, builds the views, filters the stations and then
 * sets up the player, in that order. A selected station either plays at once, after the current
 * playback is stopped and the ad counter is reset, or is handed to the base class. In both cases
 * the list gets bottom padding so the player does not cover it.
 */
package com.torvotia.izle.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvotia.izle.R;
import com.torvotia.izle.adapters.StationAdapter;
import com.torvotia.izle.activities.base.BaseStationActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Model;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Taggable;
import com.torvotia.izle.widget.PlaybackStopListener;

import java.util.ArrayList;

public class FilterActivity extends BaseStationActivity implements PlaybackStopListener {

    /**
     * Comes from the "id" extra and defaults to 0 when it is absent. It is compared with the
     * province or with the tags, depending on type.
     */
    private int filterId;
    /**
     * Only the exact value "prov" selects province filtering. Any other value, including null,
     * filters by tag.
     */
    private String type;
    private String name;
    /**
     * Filled by loadStations and handed to the adapter, so an index here is also the adapter
     * position that onStationFavoriteChanged refreshes.
     */
    private ArrayList<Station> stations = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorView;

    private StationAdapter adapter;


    /**
     * Extras are read before super.onCreate because setupViews sets the toolbar title from name.
     * The stations are loaded after it, since loadStations touches errorView and recyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // get activity parameters..
        readIntentExtras();
        // do layout initialization
        super.onCreate(savedInstanceState);
        // collect the stations matching the filter
        loadStations();
        // load player layout
        initPlayer();
    }

    /**
     * Appends to stations, so it is meant to run once, from onCreate. An empty result shows
     * errorView and never creates the adapter.
     */
    private void loadStations() {
        // Calling equals on the literal avoids a NullPointerException when the "type" extra is
        // missing.
        if ("prov".equals(type)) {
            filterByProvince();
        } else {
            filterByTag();
        }
        if (stations.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            setupRecyclerView();
        }
    }

    private void filterByTag() {
        // Scans the whole shared list and keeps the repository order. If the repository is empty,
        // the error view is shown.
        for (Station station : ChannelRepository.stations) {
            if (station.hasTag(filterId)) {
                this.stations.add(station);
            }
        }
    }

    private void filterByProvince() {
        for (Station station : ChannelRepository.stations) {
            if (station.getProv() == filterId) {
                this.stations.add(station);
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.type = intent.getStringExtra("type");
        this.filterId = intent.getIntExtra("id", 0);
        this.name = intent.getStringExtra("name");
    }

    @Override
    protected void setupViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.errorView = (TextView) findViewById(R.id.textview_error_message);
        setToolbarTitle(name);
        setupToolbar();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_filter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if any argument is null. model.getId() becomes the filter id and model.getTag()
     * becomes the toolbar title.
     */
    public static void start(Context context, String type, Taggable model) {
        if (context != null && type != null && model != null) {
            Intent intent = new Intent(context, FilterActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("id", model.getId());
            intent.putExtra("name", model.getTag());
            context.startActivity(intent);
        }
    }

    public void setupRecyclerView() {
        adapter = new StationAdapter(this, stations, R.layout.item_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStationSelected(Station station) {
        // When shouldShowRadioAd is true, any playing station is stopped, the counter is reset to
        // 0 and playStation is called directly. Otherwise the base class decides.
        if (ConfigUtils.shouldShowRadioAd(this)) {
            if (player != null && player.getController().isPlaying()) {
                player.getController().stop();
            }
            ConfigUtils.setRadioAdsCounter(0, this);
            playStation(station);
        } else {
            super.onStationSelected(station);
        }

        // Bottom padding equal to player_size keeps the last row above the player. resetPadding
        // sets it back to 0.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.player_size));
    }

    @Override
    protected void resetPadding() {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onStationFavoriteChanged(Station station, boolean isFavorite) {
        new FavoriteDbAdapter(this).addStation(station);
        // indexOf uses Station equality and returns -1 when the station is not in this filtered
        // list, in which case no row is refreshed.
        if (adapter != null && stations.indexOf(station) != -1) {
            adapter.notifyItemChanged(stations.indexOf(station));
        }
    }

    @Override
    protected void onModelSelected(Model model) {
        // Goes straight to the base selection, skipping this class's ad check and padding. The
        // cast requires model to be a Station.
        super.onStationSelected((Station) model);
    }

    @Override
    public void onPlaybackStopped() {
        stopStationPlayer();
    }
}
