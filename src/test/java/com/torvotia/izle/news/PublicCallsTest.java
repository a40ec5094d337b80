/*
 * Calls two public helpers directly. The search suggestion provider is registered under its
 * authority and a recent query is saved. A query by typed text must then return that saved text.
 * FragmentFactory must build a fragment of the class it is asked for and store the layout id in
 * its arguments.
 */
package com.torvotia.izle.news;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.fragments.NewsFragment;
import com.torvotia.izle.vendor.FragmentFactory;
import com.torvotia.izle.vendor.SearchSuggestionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void providerSuggestsSavedQuery() {
        String authority = SearchSuggestionProvider.AUTHORITY;
        // The provider must be created under its authority so the content resolver routes the
        // query to it.
        Robolectric.buildContentProvider(SearchSuggestionProvider.class).create(authority);
        new SearchRecentSuggestions(RuntimeEnvironment.getApplication(), authority, SearchSuggestionProvider.MODE)
                .saveRecentQuery("haber bülteni", null);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        String[] typed = {"bül"};
        // SearchRecentSuggestions writes on a background thread, so the query is repeated until
        // the saved row shows up.
        Idle.until(() -> {
            // Each poll closes its cursor through try-with-resources.
            try (Cursor c = resolver.query(uri, null, null, typed, null)) {
                return c.getCount() > 0;
            }
        }, 10000);
        // The typed text "bül" is passed as the selection argument, as the search framework does,
        // and must match the saved query in the middle.
        try (Cursor c = resolver.query(uri, null, null, typed, null)) {
            c.moveToFirst();
            assertEquals("haber bülteni", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
    }

    @Test
    public void fragmentFactoryMakesAskedTypeWithLayout() {
        NewsFragment fragment = FragmentFactory.newFragment(NewsFragment.class, R.layout.fragment_news);
        assertEquals(NewsFragment.class, fragment.getClass());
        // The layout id is stored under the "layoutResId" argument key.
        assertEquals(R.layout.fragment_news, fragment.getArguments().getInt("layoutResId"));
    }
}
