/*
 * Covers the radio station list that RadioActivity shows and the filter screen it opens, using
 * RadioTestBase's stub server, config and bound RadioService. The tests load stations from the
 * server API, then from DataCache once the in-memory list is empty. They recover from a server
 * error with a tap on the message, see the list narrowed for userType 1, and store and read back
 * favourite stars, also in a database left as at version 1. They open FilterActivity by tag or by
 * province from a long-click dialog, where a tap plays through the service. Rows are found by
 * their shown name through the base class helpers.
 */
package com.torvotia.izle.radio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.FilterActivity;
import com.torvotia.izle.activities.RadioActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.DataCache;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Station;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioListTest extends RadioTestBase {

    @Test
    public void listsServerStationsCachesThemAndLoadsFromCacheNextTime() {
        // The permission is granted before the list first opens, and the cache is expected to fill
        // after that.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(asList("Radyo Bir", "Radyo İki", "Haber Radyo", "Ege FM", "Karadeniz FM", "Türkiye Radyo"),
                names(open()));
        // All six server stations also land in ChannelRepository.regionalStations.
        assertEquals(6, ChannelRepository.regionalStations.size());
        Idle.until(DataCache::hasCachedStations, 10000);

        server.reset();
        // From here on the API answers with an unrelated HTML page, so any stations shown must
        // come from the cache.
        server.override(API, "www.canlitv.com/yayin-akisi/trt-1.html");
        // Emptying the in-memory list makes the next open look for stations elsewhere.
        ChannelRepository.setStations(new java.util.ArrayList<>());
        assertEquals(6, names(open()).size());
        // the background update asked the server again; its answer is no station list, which
        // leaves the cache as it was
        Idle.until(() -> server.received(API).size() == 1, 10000);
        // Gives the background answer time to be handled before the cache is read back.
        Idle.run(500);
        assertEquals(6, DataCache.loadStations().size());
    }

    @Test
    public void networkErrorShowsMessageAndTapRetries() {
        // The API answers with status 500 until the server is reset.
        server.fail(API, 500);
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.textview_error_message);
        Idle.until(() -> error.getVisibility() == View.VISIBLE, 10000);
        assertEquals(app.getString(R.string.error_networking), error.getText().toString());

        server.reset();
        error.performClick();
        // The tap loads the list again, and once the six rows are back the message is hidden.
        Idle.until(() -> rows(activity).size() == 6, 10000);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void nonPremiumUserGetsOnlyProvinceStations() {
        // Stored before the activity opens; with userType 1 only the first three stations remain.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("userType", 1).commit();
        assertEquals(asList("Radyo Bir", "Radyo İki", "Haber Radyo"), names(open()));
    }

    @Test
    public void starStoresFavouriteAndReloadMarksIt() {
        RadioActivity activity = open();
        row(activity, "Haber Radyo").findViewById(R.id.imageview_station_item_star).performClick();
        // The starred station is stored with id 3.
        assertEquals(3, new FavoriteDbAdapter(app).getStations().get(0).getId());

        // A second RadioActivity reads the stored favourites and marks the row with the filled
        // star.
        activity = open();
        ImageView star = row(activity, "Haber Radyo").findViewById(R.id.imageview_station_item_star);
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The flag is also set on the list entry at index 2 of regionalStations.
        assertTrue(ChannelRepository.regionalStations.get(2).isFavorite());
    }

    @Test
    public void starWorksOnAFavouritesStoreFromTheFirstVersion() throws Exception {
        // the store as version 1 left it: stations without fav_order, no channels table
        Field instance = Class.forName(FavoriteDbAdapter.class.getName() + "$FavoriteDbHelper").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SQLiteDatabase old = app.openOrCreateDatabase("FavoriteChannels", 0, null);
        old.execSQL("CREATE TABLE stations (id INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO stations (id) VALUES (1)");
        // With version 1 set, the app's helper has to bring this file up to its own layout while
        // keeping row 1.
        old.setVersion(1);
        old.close();

        RadioActivity activity = open();
        row(activity, "Haber Radyo").findViewById(R.id.imageview_station_item_star).performClick();
        List<Integer> ids = new ArrayList<>();
        for (Station station : new FavoriteDbAdapter(app).getStations()) {
            ids.add(station.getId());
        }
        // The old row survives and the new star follows it: ids 1, then 3.
        assertEquals(asList(1, 3), ids);
    }

    @Test
    public void tagAndProvinceOpenFilterWithTheirStationsAndATapPlaysClearOfThePlayerBar() {
        RadioActivity activity = open();
        // Entry 0 is the tag, shared by three stations.
        assertEquals(asList("Radyo Bir", "Radyo İki", "Karadeniz FM"), names(filter(activity, 0)));
        // ShadowMediaPlayer can only prepare an address it has media info for; a 24-hour duration
        // keeps the stream from ending during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/radio/three.m3u8"),
                new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        FilterActivity province = filter(activity, 1);
        assertEquals(asList("Radyo Bir", "Haber Radyo"), names(province));

        row(province, "Haber Radyo").performClick();
        Idle.until(() -> service.isPlaying(), 10000);
        assertEquals("Haber Radyo", service.getActiveController().getStation().getName());
        // The list's bottom padding equals the player bar's height, so the last row can scroll
        // clear of the bar.
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.player_size),
                province.findViewById(R.id.recycler).getPaddingBottom());
    }

    /** Long-clicks Radyo Bir (tag Pop, province İstanbul) and picks the given entry. */
    private FilterActivity filter(RadioActivity activity, int entry) {
        row(activity, "Radyo Bir").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the tag first and the province second, and the item at the chosen
        // position must be that entry.
        assertEquals(asList("Pop", "İstanbul").get(entry), dialog.getListView().getAdapter().getItem(entry));
        shadowOf(dialog).clickOnItem(entry);
        // Robolectric only records the intent, so FilterActivity is built from it here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }
}
