/*
 * Shows the football notification switches, binding them to the host and the tag listener only
 * when a host is attached.
 */
package com.torvotia.izle.preferences;

import android.os.Bundle;

import com.torvotia.izle.R;
import com.torvotia.izle.models.NotificationConfig;

public class FootballNotificationsFragment extends BasePreferenceFragment {

    public static  String [] footballKeys = new String []{"pref_notification_turkish_leagues","pref_notification_other_leagues"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_tv_football_notifications);
        setHasOptionsMenu(true);
        if (listener!=null){
            bindPreferences(footballKeys);
        }

    }

    @Override
    protected boolean setPreferencesChecked(Object value, String[] keys) {
        super.setPreferencesChecked(value, keys);
        // Whatever keys are passed, the tags sent cover both football keys with the given Boolean
        // value.
        new NotificationConfig().sendTags(footballKeys, (Boolean) value);
        return true;
    }
}
