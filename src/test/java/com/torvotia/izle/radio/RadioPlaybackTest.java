/*
 * Exercises RadioService playback as driven from RadioActivity, with the service bound by
 * RadioTestBase. Before each test the media player shadow gets info for three station addresses,
 * the list is opened and the first station tapped, and the test waits until the service reports
 * playing. The tests then check the player bar, the share intent and the foreground notification,
 * and switch stations across controllers and after an unbind. They also send notification actions
 * straight to onStartCommand and run the sleep timer on the main looper's clock.
 */
package com.torvotia.izle.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.RadioActivity;
import com.torvotia.izle.vendor.radio.VlcPlaybackController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest extends RadioTestBase {

    private RadioActivity activity;

    @Before
    public void openAndPlay() {
        // Only these addresses get media info, and the shadow cannot prepare any other, so each
        // station played through it must be among them.
        for (String name : new String[]{"one", "three", "five"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/radio/" + name + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        }
        activity = open();
        row(activity, "Radyo Bir").performClick();
        Idle.until(() -> service.isPlaying(), 10000);
    }

    private String station() {
        return service.getActiveController().getStation().getName();
    }

    @Test
    public void selectedStationPlaysInPlayerBarAndNotification() {
        assertEquals("Radyo Bir", ((TextView) activity.findViewById(R.id.textview_station)).getText().toString());
        assertEquals(activity.getString(R.string.status_playing),
                ((TextView) activity.findViewById(R.id.textview_station_status)).getText().toString());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        activity.findViewById(R.id.imageview_player_share).performClick();
        // The share goes out as a chooser, so the actual share intent sits inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the station's name and its stream address, joined by one space.
        assertEquals("Radyo Bir http://stream.example/radio/one.m3u8", share.getStringExtra(Intent.EXTRA_TEXT));

        // a non-m3u8 station goes through the VLC controller
        row(activity, "Radyo İki").performClick();
        // Both checks are needed, because isPlaying alone would already hold for the previous
        // station.
        Idle.until(() -> service.isPlaying() && "Radyo İki".equals(station()), 10000);
        // A station whose address is not m3u8 plays through VlcPlaybackController.
        assertTrue(service.getActiveController() instanceof VlcPlaybackController);

        // the last client unbinds, which releases the players; the next station builds new ones
        service.onUnbind(null);
        row(activity, "Ege FM").performClick();
        Idle.until(() -> service.isPlaying() && "Ege FM".equals(station()), 10000);
    }

    @Test
    public void notificationActionsActOnService() {
        // Each action reaches onStartCommand directly, with flags 0 and start id 1.
        action("action.next");
        Idle.until(() -> service.isPlaying() && "Radyo İki".equals(station()), 10000);
        action("action.prev");
        Idle.until(() -> service.isPlaying() && "Radyo Bir".equals(station()), 10000);
        action("action.play.pause");
        // Pausing has no state to wait for, so 200 ms is allowed to pass before checking that
        // playback stopped.
        Idle.run(200);
        assertFalse(service.isPlaying());
        action("action.play.pause");
        Idle.until(() -> service.isPlaying(), 10000);
        action("action.stop");
        Idle.run(200);
        assertFalse(service.isPlaying());
        // Stop also ends the foreground state and stops the service itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void action(String action) {
        service.onStartCommand(new Intent(action), 0, 1);
    }

    @Test
    public void sleepTimerStopsRadio() {
        // The timer is opened from the options menu, and the dialog's custom view is its EditText.
        shadowOf(activity).clickMenuItem(R.id.sleep_timer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // At 30 s into the one-minute timer the station still plays; 31 s more carries it past the
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(service.isPlaying());
        // When the timer ends, the service also stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
