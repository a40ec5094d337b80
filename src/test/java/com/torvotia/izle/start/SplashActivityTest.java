/*
 * Tests SplashActivity's start-up against the stub server's config endpoint. With nothing stored,
 * the splash fetches the config, saves it and the userType to default preferences, then opens
 * MainActivity and finishes. With the server stopped it shows a retry dialog whose positive button
 * tries again. With a userType already stored it opens MainActivity at once and refreshes the
 * config in the background. assertOpensMain waits for the next started activity, then checks that
 * it is MainActivity and that the splash is finishing.
 */
package com.torvotia.izle.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvotia.izle.Idle;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String CONFIG = "config.example/canlitv/config.php";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.start();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void assertOpensMain(SplashActivity splash) {
        // peek leaves the intent in place, so the get below can still take it.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fetchesAndStoresConfigThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpensMain(splash);
        // The fetched config sets userType to 2.
        assertEquals(2, prefs().getInt("userType", -1));
        assertTrue(prefs().getString("config", "").contains("ca-app-pub-0000000000000000/0000000003"));
    }

    @Test
    public void unreachableServerShowsRetryDialogAndRetryGoesOn() throws Exception {
        // With the server stopped the fetch fails, and that brings up the dialog.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing is stored while the fetch fails: userType still reads as the default -1.
        assertEquals(-1, prefs().getInt("userType", -1));

        // The server is running again before retry is pressed.
        StubServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpensMain(splash);
        assertNotNull(prefs().getString("config", null));
    }

    @Test
    public void storedUserTypeOpensMainAtOnceAndRefreshesInBackground() {
        // A stored userType of 1 lets the splash go on without waiting for the network.
        prefs().edit().putInt("userType", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No wait here: MainActivity is already started during setup.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The background fetch later replaces 1 with the server's 2, and it sends exactly one
        // request.
        Idle.until(() -> prefs().getInt("userType", -1) == 2, 15000);
        assertEquals(1, server.received(CONFIG).size());
    }
}
