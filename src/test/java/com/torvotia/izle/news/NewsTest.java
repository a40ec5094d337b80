/*
 * Covers the news tab of MainActivity, the article screen it opens and the app's WebView activity,
 * all served by the stub server under the demo config. The tab lists three items, loads a lazy
 * item's picture and opens NewsActivity with the article's absolute address. NewsActivity must
 * hand the article HTML to the web view with "%" and "#" kept as text and with the "alt-bilgi"
 * part left out. A failing list shows the networking error, and retry loads the list with one
 * request. The WebView activity loads a page whole, that part included.
 */
package com.torvotia.izle.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.Fixtures;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.activities.NewsActivity;
import com.torvotia.izle.activities.WebView;
import com.torvotia.izle.fragments.NewsFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * This is the stub address of the news list, used both to make it fail and to count requests.
     */
    private static final String LIST = "news.example/haberler/";
    /**
     * SettingsTest uses the same config before it launches MainActivity.
     */
    static final String DEMO_CONFIG = "config.example/canlitv/config.php@app=canlitv_demo";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
        Fixtures.saveConfig(DEMO_CONFIG);
    }

    /** Opens MainActivity and taps the "Haberler" tab; returns the news tab's view. */
    private View openNewsTab(MainActivity main) {
        TabLayout tabs = Fixtures.find(main.getWindow().getDecorView(), TabLayout.class);
        // Index 3 must be the "Haberler" tab, so a change in the tab order fails here first.
        assertEquals("Haberler", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        Idle.run(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) return fragment.getView();
        }
        throw new AssertionError("no news tab");
    }

    private static String title(RecyclerView list, int position) {
        // getChildAt counts laid-out children, so the index equals the item's position only while
        // the list sits at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.textview_news_title)).getText().toString();
    }

    @Test
    public void newsTabListsItemsAndTapOpensArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openNewsTab(main).findViewById(R.id.recycler_view);
        Idle.until(() -> list.getChildCount() == 3, 10000);
        assertEquals("Belediye yeni parkı hizmete açtı", title(list, 0));
        assertEquals("Kütüphane gece açık kalacak", title(list, 2));
        // the lazy item's picture comes from data-original
        ImageView picture = list.getChildAt(2).findViewById(R.id.imageview_news);
        // The picture loads asynchronously, so the test only waits for a drawable to appear.
        Idle.until(() -> picture.getDrawable() != null, 10000);

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.example/haberler/haber-2.html", intent.getStringExtra("url"));
        // The intent the tap produced is reused to start NewsActivity, so the url extra is what
        // the article screen gets.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("Hafta sonu hava serin ve yağmurlu", news.getTitle());
        android.webkit.WebView web = news.findViewById(R.id.webview);
        // The article arrives through loadDataWithBaseURL, whose last call the shadow records.
        Idle.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // "%" and "#" reach the page as text, not as a data URL's escapes and fragment
        assertTrue(html.contains("sağanak yağış bekleniyor dedi; yağış ihtimali %80."));
        assertTrue(html.contains("#hava"));
        // NewsActivity leaves out the "alt-bilgi" part, while the WebView activity below keeps it.
        assertFalse(html.contains("alt-bilgi"));
    }

    @Test
    public void unreachableNewsShowsErrorAndRetryLoads() {
        server.fail(LIST, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openNewsTab(main);
        View error = tab.findViewById(R.id.error_layout);
        Idle.until(() -> error.getVisibility() == View.VISIBLE, 10000);
        // The news tab shows error_networking, while the failing channel list shows error_loading.
        assertEquals(main.getString(R.string.error_networking),
                ((TextView) tab.findViewById(R.id.textview_error)).getText().toString());

        server.reset();
        tab.findViewById(R.id.button_retry).performClick();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getChildCount() == 3, 10000);
        assertTrue(list.isShown());
        // Exactly one request for the list since the reset means the retry loaded it once.
        assertEquals(1, server.received(LIST).size());
    }

    @Test
    public void webViewLoadsPageOfUrl() {
        // Here WebView is the app's activity class; the Android view of the same name is written
        // out in full below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebView.class)
                .putExtra("url", "http://news.example/haberler/haber-1.html");
        WebView activity = Robolectric.buildActivity(WebView.class, intent).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.webview);
        Idle.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("alanın %40'ı yeşil."));
        assertTrue(html.contains("#park"));
        assertTrue(html.contains("alt-bilgi"));
    }
}
