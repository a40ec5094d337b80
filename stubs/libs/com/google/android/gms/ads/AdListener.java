// Stand-in for Google Mobile Ads (an ad service that can't run here): the listener of an ad's life
// cycle. Its callbacks are empty on purpose, as in the real class: callers subclass it and override
// only the events they care about.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
