/*
 * Holds the steps shared by the TV tab tests. It resets the stub server and stores the demo
 * config, then empties the favourites table and the in-memory channel list so that no test sees
 * favourites or channels left by another. It also launches MainActivity and waits until the
 * channel grid holds its ten channels. Its row lookup waits until a list has laid out the view
 * holder at a position, because that holder does not exist before layout.
 */
package com.torvotia.izle.main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvotia.izle.Idle;
import com.torvotia.izle.Fixtures;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.database.FavoriteDbAdapter;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared steps of the TV tab tests: served config stored, empty favourites, MainActivity started. */
final class MainRule {

    /**
     * This is the stub address of the channel list, which a test can make fail on purpose.
     */
    static final String CHANNELS = "api.example/canlitv/channels.php";

    private MainRule() {
    }

    static StubServer setUp() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Fixtures.saveConfig("config.example/canlitv/config.php@app=canlitv_demo");
        new FavoriteDbAdapter(context()).deleteRows("channels", null, null);
        // The repository keeps its channels across tests in the same process, so it is emptied
        // here as well as in the database.
        ChannelRepository.setChannels(new ArrayList<>());
        return server;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity and waits until the grid shows the served channels. */
    static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Ten is the number of channels the stub server returns, so reaching it means the load has
        // finished and the grid is filled.
        Idle.until(() -> count(main, R.id.recycler_channels) == 10, 10000);
        return main;
    }

    static int count(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The result is -1 while the list or its adapter does not exist yet, so a list that has
        // not loaded is not mistaken for an empty one that returns 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at the position, once the list has laid it out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // test waits up to five seconds before it uses the row.
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertNotNull(row);
        return row;
    }
}
