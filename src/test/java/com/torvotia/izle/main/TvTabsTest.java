/*
 * Drives MainActivity's tabs on a large screen: the channel grid, the categories list with its
 * channel dialog, the Favourites tab and the toolbar search. Favourites are checked through the
 * order of the rows stored in the database, read after each star tap or drag. Drags are simulated
 * by calling the Favourites fragment's private ItemTouchHelper callback through reflection. One
 * test checks a failing channel list and its retry.
 */
package com.torvotia.izle.main;

import static com.torvotia.izle.main.MainRule.count;
import static com.torvotia.izle.main.MainRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.fragments.FavoritesFragment;
import com.torvotia.izle.models.Channel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h1600dp")
public class TvTabsTest {

    /**
     * This is kept so the failure test can make the channel list return an error.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = MainRule.setUp();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.channel_title)).getText().toString();
    }

    /**
     * The ids come back in stored order, so the assertions check the favourites' order as well as
     * which ones are there.
     */
    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Channel channel : new FavoriteDbAdapter(MainRule.context()).getChannels()) {
            ids.add(channel.getId());
        }
        return ids;
    }

    private static void showTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        Idle.run(100);
    }

    @Test
    public void gridShowsChannelsAndCategoriesTabItsCategories() {
        MainActivity main = MainRule.launch(null);
        assertEquals("TRT 1", title(row(main, R.id.recycler_channels, 0)));
        assertEquals("A Spor", title(row(main, R.id.recycler_channels, 9)));
        // The categories list shows three categories; the second one, at position 1, is "Haber".
        assertEquals(3, count(main, R.id.recycler_categories));
        View haber = row(main, R.id.recycler_categories, 1);
        assertEquals("Haber", ((TextView) haber.findViewById(R.id.category_title)).getText().toString());
        // a tap lists the category's channels; the one picked opens
        haber.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        // Clicking item 0 of the dialog list picks the category's first channel, which must be id
        // 5.
        dialog.getListView().performItemClick(null, 0, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(5, JsonParser.channelFromJson(player.getStringExtra("channel")).getId());
    }

    /** A drag step in the Favourites tab, as ItemTouchHelper reports it. */
    private static void drag(MainActivity main, int from, int to) throws Exception {
        // onMove needs view holders for both positions, so the test waits for the higher one to be
        // laid out.
        row(main, R.id.recycler_favorites, Math.max(from, to));
        Object favorites = null;
        // The loop keeps the last FavoritesFragment among the manager's fragments.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            favorites = fragment instanceof FavoritesFragment ? fragment : favorites;
        }
        // touchCallback is read through reflection, so renaming that private field breaks this
        // helper.
        Field callback = FavoritesFragment.class.getDeclaredField("touchCallback");
        callback.setAccessible(true);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_favorites);
        ((ItemTouchHelper.Callback) callback.get(favorites)).onMove(list,
                list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(to));
    }

    private static SearchView search(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        Idle.until(() -> toolbar.getMenu().findItem(R.id.search) != null, 5000);
        // The search item exists only once the toolbar menu has been inflated, which is why it is
        // waited for above.
        return (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    @Test
    public void starTogglesFavouriteAndReorderPersists() throws Exception {
        MainActivity main = MainRule.launch(null);
        row(main, R.id.recycler_channels, 1).findViewById(R.id.channel_star).performClick();
        row(main, R.id.recycler_channels, 4).findViewById(R.id.channel_star).performClick();
        // Rows 1 and 4 hold ids 2 and 5, and they are stored in the order they were starred.
        assertEquals(List.of(2, 5), storedIds());

        showTab(main, 2);
        assertEquals(2, count(main, R.id.recycler_favorites));
        assertEquals("Show TV", title(row(main, R.id.recycler_favorites, 0)));
        drag(main, 0, 1);
        // The drag swaps the two, and the new order is written to the database.
        assertEquals(List.of(5, 2), storedIds());

        MainActivity again = MainRule.launch(null);
        showTab(again, 2);
        // A new launch reads the saved order, so NTV (id 5) comes first.
        assertEquals("NTV", title(row(again, R.id.recycler_favorites, 0)));
        // the star in the Favourites tab takes it out again, also from the grid
        row(again, R.id.recycler_favorites, 0).findViewById(R.id.channel_star).performClick();
        assertEquals(List.of(2), storedIds());
        assertEquals(1, count(again, R.id.recycler_favorites));
    }

    @Test
    public void searchFiltersTheSelectedTab() {
        MainActivity main = MainRule.launch(null);
        row(main, R.id.recycler_channels, 0).findViewById(R.id.channel_star).performClick();
        SearchView search = search(main);
        // "trt" leaves two channels in the grid, TRT 1 and TRT Spor.
        search.setQuery("trt", false);
        assertEquals(2, count(main, R.id.recycler_channels));

        showTab(main, 2);
        // The query applies to the tab shown; only TRT 1 is a favourite here, so "ntv" leaves
        // none.
        search.setQuery("ntv", false);
        assertEquals(0, count(main, R.id.recycler_favorites));
        search.setQuery("", false);
        assertEquals(1, count(main, R.id.recycler_favorites));
    }

    @Test
    public void filteredFavouritesReorderAndChangeOnlyTheirOwnRows() throws Exception {
        MainActivity main = MainRule.launch(null);
        for (int position : new int[]{0, 1, 7}) { // TRT 1, Show TV, TRT Spor
            row(main, R.id.recycler_channels, position).findViewById(R.id.channel_star).performClick();
        }
        showTab(main, 2);
        SearchView search = search(main);
        // Each query redraws the filtered list, which is the case where a second drag helper could
        // be attached.
        for (String query : new String[]{"t", "tr", "trt"}) {
            search.setQuery(query, false);
        }
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_favorites);
        // one drag helper, however often the filter redraws the list
        assertEquals(1, list.getItemDecorationCount());

        // TRT Spor dragged above TRT 1 takes TRT 1's place among all favourites
        drag(main, 0, 1);
        assertEquals(List.of(8, 2, 1), storedIds());
        assertEquals("TRT Spor", title(row(main, R.id.recycler_favorites, 0)));

        // every change the filtered list hears is about a row it has
        RecyclerView.Adapter<?> shown = list.getAdapter();
        List<Integer> stray = new ArrayList<>();
        // The observer records any removal or insertion whose positions lie beyond the filtered
        // list, meaning a change reported with a position from the full list.
        shown.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                // After a removal the count has already shrunk, so a start equal to the count is
                // still valid, as when the last row goes.
                if (start > shown.getItemCount()) stray.add(start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // After an insertion the inserted range must fit inside the new count.
                if (start + count > shown.getItemCount()) stray.add(start);
            }
        });
        // Row 1 of the filtered list is TRT 1, so only id 1 leaves the stored order.
        row(main, R.id.recycler_favorites, 1).findViewById(R.id.channel_star).performClick();
        assertEquals(List.of(8, 2), storedIds());
        assertEquals("TRT Spor", title(row(main, R.id.recycler_favorites, 0)));
        assertEquals(1, count(main, R.id.recycler_favorites));

        // starred in the grid while the favourites are filtered: shown once the filter clears
        showTab(main, 0);
        // Grid row 2 is Kanal D, which does not match "trt". It is stored at the end but stays
        // hidden until the filter clears.
        row(main, R.id.recycler_channels, 2).findViewById(R.id.channel_star).performClick();
        showTab(main, 2);
        assertEquals("TRT Spor", title(row(main, R.id.recycler_favorites, 0)));
        assertEquals(List.of(), stray);
        search.setQuery("", false);
        assertEquals(3, count(main, R.id.recycler_favorites));
        assertEquals("Kanal D", title(row(main, R.id.recycler_favorites, 2)));
    }

    @Test
    public void unreachableChannelListShowsErrorAndRetryLoads() {
        server.fail(MainRule.CHANNELS, 500);
        // The activity is built directly, because launch would wait for ten rows that never come
        // while the list fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.error_layout);
        Idle.until(() -> error.getVisibility() == View.VISIBLE, 10000);
        assertEquals(main.getString(R.string.error_loading),
                ((TextView) error.findViewById(R.id.textview_error)).getText().toString());

        // Clearing the failure lets the retry load the ten channels.
        server.reset();
        error.findViewById(R.id.button_retry).performClick();
        Idle.until(() -> count(main, R.id.recycler_channels) == 10, 10000);
        assertTrue(main.findViewById(R.id.recycler_channels).isShown());
    }
}
