/*
 * Exercises PlayerActivity's in-player controls, with each test starting the activity on channel 1
 * after Stand.server has loaded the config and channel list and emptied the favourites table.
 * Toolbar buttons are reached as a user would reach them: a tap on the video reveals the toolbar,
 * then the view whose text matches a string resource is clicked. row opens the playlist that way
 * before returning an item view. Time moves through the main looper's idleFor, so timers such as
 * the sleep countdown fire without real waiting. Favourites are checked through the playlist's
 * favourites filter, directly in FavoriteDbAdapter, and in MainActivity's favourites tab.
 */
package com.torvotia.izle.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.database.FavoriteDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;

/** Inside a player: the playlist, channel changes, favourites, the toolbar and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private PlayerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Stand.server();
        activity = Stand.start(PlayerActivity.class, Stand.channel(1));
        list = activity.findViewById(R.id.recycler_view);
    }

    /**
     * Advances the paused main looper by ms, running the tasks and delayed messages that fall due
     * in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap on the video shows the toolbar; then its button with this text is pressed. */
    private void toolbarButton(int text) {
        View video = activity.findViewById(R.id.videoView);
        // Both events share one down time, as events of one gesture do, and the up comes 50 ms
        // later, so the pair reads as a tap.
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Half a second lets the work queued by the tap, such as showing the toolbar, run before
        // the buttons are looked up.
        idle(500);
        ArrayList<View> found = new ArrayList<>();
        // Buttons are matched by their visible text in the current language, and only the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(100);
    }

    private View row(int position) {
        toolbarButton(R.string.player_playlist);
        // The position counts in the playlist's current, possibly filtered, adapter;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and that
        // makes this line throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void spinnerAndSearchFilterThePlaylist() {
        Spinner spinner = activity.findViewById(R.id.niceSpinner);
        EditText search = activity.findViewById(R.id.searchview);
        toolbarButton(R.string.player_playlist);
        // the selection and the hint are light on the panel's dark background
        assertTrue(Color.luminance(((TextView) spinner.getSelectedView()).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(search.getCurrentHintTextColor()) > 0.5f);
        // Unfiltered, the playlist holds ten entries.
        assertEquals(10, list.getAdapter().getItemCount());
        spinner.setSelection(2); // first category "Ulusal": TRT 1, Show TV, Kanal D, ATV
        idle(100);
        assertEquals(4, list.getAdapter().getItemCount());
        spinner.setSelection(1); // favourites: none yet
        idle(100);
        assertEquals(0, list.getAdapter().getItemCount());
        // Two rows appear although the favourites filter had left none, so the search runs over
        // more than the favourites selection, and it applies with no looper idle in between.
        search.setText("trt");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void changingChannelPlaysItAndCountsTheAdInterval() {
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // Rows 1, 2 and 4 of the unfiltered playlist, each paired with the URI segment it must
        // resolve to.
        String[] played = {"jsonitem", "pattern", "static"};
        int[] rows = {1, 2, 4};
        for (int i = 0; i < rows.length; i++) {
            row(rows[i]).performClick();
            String url = "http://stream.example/live/" + played[i] + ".m3u8";
            Idle.until(() -> url.equals(video.getVideoURIString()), 10000);
            // the config's interval is 3: the third change shows the interstitial first
            long ads = ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith("Showing")).count();
            assertEquals(i == 2 ? 1 : 0, ads);
        }
        // The title follows the last channel played, the one at row 4.
        assertEquals("NTV", ((TextView) activity.findViewById(R.id.txtChannelTitle)).getText().toString());
    }

    /**
     * -1 sets apart a tab not yet built, or one without an adapter, from an empty list, so waiting
     * for 0 also waits for the tab to be built.
     */
    private static int favorites(MainActivity main) {
        RecyclerView favorites = main.findViewById(R.id.recycler_favorites);
        return favorites == null || favorites.getAdapter() == null ? -1 : favorites.getAdapter().getItemCount();
    }

    @Test
    public void favouriteFromThePlaylistReachesTheMainTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        Idle.until(() -> favorites(main) == 0, 10000);
        // main goes behind a player and comes back, twice
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        row(0).findViewById(R.id.play_list_star).performClick();
        Idle.until(() -> favorites(main) == 1, 10000);
        // After the count reaches 1, another 200 ms passes and the count is checked again, so a
        // late second update that doubled the entry would fail the test.
        Idle.run(200);
        assertEquals(1, favorites(main));
        ((Spinner) activity.findViewById(R.id.niceSpinner)).setSelection(1);
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void starStoresWhatTheRowShows() {
        Spinner spinner = activity.findViewById(R.id.niceSpinner);
        // Stars row 0, then switches to the favourites filter, where that channel is the only row,
        // and unstars it there.
        row(0).findViewById(R.id.play_list_star).performClick();
        spinner.setSelection(1);
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_list_star).performClick();
        // A new adapter reads the table directly, so the check does not depend on what the list
        // shows.
        assertTrue(new FavoriteDbAdapter(activity).getChannels().isEmpty());
        // taken out in the favourites list, it still shows its star in the full list: a tap there
        // takes it out, and does not store it again
        spinner.setSelection(0);
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_list_star).performClick();
        assertTrue(new FavoriteDbAdapter(activity).getChannels().isEmpty());
    }

    @Test
    public void channelNothingHereCanOpenEndsLoadingWithTheError() {
        // With activity checking on, startActivity throws when no installed activity resolves the
        // intent, which is the case this test needs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        toolbarButton(R.string.player_playlist);
        ((EditText) activity.findViewById(R.id.searchview)).setText("trt spor");
        idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // a browser's, and there is none
        idle(100);
        assertEquals(activity.getString(R.string.streamError), ShadowToast.getTextOfLatestToast());
        // Loading has to end: the player's progress bar is hidden again, not left showing.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar_player).getVisibility());
    }

    @Test
    public void sleepTimerEndsPlaybackAndClearsItsNotification() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        toolbarButton(R.string.auto_sleep);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // While the timer runs it keeps exactly one notification posted.
        assertEquals(1, shadowOf(notifications).size());
        // Just past one minute, so the timer's end has fired.
        idle(61000);
        assertTrue(activity.isFinishing());
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) activity.findViewById(R.id.videoView)).getCurrentVideoState());
        // When playback ends, the timer's notification is cancelled as well.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void emptySleepInputShowsTheWarning() {
        toolbarButton(R.string.auto_sleep);
        // Confirming with the field left empty shows the integer warning.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Lütfen geçerli tam sayı girin", ShadowToast.getTextOfLatestToast());
    }
}
