/*
 * Taps channels in MainActivity's grid and checks which screen each player type starts and which
 * channel travels in the "channel" JSON extra. A reminder notification must lead back to its
 * channel, both through a new MainActivity and through a running one. The START_AD counter changes
 * on repeated openings of a channel that shows ads. Push tags are sent in full only on the first
 * launch.
 */
package com.torvotia.izle.main;

import static com.torvotia.izle.main.MainRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.activities.VitamioActivity;
import com.torvotia.izle.activities.WebView;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.vendor.ReminderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The large screen gives the grid room to lay out rows up to position 9, which the row helper
 * waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h1600dp")
public class OpenChannelTest {

    @Before
    public void setUp() throws Exception {
        MainRule.setUp();
    }

    /** Taps the grid row and returns what was started. */
    private static Intent open(MainActivity main, int position) {
        row(main, R.id.recycler_channels, position).performClick();
        // peekNextStartedActivity waits without consuming the intent. getNextStartedActivity then
        // takes it, so the next call to open sees only the activity started by its own tap.
        Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertPlayer(Class<?> screen, int channelId, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The channel travels as a JSON string, so it is parsed back to compare its id.
        assertEquals(channelId, JsonParser.channelFromJson(intent.getStringExtra("channel")).getId());
    }

    @Test
    public void eachPlayerTypeOpensItsScreen() {
        MainActivity main = MainRule.launch(null);
        // For these rows the channel id is the grid position plus one: position 0 holds id 1 and
        // position 3 holds id 4.
        assertPlayer(PlayerActivity.class, 1, open(main, 0));
        assertPlayer(VitamioActivity.class, 4, open(main, 3));
        Intent web = open(main, 6);
        assertEquals(WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://stream.example/page/pattern.html", web.getStringExtra("url"));
        Intent browser = open(main, 7);
        // This player type starts no app screen. It hands the stream address to any app through a
        // plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://stream.example/live/direct.m3u8", browser.getDataString());
        assertEquals("http://stream.example/page/static.html", open(main, 8).getDataString());

        // "A Spor" asks for an ad every second opening (START_AD): the second goes through the interstitial
        assertPlayer(VitamioActivity.class, 10, open(main, 9));
        // The value stored under START_AD is read after each opening: it is 2 after the first and
        // 1 after the second.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("START_AD", 0));
        assertPlayer(VitamioActivity.class, 10, open(main, 9));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("START_AD", 0));
    }

    @Test
    public void reminderNotificationOpensItsChannel() {
        Intent start = new Intent(MainRule.context(), ReminderService.class)
                .putExtra("reminder.channel.id", 5)
                .putExtra("reminder.channel.title", "NTV")
                .putExtra("reminder.user.message", "Akşam haberleri");
        // The service is created and sent one start command with flags 0 and start id 1, which
        // posts the reminder notification.
        Robolectric.buildService(ReminderService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) MainRule.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(154);
        assertEquals("CHANNEL_REMINDER", notification.getChannelId());
        // The shadow returns the intent wrapped in the notification's PendingIntent, which is the
        // one used to start MainActivity below.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // a fresh MainActivity opens it once the list is loaded, a running one on the new intent
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity main = controller.get();
        // A new activity opens the channel only after its list has loaded, hence the wait.
        Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        assertPlayer(PlayerActivity.class, 5, shadowOf(main).getNextStartedActivity());
        // The list is already loaded in this running activity, so the new intent opens the player
        // at once, with no wait.
        controller.newIntent(tap);
        assertPlayer(PlayerActivity.class, 5, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firstLaunchSendsAllTagsOnce() throws Exception {
        // Tags set to false beforehand stand for an earlier state that the first launch must
        // overwrite.
        OneSignal.sendTags("{\"news\":false,\"other_leagues\":false}");
        MainRule.launch(null);
        assertEquals("true", OneSignal.tags().get("news").toString());
        assertEquals("true", OneSignal.tags().get("other_leagues").toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(MainRule.context())
                .getBoolean("subscribed_to_notifications", false));

        // Once subscribed_to_notifications is stored, a second launch sends no tags again, so
        // "news" keeps the false set here.
        OneSignal.sendTag("news", "false");
        MainRule.launch(null);
        assertEquals("false", OneSignal.tags().get("news").toString());
    }
}
