// Stand-in for OneSignal (a push service; its GCM dependency is not served): the user's tags are
// kept in memory only (later values replace earlier ones), where tags() reads them; nothing is
// sent to a push server.
package com.onesignal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final JSONObject tags = new JSONObject();

    private OneSignal() {
    }

    public static void sendTag(String key, String value) {
        try {
            sendTags(new JSONObject().put(key, value));
        } catch (JSONException e) {
            Log.e(TAG, "Tag not sent: " + key, e);
        }
    }

    public static void sendTags(String jsonString) {
        try {
            sendTags(new JSONObject(jsonString));
        } catch (JSONException e) {
            Log.e(TAG, "Tags not sent, not a JSON object: " + jsonString, e);
        }
    }

    public static void sendTags(JSONObject keyValues) {
        synchronized (tags) {
            Iterator<String> keys = keyValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    tags.put(key, keyValues.get(key));
                } catch (JSONException e) {
                    Log.e(TAG, "Tag not sent: " + key, e);
                }
            }
            Log.i(TAG, "Tags now " + tags);
        }
    }

    /** A copy of the tags sent so far. */
    public static JSONObject tags() {
        synchronized (tags) {
            try {
                return new JSONObject(tags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
