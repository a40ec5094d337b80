/*
 * Checks the path into and through VitamioActivity. A channel for that player makes PlayerActivity
 * finish during setup and start VitamioActivity, which the test builds from the captured intent
 * and watches until the Vitamio VideoView plays. A second test starts VitamioActivity directly
 * with a udp address it cannot play, and expects the error toast, the screen closing and an error
 * report naming this player. Stand.server resets the server and reloads the data before each test.
 */
package com.torvotia.izle.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.activities.VitamioActivity;
import com.torvotia.izle.models.Channel;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A vitamio channel goes to VitamioActivity, which resolves and plays it. */
@RunWith(RobolectricTestRunner.class)
public class VitamioPlayerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    @Test
    public void vitamioChannelPlaysTheResolvedUrl() {
        Channel atv = Stand.channel(4);
        // with a user agent the player keeps the address it plays as the view's tag
        atv.setUserAgent("IzleTest/1.0");
        PlayerActivity first = Stand.start(PlayerActivity.class, atv);
        // The hand-over happens during setup, so PlayerActivity is already finishing when start
        // returns.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        // Robolectric only records the started intent, so the next activity is built from it by
        // hand.
        VitamioActivity activity = Robolectric.buildActivity(VitamioActivity.class, next).setup().get();
        VideoView video = activity.findViewById(R.id.vitamio_videoView);
        Idle.until(video::isPlaying, 10000);
        // The tag holds the address resolved from the graph page, not the channel's own stream
        // address, and that page is fetched once.
        assertEquals("http://stream.example/live/graph.m3u8", video.getTag());
        assertEquals(1, server.received("stream.example/page/graph.html").size());
    }

    @Test
    public void unplayableStreamIsReportedAndCloses() {
        Channel channel = Stand.channel(10);
        // A udp address replaces the stream so that this player cannot play it.
        channel.setStreamUrl("udp://stream.example/live/direct.m3u8");
        VitamioActivity activity = Stand.start(VitamioActivity.class, channel);
        Idle.until(activity::isFinishing, 10000);
        assertEquals(activity.getString(R.string.streamError), ShadowToast.getTextOfLatestToast());
        Idle.until(() -> !server.received("logs.example/canlitv/logerror.php").isEmpty(), 10000);
        // The report names the player that failed.
        assertTrue(server.received("logs.example/canlitv/logerror.php").get(0).body.contains("player=VitamioActivity"));
    }
}
