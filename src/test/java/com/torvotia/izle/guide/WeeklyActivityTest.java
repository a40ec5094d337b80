/*
 * Checks that the weekly schedule screen fetches its page once from the stub server and turns the
 * page into seven day tabs, with Monday first and Sunday last. It then reads the first day's list
 * through the pager adapter and checks its five rows. Last, it recreates the activity and finds
 * the restored Monday page by its fragment tag, so the programmes must reappear from a restored
 * fragment and not from the first instance.
 */
package com.torvotia.izle.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.WeeklyActivity;
import com.torvotia.izle.adapters.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The weekly page: the scraped canlitv-style page shown as day tabs, Monday first. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyActivityTest {

    @Test
    public void pageDaysBecomeTabsMondayFirst() throws Exception {
        StubServer server = StubServer.start();
        // Clears what the server recorded before, so the count of one request checked below covers
        // only this test.
        server.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeeklyActivity.class)
                .putExtra("title", "TRT 1").putExtra("path", "../yayin-akisi/trt-1.html");
        ActivityController<WeeklyActivity> controller = Robolectric.buildActivity(WeeklyActivity.class, intent).setup();
        WeeklyActivity weekly = controller.get();
        TabLayout tabs = weekly.findViewById(R.id.tabs);
        // The tabs are filled only after the page has loaded, so the test polls for up to ten
        // seconds instead of asserting at once.
        Idle.until(() -> tabs.getTabCount() == 7, 10000);
        assertEquals(1, server.received("www.canlitv.com/yayin-akisi/trt-1.html").size());
        assertEquals("TRT 1", weekly.getSupportActionBar().getTitle());
        assertEquals("Pazartesi", tabs.getTabAt(0).getText());
        assertEquals("Cumartesi", tabs.getTabAt(5).getText());
        assertEquals("Pazar", tabs.getTabAt(6).getText());

        ViewPager pager = weekly.findViewById(R.id.viewpager);
        RecyclerView monday = ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recycler_view);
        // The day list also fills asynchronously; five is the number of Monday programmes on the
        // served page.
        Idle.until(() -> monday.getChildCount() == 5, 10000);
        assertEquals("06:00", GuideModeTest.text(monday.getChildAt(0), R.id.textview_time));
        assertEquals("Güne Merhaba - Pazartesi", GuideModeTest.text(monday.getChildAt(0), R.id.textview_title));

        // recreated by the system, the day pages come back with their programmes
        controller.recreate();
        // After recreate the old adapter's fragments are gone, so the restored page is looked up
        // by the tag a FragmentPagerAdapter gives its pages, "android:switcher:" plus the pager id
        // and the position.
        RecyclerView restored = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.recycler_view);
        Idle.until(() -> restored.getChildCount() == 5, 10000);
    }
}
