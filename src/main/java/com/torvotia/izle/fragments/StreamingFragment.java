/*
 * Fetches the programme schedule as JSON over HTTP and shows it as a timeline list. fetchTimeLines
 * sends the request, and on success a TimeLineLoadTask parses the body off the main thread into
 * TimeLine items, fills in each item's start-end time text, and passes the result to
 * showTimeLines. The timeLines field is shared: the background parse replaces it, and
 * showTimeLines then gives it to the adapter. A failed request, a body that does not parse, or an
 * empty list each show the error view with a retry that calls fetchTimeLines again.
 */
package com.torvotia.izle.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.R;
import com.torvotia.izle.adapters.TimeLineAdapter;
import com.torvotia.izle.data.ErrorViewHelper;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.models.TimeLine;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class StreamingFragment extends BaseFragment {

    /**
     * Replaced by each parse with a new list, so the adapter has to be given it again after every
     * load.
     */
    public List<TimeLine> timeLines = new ArrayList<>();
    private TimeLineAdapter adapter;
    private TextView emptyDataText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static StreamingFragment newInstance(int layoutResId) {
        StreamingFragment fragment = new StreamingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public StreamingFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_streaming);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        emptyDataText = (TextView) view.findViewById(R.id.textview_empty_data);

        // The adapter starts with the current list, which is empty the first time.
        adapter = new TimeLineAdapter(timeLines);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Started last, since the response handlers use the views and adapter set above.
        fetchTimeLines();
    }

    public void fetchTimeLines() {
        AsyncHttpClient client = new AsyncHttpClient();
        // 180000 ms is three minutes, for both connecting and waiting for the response.
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        client.get("http://broadcast.example/tv/programs.php", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showState(true, false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Turns the body into text with the platform default charset; the parsing runs in
                // the background task.
                new TimeLineLoadTask().execute(new String(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded()) return;
                showState(false, false);
                ErrorViewHelper.showError(errorLayout, getString(R.string.error_networking), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchTimeLines();
                    }
                });
            }
        });
    }

    private class TimeLineLoadTask extends AsyncTask<String, Integer, List<TimeLine>> {

        @Override
        protected List<TimeLine> doInBackground(String... params) {
            return parseTimeLines(params);
        }

        @Override
        protected void onPostExecute(List<TimeLine> timeLines) {
            showTimeLines(timeLines);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Writes straight into the outer timeLines field, which showTimeLines then reads; its
         * argument only tells a feed that did not parse (null).
         */
        protected List<TimeLine> parseTimeLines(String... params) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(params[0]);
                // parseList replaces the field with a new list.
                timeLines = JsonParser.parseList(jsonArray, TimeLine.class);

                for (TimeLine tl : timeLines) {
                    String progDur = tl.getProgDur();
                    // The duration needs digits with whitespace on both sides, e.g. "about 45 min"
                    // gives 45. With no match the programme gets no range and the loop goes on.
                    Pattern p = Pattern.compile("\\s+(\\d+)\\s+");
                    Matcher m = p.matcher(progDur);
                    if (!m.find()) continue;
                    // group(0) is the whole match with its surrounding whitespace, hence the trim;
                    // group(1) would be the digits alone.
                    String durMin = m.group(0);
                    int durationMinutes = Integer.parseInt(durMin.trim());
                    // saat belirle
                    String timeStr = tl.getProgTime();
                    // The end time is the start plus the duration, printed as hours and minutes:
                    // "21:30" with 45 gives "22:15", and "23:30" with 45 gives "00:15", since the
                    // date part is dropped.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    // A start time not in HH:mm form throws here, which ends the loop for the
                    // remaining programmes.
                    Date date = format.parse(timeStr);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.MINUTE, durationMinutes);
                    String endTime = format.format(c.getTime());
                    // E.g. "21:30 - 22:15".
                    tl.setTime(tl.getProgTime() + " - " + endTime);
                }

            } catch (Exception e) {
                // Entries handled before a failure keep their range and the list is still
                // returned. If the JSON itself fails, the field keeps its previous list and null
                // is returned, which shows the error.
                Log.e("Exc", "" + e);
                if (jsonArray == null) return null;
            }

            return timeLines;
        }

        protected void updateProgress(Integer... values) {

        }

        protected void showTimeLines(List<TimeLine> timeLines) {
            // The task can finish after the fragment was removed, and getString below would then
            // throw.
            if (!isAdded()) return;
            // Passes the field, not the argument, because the parse replaced the list the adapter
            // was built with.
            adapter.setTimeLines(StreamingFragment.this.timeLines);
            adapter.notifyDataSetChanged();
            // empty check; a feed that did not parse (null) shows the data error instead
            if (timeLines == null || StreamingFragment.this.timeLines.isEmpty()) {
                showState(false, timeLines != null);
                ErrorViewHelper.showError(errorLayout, getString(timeLines == null ? R.string.error_data : R.string.empty_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchTimeLines();
                    }
                });
            } else {
                toggleViews(false, animationView, recyclerView);
            }
        }
    }
}
