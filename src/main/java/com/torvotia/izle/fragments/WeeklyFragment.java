/*
 * Shows a list of channels parsed from a programme feed and opens a channel's timeline on tap.
 * fetchChannels requests the JSON feed, a ChannelLoadTask parses it in the background into
 * TimeLineChannel items, and showChannels puts them in the adapter and switches the StatefulLayout
 * between loading, error, empty and content. Every third tap first loads and shows an interstitial
 * ad before TimeLineActivity opens. Taps are counted in the default SharedPreferences, so the
 * count survives restarts. The ad unit id comes from the stored Config in onActivityCreated.
 */
package com.torvotia.izle.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvotia.izle.R;
import com.torvotia.izle.adapters.WeeklyAdapter;
import com.torvotia.izle.activities.TimeLineActivity;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.models.TimeLineChannel;
import com.torvotia.izle.widget.recycler.ItemClickHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gturedi.views.StatefulLayout;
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

public class WeeklyFragment extends BaseFragment {

    RecyclerView channelRecyclerView;
    StatefulLayout statefulLayout;
    /**
     * Starts empty and is replaced on the main thread by showChannels; tap positions index into
     * it.
     */
    private List<TimeLineChannel> channels = new ArrayList<>();
    private WeeklyAdapter adapter;
    /**
     * Created in onActivityCreated; its ad unit id is set only when a stored Config exists.
     */
    private InterstitialAd interstitialAd;

    public WeeklyFragment() {
    }

    public static WeeklyFragment newInstance(int layoutResId) {
        WeeklyFragment fragment = new WeeklyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutResId", layoutResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        interstitialAd = new InterstitialAd(getActivity());
        // Config.fromSP can return null, which leaves the unit id unset.
        Config c = Config.fromSP(context);
        if (c != null) {
            interstitialAd.setAdUnitId(c.getAds().getAdsInter().getUnitId());
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and loads an ad, then opens the channel in
     * either outcome: a loaded ad is shown and the channel opens when it closes, and a failed load
     * opens it at once.
     */
    private void showAdThenOpen(final int position) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(getString(R.string.please_wait_loading));
        progressDialog.setCancelable(false);

        if (interstitialAd != null) {
            // The listener is set anew on each call, so only the position of the latest tap opens.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    openWeeklyChannel(position);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    openWeeklyChannel(position);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    interstitialAd.show();
                }
            });
            progressDialog.show();
            requestAd();
        } else {
            // Only before onActivityCreated is there no ad object; the channel then opens straight
            // away.
            openWeeklyChannel(position);
        }
    }

    private void openWeeklyChannel(int position) {
        // A null or empty list, or a null entry, opens nothing.
        if (channels != null && !channels.isEmpty() && channels.get(position) != null) {
            Intent intent = new Intent(getContext(), TimeLineActivity.class);
            intent.putExtra("title", channels.get(position).getTitle());
            // Title and position are passed to TimeLineActivity as extras.
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EBA76DE9B767166CB850019E62549E89")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statefulLayout = (StatefulLayout) view.findViewById(R.id.stateful);
        channelRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        adapter = new WeeklyAdapter(channels);
        // The adapter gets the free-user flag from ConfigUtils once, when the view is created.
        adapter.setFreeUser(ConfigUtils.isFreeUser(getActivity()));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        channelRecyclerView.setLayoutManager(mLayoutManager);
        channelRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        channelRecyclerView.setItemAnimator(new DefaultItemAnimator());
        channelRecyclerView.setAdapter(adapter);

        ItemClickHelper.attach(channelRecyclerView).setItemClickListener(new ItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The counter is read before this tap is counted. With a fresh counter the taps
                // read 0, 1 and 2, so the third tap shows the ad, the counter wraps to 0, and the
                // cycle repeats.
                if (getAdCounter() >= 2) {
                    showAdThenOpen(position);
                } else {
                    openWeeklyChannel(position);
                }
                // Runs after the decision above, so each tap is judged by the count from the
                // earlier taps.
                incrementAdCounter();
            }
        });

        fetchChannels();
    }

    /**
     * Steps the stored count 0, 1, 2, then back to 0; commit writes it synchronously before
     * returning.
     */
    private void incrementAdCounter() {
        if (getContext() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            int counter = sp.getInt("g_counter_2", 0);
            if (counter < 2) {
                counter++;
            } else {
                counter = 0;
            }
            sp.edit().putInt("g_counter_2", counter).commit();
        }
    }

    /**
     * Returns 0 without a context, so no ad is shown then.
     */
    private int getAdCounter() {
        if (getContext() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            int counter = sp.getInt("g_counter_2", 0);
            return counter;
        }
        return 0;
    }

    public void fetchChannels() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Three-minute connect and response timeouts, given as 180000 ms.
        client.setConnectTimeout(180000);
        client.setResponseTimeout(180000);
        client.get("http://broadcast.example/tv/programs.php", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // statefulLayout must already be found, which onViewCreated does before it calls
                // fetchChannels.
                statefulLayout.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the default charset and parsed in the background.
                new ChannelLoadTask().execute(new String(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any failed request shows the data error with a retry that sends the request
                // again.
                statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchChannels();
                    }
                });
            }
        });
    }

    private class ChannelLoadTask extends AsyncTask<String, Integer, List<TimeLineChannel>> {

        @Override
        protected List<TimeLineChannel> doInBackground(String... params) {
            return parseChannels(params);
        }

        @Override
        protected void onPostExecute(List<TimeLineChannel> channels) {
            showChannels(channels);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected List<TimeLineChannel> parseChannels(String... params) {
            // Parsed into a local list, which showChannels puts in the field on the main thread
            // that taps read it on. It stays null when the body is not a JSON array.
            List<TimeLineChannel> channels = null;
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(params[0]);
                channels = JsonParser.parseList(jsonArray, TimeLineChannel.class);

                for (TimeLineChannel tl : channels) {
                    String progDur = tl.getProgDur();
                    Pattern p = Pattern.compile("\\s+(\\d+)\\s+");
                    Matcher m = p.matcher(progDur);
                    // When no duration is found, group(0) below throws and the catch ends the
                    // loop; channels was already assigned, so the parsed list is still returned.
                    m.find();
                    String durMin = m.group(0);
                    int durationMinutes = Integer.parseInt(durMin.trim());
                    // saat belirle
                    String timeStr = tl.getProgTime();
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    Date date = format.parse(timeStr);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.MINUTE, durationMinutes);
                    format.format(c.getTime());
                }

            } catch (Exception e) {
                // An exception before parseList returns leaves channels null, which showChannels
                // shows as an error.
                e.printStackTrace();
            }
            return channels;
        }

        protected void updateProgress(Integer... values) {

        }

        protected void showChannels(List<TimeLineChannel> channels) {
            // A body that did not parse shows the error with retry, as a failed request does.
            if (channels == null) {
                statefulLayout.showError(R.string.error_data, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchChannels();
                    }
                });
                return;
            }
            // The field is replaced before the adapter gets it, so taps read the same list the
            // rows show.
            WeeklyFragment.this.channels = channels;
            adapter.setChannels(WeeklyFragment.this.channels);
            adapter.notifyDataSetChanged();
            // A valid but empty list shows the empty state instead of the list.
            if (WeeklyFragment.this.channels.isEmpty()) {
                statefulLayout.showEmpty(R.string.empty_data);
            } else {
                statefulLayout.showContent();
            }
        }
    }
}
