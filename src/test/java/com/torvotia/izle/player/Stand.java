/*
 * Gives the player tests a common start. server starts and resets the stub server, fetches the
 * config and the encoded channel data from it, and stores them where the app keeps them, in the
 * order MainActivity uses. channel picks one of those loaded channels by id, so it only works
 * after server has run. start launches an activity with a channel in its intent. The favourite
 * channels table is emptied each time so that stars never carry from one test into the next.
 */
package com.torvotia.izle.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvotia.izle.R;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.vendor.radio.RadioLog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The player tests' start: the stand-in server, and the config and channel list the app keeps. */
final class Stand {

    static StubServer server() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        // Saved to the application context, so activities started afterwards find a config.
        Config.fromJson(get("http://config.example/canlitv/config.php?app=canlitv_demo")).save(ctx);
        // decoded and parsed as MainActivity does before it fills ChannelRepository
        JSONObject json = new JSONObject(RadioLog.decodeWithKey(get(ctx.getString(R.string.app_new)), ctx));
        ChannelRepository.setChannels(JsonParser.parseChannels(json, null));
        ChannelRepository.setCategories(JsonParser.parseCategories(json));
        // Each test starts with no favourite channels.
        new FavoriteDbAdapter(ctx).deleteRows("channels", null, null);
        return server;
    }

    static Channel channel(int id) {
        for (Channel c : ChannelRepository.getChannels()) {
            if (c.getId() == id) {
                return c;
            }
        }
        // An unknown id fails the test at once instead of passing null on to start.
        throw new AssertionError("no channel " + id);
    }

    static <T extends Activity> T start(Class<T> type, Channel channel) {
        // The channel travels as JSON in the "channel" extra, the form the player activities read
        // back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("channel", channel.toJson());
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String get(String url) throws Exception {
        // Blocking read of the whole body, decoded as UTF-8; try-with-resources closes the stream
        // on failure too.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
