// Stand-in for Google Mobile Ads (an ad service that can't run here): a banner. It stays an empty
// frame; it keeps its ad unit id, and a request logs the unit it would load, or that none is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.w("AdView", "No ad unit id set; the banner stays empty");
            return;
        }
        Log.i("AdView", "Loading banner unit " + adUnitId);
    }
}
