// Stand-in for Google Analytics (its implementation is not served): a tracker that keeps every hit
// it is sent, completed with the current screen name and the session start, and logs it. Nothing
// is sent over the network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String appName;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private boolean sessionStartPending;

    public Tracker(Context context) {
        appName = context.getPackageName();
    }

    /** The next hit sent opens a new session. */
    public synchronized void startSession() {
        sessionStartPending = true;
    }

    /** Screen name added to every later hit. */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("app", appName);
        if (screenName != null) hit.put("screen", screenName);
        if (sessionStartPending) {
            hit.put("session", "start");
            sessionStartPending = false;
        }
        if (params != null) hit.putAll(params);
        hits.add(Collections.unmodifiableMap(hit));
        Log.i(TAG, "hit #" + hits.size() + ": " + hit);
    }
}
