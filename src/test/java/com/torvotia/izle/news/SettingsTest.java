/*
 * Exercises SettingsActivity's preference screens, starting from the first-launch state in which
 * every notification is on. Preferences are tapped the way the preference list taps them, and the
 * main looper is idled so that fragment changes and dialogs settle. The startup tab chosen here
 * must decide MainActivity's first page. Each notification switch must send a false tag named
 * after its key, and the football row must swap in a sub-screen that home leaves.
 */
package com.torvotia.izle.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.view.ViewPager;

import com.onesignal.OneSignal;
import com.torvotia.izle.Fixtures;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.SettingsActivity;
import com.torvotia.izle.models.NotificationConfig;
import com.torvotia.izle.preferences.FootballNotificationsFragment;
import com.torvotia.izle.preferences.SettingsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new activity is built before each test, after notifications have been set on.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // as on the first launch: subscribed to every notification
        new NotificationConfig().setAllNotifications(true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private PreferenceFragment shown() {
        // Idling the main looper commits any pending fragment transaction, so the container holds
        // the fragment on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the row of the preference, as the list does. */
    private void click(String key) {
        PreferenceFragment fragment = shown();
        // performClick with the screen is the call a preference list makes when its row is tapped.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupTabChosenHereOpensMain() throws Exception {
        click("pref_startup_tab");
        // Item 3 is the news tab, and its summary changes to "Haberler" once it is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Haberler", shown().findPreference("pref_startup_tab").getSummary());

        // MainActivity needs the stub server and the stored config before it starts.
        StubServer.start().reset();
        Fixtures.saveConfig(NewsTest.DEMO_CONFIG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 3 of the pager is the news tab picked above.
        assertEquals(3, Fixtures.find(main.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }

    @Test
    public void switchingNotificationOffSendsTag() throws Exception {
        click("pref_notification_news");
        SwitchPreference news = (SwitchPreference) shown().findPreference("pref_notification_news");
        // The switch was on from setUp, so one tap turns it off.
        assertFalse(news.isChecked());
        assertEquals(settings.getString(R.string.message_disabled), news.getSummary());
        JSONObject tags = OneSignal.tags();
        assertEquals("false", tags.getString("news"));
        // Only the tapped switch's tag changes; "film" stays true.
        assertEquals("true", tags.getString("film"));
    }

    @Test
    public void allNotificationsSwitchSetsEverySwitchAndTag() throws Exception {
        click("pref_all_notifications");
        for (String key : SettingsFragment.notificationKeys) {
            SwitchPreference pref = (SwitchPreference) shown().findPreference(key);
            // A key whose switch is not on the screen shown is checked through its stored value
            // instead, with true as the default.
            boolean on = pref != null ? pref.isChecked()
                    : PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, true);
            assertFalse(key, on);
            // The tag name is the key without its "pref_notification_" prefix.
            assertEquals("false", OneSignal.tags().getString(key.replace("pref_notification_", "")));
        }
    }

    @Test
    public void footballRowOpensFootballScreen() throws Exception {
        click("pref_notification_football");
        // The football row opens a sub-screen rather than toggling a switch.
        assertTrue(shown() instanceof FootballNotificationsFragment);
        click("pref_notification_turkish_leagues");
        assertEquals("false", OneSignal.tags().getString("turkish_leagues"));

        // The home button goes back from the sub-screen to the main settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof SettingsFragment);
    }
}
