/*
 * Refreshes the station cache from the server. fetchStations downloads the radio API response
 * asynchronously, then runs the inherited parsing on it as an AsyncTask. Instead of notifying a
 * listener, the result is filtered and written to the cache along with the tags and province
 * groups. Failed requests are ignored, leaving the cache unchanged.
 */
package com.torvotia.izle.vendor.radio.cache;

import android.content.Context;

import com.torvotia.izle.R;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.vendor.radio.RadioLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class UpdateStationsTask extends ParseStationsTask {
    public UpdateStationsTask(Context context) {
        super(context);
    }

    public void fetchStations() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are 180000 ms, that is three minutes.
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);

        client.get(context.getString(R.string.url_radio_api), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body is skipped, so nothing is parsed or cached.
                if (responseBody != null) {
                    String content = new String(responseBody);
                    RadioLog.logError("UpdateStations", "Updating.. Loaded stations from server");
                    // An AsyncTask can be executed only once, so each fetchStations call needs a
                    // new UpdateStationsTask instance.
                    execute(content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    protected void deliverStations(ArrayList<Station> result) {

        //parsing is successful, updating cache
        RadioLog.logError("UpdateStations", "Parsing is successfull, Starting Caching new data");
        // Cached like a network load, which keeps only the allowed provinces for non-premium users.
        if (!result.isEmpty()) {
            filterByProvince(result);
        }
        // A body that did not parse gives an empty list, which leaves the cache as it was.
        if (result.isEmpty()) return;
        CacheStationsTask cacheTask = new CacheStationsTask();
        // Tags and province groups are taken from the repository as they stand and go to indices 1
        // and 2, alongside the new stations at 0.
        cacheTask.execute(result, ChannelRepository.tags, ChannelRepository.provinceGroups);
    }

    @Override
    protected void onPostExecute(ArrayList<Station> result) {
        deliverStations(result);
    }
}
