/*
 * Preference fragments call back into this activity through PreferenceCallbacks. Each preference
 * they hand over gets one shared change listener plus a first summary taken from its stored value,
 * and showSummary turns list values into their entry label and booleans into an enabled or
 * disabled message. The football key swaps in its own fragment on the back stack, which Up later
 * pops. The first SettingsFragment is added only on a fresh start.
 */
package com.torvotia.izle.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.MenuItem;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.preferences.BasePreferenceFragment;
import com.torvotia.izle.preferences.FootballNotificationsFragment;
import com.torvotia.izle.preferences.SettingsFragment;

/**
 * Hosts the settings screen (framework preference fragments). Every preference a fragment hands
 * over gets its current value as summary; the football row opens the football screen.
 */
public class SettingsActivity extends BaseActivity implements BasePreferenceFragment.PreferenceCallbacks {

    /**
     * Shared by every attached preference; returning true lets each change be saved after its
     * summary is rewritten from the new value.
     */
    private final Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            showSummary(preference, value);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        setTitle(R.string.title_settings);
        // After a restart the fragment manager brings the shown fragments back itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onPreferenceAttached(Preference preference) {
        // The fragments also hand over keys their screen does not hold.
        if (preference == null) return;
        // The listener is set before the first summary, so later changes keep the summary in step
        // with the stored value.
        preference.setOnPreferenceChangeListener(summaryListener);
        if (preference instanceof ListPreference) {
            // List and two-state preferences get a summary at once; other types get the listener,
            // and a summary only if a change delivers a Boolean.
            showSummary(preference, ((ListPreference) preference).getValue());
        } else if (preference instanceof TwoStatePreference) {
            showSummary(preference, ((TwoStatePreference) preference).isChecked());
        }
    }

    private void showSummary(Preference preference, Object value) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // The value is matched as a string: for entries "Low","High" with values "0","1", the
            // value "1" gives index 1 and the summary "High"; no match gives -1 and clears the
            // summary.
            int index = list.findIndexOfValue(String.valueOf(value));
            list.setSummary(index >= 0 ? list.getEntries()[index] : null);
        } else if (value instanceof Boolean) {
            preference.setSummary((Boolean) value ? R.string.message_enabled : R.string.message_disabled);
        }
    }

    @Override
    public void onNotificationKeyClicked(String key) {
        // Any other key is ignored here.
        if ("pref_notification_football".equals(key)) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new FootballNotificationsFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the football screen first, then the settings.
        if (item.getItemId() == android.R.id.home) {
            // An entry on the back stack means the football screen is showing.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
