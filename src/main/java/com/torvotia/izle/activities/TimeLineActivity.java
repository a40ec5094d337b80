/*
 * Fetches a channel's schedule as JSON and shows one tab per day in a ViewPager, while a
 * StatefulLayout switches between loading, content, empty and error views. onCreate wires the
 * views and calls loadSchedule with the channel index from the intent. The HTTP callback parses
 * the body into the shared days list, then calls setupPager, which reads that list, so the pager
 * can only be built after parsing. Both error paths offer a retry that repeats the request for the
 * same index.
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
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.fragments.TimeLineOneFragment;
import com.torvotia.izle.models.Day;
import com.gturedi.views.StatefulLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TimeLineActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Toolbar toolbar;
    StatefulLayout statefulLayout;
    List<Day> days;
    /**
     * The channel index is appended as the query value, so index 3 requests "...?c=3".
     */
    private String baseUrl = "http://schedule.example/tv/yayin_api.php?c=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_line);

        statefulLayout = (StatefulLayout) findViewById(R.id.stateful);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Without a "position" extra the index defaults to 0.
        loadSchedule(getIntent().getIntExtra("position", 0));
    }

    /**
     * Adds one fragment per day, titled with the day's name and holding that day's entries. It
     * then opens the first day flagged active, or leaves the pager on its default page when no day
     * is flagged.
     */
    private void setupPager(final ViewPager viewPager) {

        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < days.size(); i++) {
            adapter.addFragment(TimeLineOneFragment.newInstance(days.get(i).getTimeLineList()), days.get(i).getName());
        }

        viewPager.setAdapter(adapter);
        // open the tab of the currently active day
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).isActive()) {
                viewPager.setCurrentItem(i);
                // Stopping here means the earliest active day wins if several are flagged.
                break;
            }
        }

        // This runs after setAdapter so that the tabs are built from the filled adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void loadSchedule(final int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Connect and response timeouts are both 180000 ms, which is three minutes each.
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        client.get(baseUrl + position, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                statefulLayout.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The bytes are decoded with the platform default charset.
                    String jsonText = new String(responseBody);
                    days = new ArrayList<>();
                    days = JsonParser.parseList(new JSONArray(jsonText), Day.class);
                    // The pager is built before the empty check, so an empty result leaves an
                    // adapter with no pages behind the empty view.
                    setupPager(viewPager);
                    if (days.isEmpty()) {
                        statefulLayout.showEmpty(R.string.empty_data);
                    } else statefulLayout.showContent();
                } catch (Exception x) {
                    statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry reuses the captured position, so it reloads the same
                            // channel.
                            loadSchedule(position);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // AsyncHttpResponseHandler routes both connection failures and non-2xx responses
                // here.
                statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSchedule(position);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key. The call still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
