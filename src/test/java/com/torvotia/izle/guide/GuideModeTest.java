/*
 * Each test stores the guide config and resets the StubServer before MainActivity is built, so
 * both tabs start from the same served data. A test then changes how the programmes feed answers,
 * by overriding it with another file, failing it with a status or delaying it. It checks the two
 * tabs' lists, state messages and retries. Loading runs off the main thread, so every check waits
 * with Idle.until, which idles the main looper until results have been delivered.
 */
package com.torvotia.izle.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvotia.izle.Idle;
import com.torvotia.izle.Fixtures;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.TimeLineActivity;
import com.torvotia.izle.fragments.StreamingFragment;
import com.torvotia.izle.fragments.WeeklyFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Guide mode (config isRahim true): the now-on-air tab and the channel schedules. */
@RunWith(RobolectricTestRunner.class)
public class GuideModeTest {

    /**
     * Both tabs load this one path: a failure reaches both, and after both retries the server
     * counts two requests.
     */
    private static final String FEED = "broadcast.example/tv/programs.php";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // reset drops overrides, failures and recorded requests left by earlier calls, so
        // received(FEED) counts only this test's requests.
        server.reset();
        Fixtures.saveConfig("config.example/canlitv/config-guide.json");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first attached fragment of that type and fails the test when that
     * tab's fragment is not in the manager.
     */
    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String stateMessage(View tab) {
        // The schedule tab reports its states through a state layout whose message view has the
        // library's own id, not an app id.
        return text(tab, com.gturedi.views.R.id.stMessage);
    }

    /** Waits until the on-air tab's error layout and the schedule tab's state show these messages. */
    private static void assertMessages(MainActivity main, int onAirMessage, int weeklyMessage) {
        View onAir = tab(main, StreamingFragment.class);
        View weekly = tab(main, WeeklyFragment.class);
        // The on-air message is read once its error layout is visible; the schedule message is
        // polled separately, since it may arrive later.
        Idle.until(() -> onAir.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 10000);
        assertEquals(main.getString(onAirMessage), text(onAir, R.id.textview_error));
        Idle.until(() -> main.getString(weeklyMessage).equals(stateMessage(weekly)), 10000);
    }

    @Test
    public void nowOnAirListsProgrammesAndChannelsOpenTheirSchedule() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = Fixtures.find(main.getWindow().getDecorView(), TabLayout.class);
        // Guide mode shows exactly these two tabs, in this order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Şuanda Yayında", tabs.getTabAt(0).getText());
        assertEquals("Yayın akışı", tabs.getTabAt(1).getText());

        RecyclerView onAir = tab(main, StreamingFragment.class).findViewById(R.id.recycler_streaming);
        // Four children means the adapter has been filled from the feed and laid out; reading rows
        // before that would find none.
        Idle.until(() -> onAir.getChildCount() == 4, 10000);
        // The time shows the start and the start plus the duration: 20:00 plus 90 minutes gives
        // "20:00 - 21:30", and the fourth row wraps past midnight, giving "23:30 - 00:30".
        assertEquals("20:00 - 21:30", text(onAir.getChildAt(0), R.id.textview_time));
        assertEquals("TRT 1", text(onAir.getChildAt(0), R.id.textview_title));
        assertEquals("23:30 - 00:30", text(onAir.getChildAt(3), R.id.textview_time));

        tabs.getTabAt(1).select();
        RecyclerView channels = tab(main, WeeklyFragment.class).findViewById(R.id.recycler_view);
        Idle.until(() -> channels.getChildCount() == 4, 10000);
        assertEquals("Kanal D", text(channels.getChildAt(1), R.id.textview_channel));

