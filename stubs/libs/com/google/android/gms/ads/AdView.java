// Stand-in for Google Mobile Ads (an ad service that can't run here): a banner. It stays an empty
// frame; it keeps its ad unit id, and a request for a set unit marks it loaded (on the main looper)
// by naming the unit in its content description.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.w("AdView", "No ad unit id set; request " + request + " fails");
            return;
        }
        Log.i("AdView", "Loading banner unit " + adUnitId + " with " + request);
        final String unit = adUnitId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setContentDescription("ad:" + unit);
            }
        });
    }
}
