/*
 * Saves lists of models to the data cache on a background thread.
 */
package com.torvotia.izle.vendor.radio.cache;

import android.os.AsyncTask;

import com.torvotia.izle.data.DataCache;
import com.torvotia.izle.models.Model;
import com.torvotia.izle.vendor.radio.RadioLog;

import java.util.ArrayList;

public class CacheStationsTask extends AsyncTask<ArrayList<? extends Model>, Void, Void> {
    @Override
    protected Void doInBackground(ArrayList<? extends Model>[] params) {
        RadioLog.logError("CacheRadio", "Caching radio");
        for (int i = 0; i < params.length; i++) {
            // Each list is saved with its argument position as the index, so execute(stations,
            // tags, provinceGroups) stores them at 0, 1 and 2.
            DataCache.saveToCache(params[i], i);
        }
        return null;
    }
}
