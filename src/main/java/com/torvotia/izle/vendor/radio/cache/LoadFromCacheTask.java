/*
 * Loads cached stations, provinces and tags on a background thread and puts them into
 * ChannelRepository. The outcome goes to the Context if it implements LoadCallback. A successful
 * load shows the cached stations at once, then starts an UpdateStationsTask to refresh the cache
 * from the server. A failed load reports a cache miss instead. The callback gets onLoadingStarted
 * before the background work begins.
 */
package com.torvotia.izle.vendor.radio.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.DataCache;
import com.torvotia.izle.models.ProvinceGroup;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Tag;
import com.torvotia.izle.vendor.radio.RadioLog;

import java.util.ArrayList;

public class LoadFromCacheTask extends AsyncTask<Void, Void, ArrayList<Station>> {

    private LoadCallback callback;
    private Context context;

    public LoadFromCacheTask(Context context) {
        this.context = context;
        // Only a Context that implements LoadCallback is notified; otherwise the task fills the
        // repository silently.
        if (context instanceof LoadCallback) {
            callback = (LoadCallback) context;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onLoadingStarted();
        }
    }

    @Override
    protected ArrayList<Station> doInBackground(Void... params) {
        return loadFromCache(params);

    }

    @Override
    protected void onPostExecute(ArrayList<Station> result) {
        showStations(result);
    }

    protected ArrayList<Station> loadFromCache(Void... params) {
        ArrayList<Station> stations = null;
        try {
            stations = DataCache.loadStations();
            ArrayList<ProvinceGroup> provs = DataCache.loadProvinces();
            ArrayList<Tag> tags = DataCache.loadTags();
            ChannelRepository.setStations(stations);
            ChannelRepository.setTags(tags);
            ChannelRepository.setProvinceGroups(provs);
            RadioLog.logError("LoadFromCache", "Stations are loaded from file");
        } catch (Exception e) {
            e.printStackTrace();
            stations = null;
        }
        return stations;
    }

    protected void showStations(ArrayList<Station> stations) {
        super.onPostExecute(stations);
        // Without a callback nothing is shown and no background refresh starts, even when the
        // cache loaded.
        if (callback != null) {
            if (stations != null) {
                callback.showStations(stations);
                RadioLog.logError("LoadFromCache", "Showing result from file cache");
                RadioLog.logError("LoadFromCache", "Starting background update");
                // The refresh runs after every cache hit, so the cached data is replaced whenever
                // the server response parses to a non-empty list.
                UpdateStationsTask updateStationsTask = new UpdateStationsTask(context);
                updateStationsTask.fetchStations();
            } else {
                callback.onCacheMiss();
            }
        }
    }

    /**
     * Adds a cache-miss notice to the station listener callbacks.
     */
    public interface LoadCallback extends ParseStationsTask.StationsListener {
        void onCacheMiss();
    }
}