        // taps one and two open the schedule at once
        channels.getChildAt(1).performClick();
        // The schedule intent carries the channel's title and its position in the list, which the
        // schedule screen reads.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeLineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Kanal D", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("position", -1));
        channels.getChildAt(0).performClick();
        assertEquals("TRT 1", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // tap three waits for the interstitial behind the progress dialog
        channels.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The third tap shows a SweetAlertDialog progress dialog and starts no activity until the
        // interstitial has been shown.
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The activity start is waited for first, then the dialog's dismissal; the log under tag
        // InterstitialAd proves the ad was shown in between.
        Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Idle.until(() -> !dialog.isShowing(), 10000);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(l -> l.msg.startsWith("Showing")));
        assertEquals("Show TV", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // the schedule of position 1: one tab per day, today's selected
        TimeLineActivity schedule = Robolectric.buildActivity(TimeLineActivity.class, intent).setup().get();
        TabLayout days = schedule.findViewById(R.id.tabs);
        // Seven day tabs starting at Pazartesi; the selected one is index 4, Cuma.
        Idle.until(() -> days.getTabCount() == 7, 10000);
        assertEquals("Kanal D", schedule.getSupportActionBar().getTitle());
        assertEquals("Pazartesi", days.getTabAt(0).getText());
        assertEquals(4, days.getSelectedTabPosition());
        assertEquals("Cuma", days.getTabAt(4).getText());
        // Opening the schedule makes exactly one request, and its query c=1 matches the position
        // extra 1.
        assertEquals(1, server.received("schedule.example/tv/yayin_api.php").size());
        assertEquals("c=1", server.received("schedule.example/tv/yayin_api.php").get(0).query);
    }

    @Test
    public void programmeWithoutSpacedMinutesLeavesTheOthersTheirRanges() {
        // In this answer the second programme's duration has no minutes between spaces, so only
        // its time is left empty while the third keeps "21:15 - 22:00".
        server.override(FEED, "broadcast.example/tv/programs-bare-duration.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView onAir = tab(main, StreamingFragment.class).findViewById(R.id.recycler_streaming);
        Idle.until(() -> onAir.getChildCount() == 4, 10000);
        assertEquals("", text(onAir.getChildAt(1), R.id.textview_time));
        assertEquals("21:15 - 22:00", text(onAir.getChildAt(2), R.id.textview_time));
    }

    @Test
    public void emptyFeedShowsEmptyStates() {
        server.override(FEED, "broadcast.example/tv/programs-empty.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A feed with no programmes gives empty_data on both tabs, not an error.
        assertMessages(main, R.string.empty_data, R.string.empty_data);
        View onAir = tab(main, StreamingFragment.class);

        // once the feed has programmes, retry asks again and shows them
        server.reset();
        // Only the on-air tab retries, so after the reset the server sees one request.
        onAir.findViewById(R.id.button_retry).performClick();
        RecyclerView onAirList = onAir.findViewById(R.id.recycler_streaming);
        Idle.until(() -> onAirList.getChildCount() == 4, 10000);
        assertEquals(View.VISIBLE, onAirList.getVisibility());
        assertEquals(1, server.received(FEED).size());
    }

    @Test
    public void unreadableFeedShowsErrorsNotEmptyStates() {
        // An HTML page served as the feed cannot be parsed; both tabs show error_data, which tells
        // it apart from an empty feed.
        server.override(FEED, "www.canlitv.com/yayin-akisi/trt-1.html");
        assertMessages(Robolectric.buildActivity(MainActivity.class).setup().get(), R.string.error_data, R.string.error_data);
    }

    @Test
    public void leavingBeforeTheFeedFailsIsQuiet() {
        server.fail(FEED, 500);
        // the answer comes after the user has left
        server.delay(FEED, 1500);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        // There is no assertion: the test fails only if a failure delivered to screens already
        // destroyed throws. Idling 2 s outlasts the 1.5 s delay.
        Idle.run(2000);
    }

    @Test
    public void failedFeedShowsRetryableErrors() {
        server.fail(FEED, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 500 gives error_networking on the on-air tab but error_data on the schedule tab.
        assertMessages(main, R.string.error_networking, R.string.error_data);
        View onAir = tab(main, StreamingFragment.class);
        View weekly = tab(main, WeeklyFragment.class);

        server.reset();
        onAir.findViewById(R.id.button_retry).performClick();
        // Each tab has its own retry button, and both are pressed, so the feed is asked twice
        // after the reset.
        weekly.findViewById(com.gturedi.views.R.id.stButton).performClick();
        RecyclerView onAirList = onAir.findViewById(R.id.recycler_streaming);
        RecyclerView channels = weekly.findViewById(R.id.recycler_view);
        Idle.until(() -> onAirList.getChildCount() == 4 && channels.getChildCount() == 4, 10000);
        assertEquals(View.VISIBLE, onAirList.getVisibility());
        assertEquals(2, server.received(FEED).size());
    }
}
