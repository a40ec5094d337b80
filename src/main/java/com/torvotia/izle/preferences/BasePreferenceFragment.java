/*
 * Base for settings screens that report their preferences to a host implementing
 * PreferenceCallbacks and mirror notification switches as push notification tags. The host is
 * captured on attach and dropped on detach, so subclasses check it before binding. bindPreferences
 * reports each key to the host and wraps its change listener to send a tag; bindListener makes one
 * master preference set a group of keys through setPreferencesChecked, which subclasses extend.
 */
package com.torvotia.izle.preferences;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.torvotia.izle.R;
import com.torvotia.izle.vendor.radio.RadioLog;
import com.onesignal.OneSignal;

public class BasePreferenceFragment extends PreferenceFragment {


    protected PreferenceCallbacks listener;

    /**
     * Both onAttach overloads set the host, so it is found whichever one the platform version
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PreferenceCallbacks) {
            listener =(PreferenceCallbacks) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PreferenceCallbacks) {
            listener =(PreferenceCallbacks) activity;
        }

    }

    public void onDetach() {
        super.onDetach();
        listener =null;
    }


    // Wraps the existing change listener so that every change is also sent as a notification tag
    protected void attachTagListener(Preference preference){
        if (preference!=null){
            // The previous listener still runs first, but its return value is ignored.
            final Preference.OnPreferenceChangeListener previous = preference.getOnPreferenceChangeListener();
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if (previous!=null){
                        previous.onPreferenceChange(preference, o);
                    }
                    if (preference!=null && preference.getKey()!=null){
                        // The prefix is stripped, so pref_notification_news is sent as tag news
                        // with the new value as text.
                        String key = preference.getKey().replace("pref_notification_","");
                        RadioLog.logError(getClass().getSimpleName(), "Sending key "+key+" with value "+o.toString());
                        OneSignal.sendTag(key,o.toString());
                        // Returning true lets the change be saved; a preference without a key has
                        // its change rejected.
                        return true;
                    }
                    return false;

                }

        });

    }
    }




    protected void bindPreferences(String [] keys){
        for (String key:keys){
            Preference preference = findPreference(key);
            // listener is used without a null check, so callers bind only after attach; a key
            // missing from the screen passes null to the host, which attachTagListener then
            // ignores.
            listener.onPreferenceAttached(preference);
            attachTagListener(preference);
        }
    }

    protected Preference.OnPreferenceChangeListener wrapChangeListener(final String [] keys, final Preference.OnPreferenceChangeListener changeListener){
        return  new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (changeListener!=null){
                    changeListener.onPreferenceChange(preference,o);
                }
                // The wrapped listener's result is discarded; whether the change is accepted comes
                // from setPreferencesChecked.
                return  setPreferencesChecked(o,keys);
            }
        };
    }

    protected boolean setPreferencesChecked(Object value,String [] keys){
        for (String key:keys){
            // value must be a Boolean. Keys not on this screen are written straight to the default
            // SharedPreferences; switches on the screen are checked and their summary updated;
            // other preference types are left alone.
            if (findPreference(key)==null){
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(key, (Boolean) value).commit();
            }else {
                if (findPreference(key) instanceof SwitchPreference){
                    SwitchPreference preference = (SwitchPreference) findPreference(key);
                    preference.setChecked((Boolean)value);
                    preference.setSummary(getString((Boolean)value? R.string.message_enabled : R.string.message_disabled));
                }
            }
        }
        return true;
    }

    protected final void bindListener(String prefKey, final String [] prefKeys){
        Preference preference = findPreference(prefKey);
        if (listener!=null && preference!=null){
            listener.onPreferenceAttached(preference);
            preference.setOnPreferenceChangeListener(wrapChangeListener(prefKeys, preference.getOnPreferenceChangeListener()));
        }
    }


    public interface PreferenceCallbacks {

        public void onPreferenceAttached(Preference preference);

        public void onNotificationKeyClicked(String key);

    }
}
