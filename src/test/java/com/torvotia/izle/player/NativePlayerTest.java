/*
 * Drives PlayerActivity under Robolectric against the stub server that Stand.server resets and
 * loads before each test, and checks what reaches the platform VideoView through its shadow. One
 * test starts the activity for each kind of channel and compares the resolved URI. A second swaps
 * a page for an unparsable one and expects the screen to close with the parse-error toast. A third
 * fires the view's error listener and expects a hand-over to VitamioActivity plus a POSTed error
 * report. The server's record of received requests is how the tests count page fetches and find
 * the report.
 */
package com.torvotia.izle.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.PlayerActivity;
import com.torvotia.izle.activities.VitamioActivity;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.models.Channel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

/** PlayerActivity resolves each kind of stream and plays it; errors close or hand over. */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    /**
     * Robolectric's shadow exposes the URI the activity set and the error listener it registered,
     * which the real view keeps to itself.
     */
    private static ShadowVideoView video(PlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    @Test
    public void eachUrlTypeReachesTheVideoView() throws Exception {
        // a plain .m3u8 address without a pattern plays as it is, whatever its urlType
        Channel plain = JsonParser.parseChannel(new JSONObject("{A:20,B:'Düz',C:1,D:0,E:'',F:'http://stream.example/live/plain.m3u8',"
                + "G:'defaultplayer',H:'jsonitem',I:'',J:'',K:'',L:'',M:'',N:true}"));
        // Each pair is a channel and the path segment its resolved URI must carry: channels 1, 2,
        // 3, 5 and 6 come from the list Stand loaded, and the last is the one built above.
        Object[][] cases = {{Stand.channel(1), "direct"}, {Stand.channel(2), "jsonitem"}, {Stand.channel(3), "pattern"},
                {Stand.channel(5), "static"}, {Stand.channel(6), "static2"}, {plain, "plain"}};
        for (Object[] c : cases) {
            // A fresh activity, and so a fresh view, for each case, so a URI left by an earlier
            // case cannot satisfy the wait.
            ShadowVideoView video = video(Stand.start(PlayerActivity.class, (Channel) c[0]));
            // Resolution may need a page fetch first, so the URI is awaited, with 10000 as the
            // limit given to Idle.until, before it is compared.
            Idle.until(() -> video.getVideoURIString() != null, 10000);
            assertEquals("http://stream.example/live/" + c[1] + ".m3u8", video.getVideoURIString());
        }
        // Over all six cases the second player page was fetched exactly once, so only one case
        // loads it, and it loads it a single time.
        assertEquals(1, server.received("stream.example/page/player2.html").size());
    }

    @Test
    public void unparsablePageClosesTheScreen() {
        // Requests for the pattern page are answered with the broken page, so resolving channel 3
        // fails at parsing.
        server.override("stream.example/page/pattern.html", "stream.example/page/broken.html");
        PlayerActivity activity = Stand.start(PlayerActivity.class, Stand.channel(3));
        Idle.until(activity::isFinishing, 10000);
        assertEquals(activity.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        // No URI was ever set, so the failure closes the screen before anything reaches the view.
        assertEquals(null, video(activity).getVideoURIString());
    }

    @Test
    public void playbackErrorIsReportedAndHandedToVitamio() {
        PlayerActivity activity = Stand.start(PlayerActivity.class, Stand.channel(1));
        // Calls the registered listener directly, as the media player would on a playback error,
        // with a null player, what 1 and extra 0.
        video(activity).getOnErrorListener().onError(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The error opens VitamioActivity with the same channel, carried as JSON in the "channel"
        // extra, and finishes this screen.
        assertEquals(VitamioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, JsonParser.channelFromJson(next.getStringExtra("channel")).getId());
        assertTrue(activity.isFinishing());
        // The report arrives after the hand-over, so the test waits until the server has recorded
        // it before reading it.
        Idle.until(() -> !server.received("logs.example/canlitv/logerror.php").isEmpty(), 10000);
        StubServer.Request report = server.received("logs.example/canlitv/logerror.php").get(0);
        assertEquals("POST", report.method);
        // Each fragment must appear in the form-encoded body, where the plus stands for the space
        // in the channel's name.
        for (String p : new String[]{"app=canlitv_demo", "player=MediaPlayerActivity", "chan=TRT+1", "channel_id=1"}) {
            assertTrue(report.body, report.body.contains(p));
        }
    }
}
