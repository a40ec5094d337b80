/*
 * Turns a server response into a station list. On a background thread, the radio section is pulled
 * from the JSON body, decoded with a key via RadioLog and parsed by JsonParser. On the main
 * thread, non-premium users get the list trimmed to allowed provinces. The result is stored in
 * ChannelRepository and passed to the Context if it implements StationsListener. The first string
 * given to execute is the body, and subclasses override deliverStations to change what happens to
 * the result.
 */
package com.torvotia.izle.vendor.radio.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.torvotia.izle.R;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.models.Province;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.vendor.radio.RadioLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseStationsTask extends AsyncTask<String, Void, ArrayList<Station>> {
    protected StationsListener listener;
    protected Context context;

    public interface StationsListener {
        void onLoadingStarted();

        void onLoadingFinished();

        void showError(String error);

        void showStations(ArrayList<Station> stations);
    }

    public ParseStationsTask(Context context) {
        this.context = context;

        if (context instanceof StationsListener) {
            listener = (StationsListener) context;
        }
    }

    @Override
    protected ArrayList<Station> doInBackground(String... params) {
        return parseStations(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Station> result) {
        deliverStations(result);
    }

    protected ArrayList<Station> parseStations(String... params) {
        ArrayList<Station> result;
        // Without a context neither the resource key nor the decode key can be read, so an empty
        // list is returned.
        if (context == null) {
            result = new ArrayList<>();
        } else {
            RadioLog.logError("ParseStations", "Parsing stations from server");
            String decodedBody = extractRadioSection(params[0]);

            decodedBody = RadioLog.decodeWithKey(decodedBody, context);

            // A null decode result gives an empty list, which deliverStations reports as a data
            // error.
            if (decodedBody != null) {
                result = JsonParser.parseStations(decodedBody);
            } else {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    protected void deliverStations(ArrayList<Station> result) {
        if (listener != null) {
            // Filtering runs before the empty check, so a response whose stations all fall outside
            // the allowed provinces also shows the data error.
            filterByProvince(result);
            if (!result.isEmpty()) {
                ChannelRepository.setStations(result);
                listener.onLoadingFinished();
                listener.showStations(result);
            } else {
                listener.showError(context.getString(R.string.error_data));
            }
        }
    }

    protected void filterByProvince(ArrayList<Station> result) {
        if (!ConfigUtils.isPremiumUser(context)) {
            // Non-premium users keep only stations whose province is in the first province group,
            // so ChannelRepository.provinceGroups must already be loaded and non-empty.
            ArrayList<Province> allowedProvinces = ChannelRepository.provinceGroups.get(0).getProvs();
            Iterator<Station> stationItr = result.iterator();
            while (stationItr.hasNext()) {
                Station station = stationItr.next();
                // Matching uses the provinces' equals, and removing through the iterator avoids a
                // ConcurrentModificationException.
                if (!allowedProvinces.contains(station.getProvince())) {
                    stationItr.remove();
                }
            }
        }
    }

    private String extractRadioSection(String jsonString){
        String section = null;
        // On malformed JSON or a missing key the exception is printed and null is returned.
        try {
            JSONObject mainObject = new JSONObject(jsonString);
            section = mainObject.getString(context.getString(R.string.key_radio));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }
}
