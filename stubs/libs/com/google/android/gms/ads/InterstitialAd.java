// Stand-in for Google Mobile Ads (an ad service that can't run here): a full-screen ad. No ad is
// fetched or drawn; a request for a set ad unit counts as loaded, and showing it counts as shown
// and closed. Listener callbacks are posted to the main looper, as the real service delivers them.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    /** This stand-in's error code for a request without an ad unit id. */
    private static final int NO_AD_UNIT = 10;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A null listener stops the callbacks. The listener set when a callback runs receives it. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.w(TAG, "No ad unit id set on " + context + "; the request fails");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdListener listener = adListener;
                    if (listener != null) listener.onAdFailedToLoad(NO_AD_UNIT);
                }
            });
            return;
        }
        Log.i(TAG, "Loading ad unit " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener listener = adListener;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Only a loaded ad can be shown; each load is shown once. */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded; show() ignored");
            return;
        }
        loaded = false;
        Log.i(TAG, "Showing ad unit " + adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
