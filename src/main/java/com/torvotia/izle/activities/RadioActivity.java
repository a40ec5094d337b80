package com.torvotia.izle.activities;

import android.content.pm.PackageManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvotia.izle.App;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseStationActivity;
import com.torvotia.izle.adapters.StationAdapter;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.DataCache;
import com.torvotia.izle.data.PermissionHelper;
import com.torvotia.izle.data.StationComparators;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.vendor.SleepTimerDialog;
import com.torvotia.izle.vendor.radio.FavoriteMerger;
import com.torvotia.izle.vendor.radio.cache.CacheStationsTask;
import com.torvotia.izle.vendor.radio.cache.LoadFromCacheTask;
import com.torvotia.izle.vendor.radio.cache.ParseStationsTask;

import java.util.ArrayList;
import java.util.Collections;

import cz.msebera.android.httpclient.Header;

/**
 * The radio station list. Stations come from the file cache when there is one (a background task
 * then refreshes the cache), else from the radio API; a network load is cached when storage may
 * be written. Favourites are marked, and the shown list is what previous/next play through.
 * Opened from the main menu, and from the radio notification with the playing station's "id".
 */
public class RadioActivity extends BaseStationActivity implements LoadFromCacheTask.LoadCallback {

    private ArrayList<Station> stations = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorView;
    private StationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlayer();
        loadStations();
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = (TextView) findViewById(R.id.textview_error_message);
        setToolbarTitle(getString(R.string.radio_title));
        setupToolbar();

        adapter = new StationAdapter(this, stations, R.layout.item_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // A tap on the error text tries again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStations();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_radio;
    }

    private void loadStations() {
        if (DataCache.hasCachedStations()) {
            new LoadFromCacheTask(this).execute();
        } else {
            loadFromNetwork();
        }
    }

    private void loadFromNetwork() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.url_radio_api), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                onLoadingStarted();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    new ParseStationsTask(RadioActivity.this).execute(new String(responseBody));
                } else {
                    showError(getString(R.string.error_data));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showError(getString(R.string.error_networking));
            }
        });
    }

    @Override
    public void onCacheMiss() {
        loadFromNetwork();
    }

    @Override
    public void onLoadingStarted() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Reached only after a network load: its lists are cached, once storage may be written.
     */
    @Override
    public void onLoadingFinished() {
        if (PermissionHelper.hasStoragePermission(this)) {
            cacheStations();
        } else {
            PermissionHelper.requestStoragePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cacheStations();
        }
    }

    private void cacheStations() {
        // Slots 0, 1 and 2, as DataCache reads them back.
        new CacheStationsTask().execute(ChannelRepository.stations, ChannelRepository.tags,
                ChannelRepository.provinceGroups);
    }

    @Override
    public void showError(String error) {
        progressBar.setVisibility(View.GONE);
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStations(ArrayList<Station> result) {
        progressBar.setVisibility(View.GONE);
        stations.clear();
        stations.addAll(result);
        // The copy is sorted, as the loaded list may be being cached at the same time.
        Collections.sort(stations, StationComparators.hitsComparator);
        FavoriteMerger.mergeFavorites(stations, this);
        // Previous and next walk through the list shown here.
        ChannelRepository.regionalStations = stations;
        adapter.notifyDataSetChanged();
        if (stations.isEmpty()) {
            showError(getString(R.string.empty_data));
        }
        scrollToStation(getIntent().getIntExtra("id", -1));
    }

    /**
     * The notification names the playing station; the list is scrolled to it.
     */
    private void scrollToStation(int id) {
        int index = stations.indexOf(new Station(id, false));
        if (index != -1) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A star changed in the station filter shows here too (the stations are shared).
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void resetPadding() {
        recyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void playStation(Station station) {
        super.playStation(station);
        // Room for the player bar below the last rows; resetPadding removes it.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.player_size));
    }

    @Override
    public void onStationFavoriteChanged(Station station, boolean isFavorite) {
        new FavoriteDbAdapter(this).addStation(station);
        int index = stations.indexOf(station);
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_radio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.sleep_timer) {
            showSleepTimerDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The minutes entered start App's sleep timer, which stops the radio when it runs out.
     */
    private void showSleepTimerDialog() {
        SleepTimerDialog.createSleepDialog(this, new SleepTimerDialog.SleepDialogListener() {
            @Override
            public App getApp() {
                return App.getInstance();
            }

            @Override
            public void onTimeInput(EditText editText) {
                try {
                    int min = Integer.parseInt(editText.getText().toString());
                    App.getInstance().startSleepTimer(min * 60 * 1000);
                } catch (NumberFormatException e) {
                    Toast.makeText(RadioActivity.this, getString(R.string.enter_whole_number), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }
}
