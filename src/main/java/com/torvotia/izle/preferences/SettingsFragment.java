/*
 * Main settings screen: reports the startup tab and fullscreen preferences to the host, lets
 * pref_all_notifications switch every notification key at once, tags each key's own changes, and
 * passes clicks on the football entry to the host.
 */
package com.torvotia.izle.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.torvotia.izle.R;
import com.torvotia.izle.models.NotificationConfig;

public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    public static String [] notificationKeys = new String []{
            "pref_notification_news",
            "pref_notification_film",
            "pref_notification_show",
            "pref_notification_updates",
            "pref_notification_turkish_leagues",
            "pref_notification_other_leagues"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_tv_settings);
        setHasOptionsMenu(true);
        if (listener!=null){
            listener.onPreferenceAttached(findPreference("pref_startup_tab"));
            listener.onPreferenceAttached(findPreference("pref_fullscreen"));
            // The football keys are included; when they are not on this screen,
            // setPreferencesChecked writes them straight to preferences.
            bindListener("pref_all_notifications",notificationKeys);
            bindPreferences(notificationKeys);
            // Relies on the screen defining pref_notification_football, since findPreference
            // returning null would throw here.
            findPreference("pref_notification_football").setOnPreferenceClickListener(this);
        }

    }

    @Override
    protected boolean setPreferencesChecked(Object value, String[] keys) {
        super.setPreferencesChecked(value, keys);
        NotificationConfig config = new NotificationConfig();
        config.setAllNotifications((Boolean) value);
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference!=null && preference.getKey()!=null && listener!=null){
            listener.onNotificationKeyClicked(preference.getKey());
        }
        // Returning false lets the default click handling continue after the host has been told.
        return false;
    }
}
