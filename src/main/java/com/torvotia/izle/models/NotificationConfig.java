/*
 * Keeps per-topic notification switches and sends each change to OneSignal as user tags.
 */
package com.torvotia.izle.models;

import com.torvotia.izle.vendor.radio.RadioLog;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationConfig extends Model {

    /**
     * Every topic starts enabled.
     */
    private boolean news = true;
    private boolean film = true;
    private boolean updates = true;
    private boolean show = true;

    private boolean turkish_leagues = true;
    private boolean other_leagues= true;

    /**
     * Sends the whole object through toJson(), so the tag keys are the field names (news, film,
     * updates, show, turkish_leagues, other_leagues) and the values are booleans.
     */
    public void setAllNotifications(boolean settings) {
        news = settings;
        film = settings;
        show = settings;
        updates = settings;
        turkish_leagues = settings;
        other_leagues= settings;
        OneSignal.sendTags(toJson());
    }

    public void setNews(boolean news) {
        this.news = news;
        sendTag("news", news);
    }

    /**
     * Tag values are the strings "true" or "false".
     */
    public void sendTag(String tag, boolean status) {
        OneSignal.sendTag(tag, status? "true" : "false");
    }

    public void setFilms(boolean film) {
        this.film = film;
        sendTag("film", film);
    }

    public void setUpdates(boolean updates) {
        this.updates = updates;
        sendTag("updates", updates);
    }

    /**
     * Each key loses the "pref_notification_" prefix, so "pref_notification_film" becomes "film".
     * All tags get the same status and are sent in one call after the log line.
     */
    public void sendTags(String[] tags, boolean status) {
        JSONObject tagsObj = new JSONObject();
        for (String tag: tags) {
            try {
                tagsObj.put(tag.replace("pref_notification_", ""), status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RadioLog.logError("NotificationConfig", "Sending json object: " + tagsObj);
        OneSignal.sendTags(tagsObj);
    }
}
