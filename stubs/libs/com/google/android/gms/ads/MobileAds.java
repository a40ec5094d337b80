// Stand-in for Google Mobile Ads (an ad service that can't run here): the SDK's start-up call.
// It logs the application id the app starts the service with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Initialized for " + context.getPackageName() + " with app id " + applicationId);
    }
}
