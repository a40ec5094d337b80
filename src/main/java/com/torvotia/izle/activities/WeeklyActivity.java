/*
 * Scrapes a channel's weekly schedule from an HTML page and shows one tab per day. onCreate
 * normalizes the "path" extra and calls loadWeek. The HTTP callback parses the page with Jsoup
 * into the shared days list, where each Day holds TimeLine entries with a title and a time. It
 * then calls setupPager and chooses the StatefulLayout view. Tab titles come from the
 * R.array.hafta string array by index, not from the page. Both error paths offer a retry with the
 * same path.
 */
package com.torvotia.izle.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BaseActivity;
import com.torvotia.izle.adapters.TabPagerAdapter;
import com.torvotia.izle.fragments.TimeLineFragment;
import com.torvotia.izle.models.Day;
import com.torvotia.izle.models.TimeLine;
import com.gturedi.views.StatefulLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeeklyActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Toolbar toolbar;
    StatefulLayout statefulLayout;
    List<Day> days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weekly);

        statefulLayout = (StatefulLayout) findViewById(R.id.stateful);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Every "../" becomes "/", so "../kanal/x" becomes "/kanal/x" and is appended to the host
        // in loadWeek.
        loadWeek(getIntent().getStringExtra("path").replace("../", "/"));
    }

    /**
     * Days at index 1 and above are added first, and day 0 goes last. With 7 days the tabs read
     * weekDays[1] through weekDays[6], then weekDays[0]. The string array must have at least
     * days.size() entries, otherwise the index error is caught in onSuccess and the error view is
     * shown.
     */
    private void setupPager(ViewPager viewPager) {
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        String[] weekDays = getResources().getStringArray(R.array.hafta);
        for (int i = 0; i < days.size(); i++) {
            // Index 0 is skipped here because it is appended after the loop.
            if (i != 0) {
                adapter.addFragment(TimeLineFragment.newInstance(days.get(i).getTimeLineList()), weekDays[i]);
            }
        }

        // the first day is shown as the last tab
        if (!days.isEmpty()) {
            adapter.addFragment(TimeLineFragment.newInstance(days.get(0).getTimeLineList()), weekDays[0]);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void loadWeek(final String path) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        client.get("http://www.canlitv.com" + path, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                statefulLayout.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The bytes are decoded with the platform default charset before parsing.
                    Document document = Jsoup.parse(new String(responseBody));
                    // If the page has no such div, first() returns null. The next select then
                    // throws, and the catch below shows the error view.
                    Element scheduleBox = document.select("div.kanal-bilgileri-kutu").first();
                    // This matches divs whose class attribute starts with "yayinAkisiKutu". Each
                    // match becomes one Day, in the order Jsoup returns them.
                    Elements dayBlocks = scheduleBox.select("div[class^=yayinAkisiKutu]");
                    days = new ArrayList<>();
                    for (int i = 0; i < dayBlocks.size(); i++) {
                        // Schedule entries are the divs with class b or class g inside that day's
                        // block.
                        Elements itemElements = dayBlocks.get(i).select("div.b,div.g");
                        List<TimeLine> timelineList = new ArrayList<>();
                        for (int x = 0; x < itemElements.size(); x++) {
                            Element content = itemElements.get(x);
                            // The title is the text of the u elements and the time is the text of
                            // the strong elements. When either element is missing, its field gets
                            // an empty string.
                            String title = content.select("u").text();
                            String time = content.select("strong").text();
                            TimeLine t = new TimeLine();
                            t.setTitle(title);
                            t.setTime(time);
                            timelineList.add(t);
                        }
                        // The Day is built from its entries alone. The tab title is supplied later
                        // by setupPager.
                        days.add(new Day(timelineList));
                    }
                    // The pager is built before the empty check, so a page with no day blocks
                    // leaves an adapter with no pages behind the empty view.
                    setupPager(viewPager);
                    if (days.isEmpty()) {
                        statefulLayout.showEmpty(R.string.empty_data);
                    } else statefulLayout.showContent();
                } catch (Exception x) {
                    // Any exception from scraping or pager setup ends here, with a retry for the
                    // same path.
                    statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadWeek(path);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Connection failures and non-2xx responses both show the error view with a retry.
                statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWeek(path);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key before falling through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
