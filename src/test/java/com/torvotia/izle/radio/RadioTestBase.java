/*
 * Shared setup for the radio tests. Before each test it starts and resets the stub server, saves
 * an empty config, empties the station lists in ChannelRepository, and creates a RadioService
 * registered so that an activity's bindService receives this same service's binder. open builds
 * RadioActivity and waits for rows. rows lays the RecyclerView out on a fixed 480 by 4000 area so
 * that its children exist, and names and row look stations up by their shown text. After each test
 * the server is started again.
 */
package com.torvotia.izle.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.RadioActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.vendor.radio.RadioService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Stand-in server, a premium config, and RadioService bound as Android would bind it. */
abstract class RadioTestBase {
    static final String API = "radio.example/api/stations.php";
    StubServer server;
    Application app;
    RadioService service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Saved before any activity is built, so each activity reads this config.
        Config.fromJson("{}").save(app);
        ChannelRepository.setStations(new ArrayList<>());
        // regionalStations is a public field and is cleared as well, since stations kept there
        // from a previous test would change what later tests count.
        ChannelRepository.regionalStations = new ArrayList<>();
        service = Robolectric.setupService(RadioService.class);
        // Robolectric does not start a service on bind; this mapping hands callers this service's
        // binder, so the test and the activity act on one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // StubServer.start runs again after each test, as in setUp, so the server is running for
        // whatever comes next.
        StubServer.start();
    }

    RadioActivity open() {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        Idle.until(() -> !rows(activity).isEmpty(), 10000);
        return activity;
    }

    /** The station rows the list shows, laid out as on a screen. */
    static List<View> rows(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Robolectric lays nothing out by itself; measuring and laying out exactly 480 by 4000 px
        // makes the RecyclerView create and bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // Only children that are laid out are collected, so stations below 4000 px would be
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(android.app.Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.textview_station_item_name)).getText().toString());
        }
        return names;
    }

    static View row(android.app.Activity activity, String name) {
        // An unknown name gives indexOf -1, and get(-1) throws, which fails the test.
        return rows(activity).get(names(activity).indexOf(name));
    }
}
