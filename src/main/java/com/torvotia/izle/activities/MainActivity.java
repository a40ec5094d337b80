/*
 * Main tabbed screen. It reads the saved Config, chooses the tab set from config.isRahim(), and in
 * the normal layout fetches the channel list over HTTP. The response is passed through
 * RadioLog.decodeWithKey and parsed on an AsyncTask, and onDataLoaded then marks the data ready
 * and opens any reminder channel. loadState records the progress of that fetch, and isDataReady
 * uses it to block actions with a toast. The broadcast receiver and onFavoriteChanged both push
 * favorite changes into tabs 0 and 2, which relies on the order in which initTabs adds the tabs.
 */
package com.torvotia.izle.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.adapters.ChannelAdapter;
import com.torvotia.izle.activities.base.BaseTabActivity;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.data.PlayerLauncher;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.fragments.CategoriesFragment;
import com.torvotia.izle.fragments.ChannelsFragment;
import com.torvotia.izle.fragments.FavoritesFragment;
import com.torvotia.izle.fragments.NewsFragment;
import com.torvotia.izle.fragments.StreamingFragment;
import com.torvotia.izle.fragments.WeeklyFragment;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.models.NotificationConfig;
import com.torvotia.izle.vendor.radio.RadioLog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends BaseTabActivity implements ChannelAdapter.FragmentHost, PlayerLauncher.OnChannelOpenListener {
    /**
     * Loaded in onCreate. If it is null, the activity finishes before any tab or ad setup.
     */
    private Config config;
    /**
     * 0 means not loaded yet or a request is running, 1 means data was delivered, 2 means the
     * network request failed. isDataReady reads it.
     */
    private int loadState = 0;

    // update ui broadcast receiver
    public static String REFRESH_ACTION = "REFRESH_UI";
    /**
     * Rebuilds the Channel from its JSON with Gson and updates its favorite state in fragments 0
     * and 2.
     */
    private BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String jsonChannel = intent.getStringExtra("channel");
            boolean isFavorite = intent.getBooleanExtra("favorite", false);
            Channel channel = new Gson().fromJson(jsonChannel, Channel.class);
            fragments.get(0).updateFavorite(channel, isFavorite);
            fragments.get(2).updateFavorite(channel, isFavorite);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once, before any early finish, so onDestroy's unregister always matches and
        // REFRESH_UI still arrives while a player is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ACTION);
        if (channelReceiver != null) {
            registerReceiver(channelReceiver, filter);
        }
        // load app config file from SP and init ads
        this.config = Config.fromSP(this);
        // Without a saved config there is nothing to build the tabs or ads from, so the user is
        // told to restart and the return skips the rest of onCreate.
        if (config == null) {
            Toast.makeText(this, getString(R.string.error_networking_restart), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // init main tabs
        initTabs();
        // set user selected start tab.
        if (viewPager != null) {
            // The preference is stored as a string and parsed with Integer.valueOf. The default
            // "0" selects the first tab, and a non-numeric value would throw
            // NumberFormatException.
            viewPager.setCurrentItem(Integer.valueOf(getStringPref("pref_startup_tab", "0")), true);
        }

        setAppId(config.getAds().getAppId());
        setBannerUnit(config.getAds().getAdsBanner().getUnitId());
        initRateDialog();
        // subscribe to notification by default
        subscribeToNotifications();
    }

    private void subscribeToNotifications() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag makes this run only on the first launch. commit writes it synchronously.
        if (!preferences.getBoolean("subscribed_to_notifications", false)) {
            NotificationConfig notificationConfig = new NotificationConfig();
            notificationConfig.setAllNotifications(true);
            preferences.edit().putBoolean("subscribed_to_notifications", true).commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    private void initTabs() {
        // Tab order fixes the indexes used by fragments.get(0) and get(2). The channel list is
        // only fetched in the normal tab layout.
        if (config.isRahim()) {
            addTab(StreamingFragment.newInstance(R.layout.fragment_streaming), "Şuanda Yayında");
            addTab(WeeklyFragment.newInstance(R.layout.fragment_base), "Yayın akışı");
        } else {
            addTab(ChannelsFragment.newInstance(R.layout.fragment_channels), "Kanallar");
            addTab(CategoriesFragment.newInstance(R.layout.fragment_categories), "Kategori");
            addTab(FavoritesFragment.newInstance(R.layout.fragment_favorites), "Favoriler");
            addTab(NewsFragment.newInstance(R.layout.fragment_news), "Haberler");
            loadChannelList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reminder arriving on an already running activity opens its channel at once. The -1
        // default means "no channel" and is ignored in openChannelById.
        if (intent != null && intent.hasExtra("reminder.run.channel")) {
            openChannelById(intent.getIntExtra("reminder.run.channel", -1));
        }
    }

    /**
     * Linear search of ChannelRepository.channels by id. The first match is opened through
     * onChannelSelected, and no match, or an empty list, does nothing.
     */
    private void openChannelById(int id) {
        if (id != -1) {
            for (int i = 0; i < ChannelRepository.channels.size(); i++) {
                if (ChannelRepository.channels.get(i).getId() == id) {
                    onChannelSelected(ChannelRepository.channels.get(i));
                    return;
                }
            }
        }
    }

    @Override
    public void loadChannelList() {
        //  Configure network client
        AsyncHttpClient client = new AsyncHttpClient();
        // 3 * 60 * 1000 = 180000 ms, so both the connect and the response timeout are three
        // minutes.
        client.setConnectTimeout(3 * 60 * 1000);
        client.setResponseTimeout(3 * 60 * 1000);
        // load data
        client.get(getString(R.string.app_new), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Resets loadState to 0 each time a request starts, so isDataReady shows "please
                // wait" during a retry.
                loadState = 0;
                setLoadState(0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // decode crypted json data..
                if (responseBody != null) {
                    String json = new String(responseBody);
                    // The bytes are turned into a String with the platform default charset and
                    // then passed through RadioLog.decodeWithKey before JSON parsing.
                    json = RadioLog.decodeWithKey(json, MainActivity.this);
                    // parse the channel data
                    loadChannelData(json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
                // The base class gets -1 and loadState becomes 2, so later actions show the "data
                // not loaded" toast.
                setLoadState(-1);
                loadState = 2;
                if (responseBody != null)
                    Log.e("MainActivity", new String(responseBody));
            }
        });
    }

    @Override
    protected void onDataLoaded(ArrayList<Channel> favoriteChannels,
                                ArrayList<Category> categories, ArrayList<Channel> channels) {
        super.onDataLoaded(favoriteChannels, categories, channels);
        // Set only after super has received the lists, so isDataReady returns true from this point
        // on.
        loadState = 1;
        // check intent extras for reminders
        handleReminderIntent();
    }

    private void handleReminderIntent() {
        if (getIntent().hasExtra("reminder.run.channel")) {
            int channelId = getIntent().getIntExtra("reminder.run.channel", -1);
            if (channelId != -1) {
                openChannelById(channelId);
            }
        }
    }

    /** parses the channel list from the given json in the background **/
    private void loadChannelData(final String json) {
        // Parsing runs off the main thread. The task's fields carry the results to onPostExecute,
        // which runs on the main thread and calls onDataLoaded.
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Channel> channels, favoriteChannels;
            ArrayList<Category> categories;

            protected Void doInBackground(Void... params) {
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // read favorites from the database and parse the json data
                favoriteChannels = new FavoriteDbAdapter(MainActivity.this).getChannels();
                categories = JsonParser.parseCategories(object);
                channels = JsonParser.parseChannels(object, favoriteChannels);
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                onDataLoaded(favoriteChannels, categories, channels);
            }
        }.execute();
    }

    private void initRateDialog() {
        // AppRate is set with no install-day wait, a threshold of 3 launches and a remind interval
        // of 2. monitor records this launch, and the next call shows the dialog only if those
        // conditions are met.
        AppRate.with(this).setInstallDays(0).setLaunchTimes(3).setRemindInterval(2).setShowLaterButton(true).setDebug(false).setOnClickButtonListener(new OnClickButtonListener() {

            @Override
            public void onClickButton(int which) {

            }
        }).monitor();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected boolean isDataReady() {
        // Each state that is not ready shows its own toast and returns false.
        if (loadState == 0) {
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            return false;
        } else if (loadState == 2) {
            Toast.makeText(this, getString(R.string.error_data_not_loaded), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onFavoriteChanged(Channel channel, boolean isFavorite) {
        // Persists the channel through favoriteDb, then refreshes the same two tabs as the
        // broadcast receiver.
        favoriteDb.addChannel(channel);
        fragments.get(0).updateFavorite(channel, isFavorite);
        fragments.get(2).updateFavorite(channel, isFavorite);
    }

    @Override
    public void onChannelSelected(Channel channel) {
        PlayerLauncher launcher = new PlayerLauncher(this);
        // This activity is passed as the OnChannelOpenListener, so the launcher reports back
        // through onOpen, which calls openPlayer.
        launcher.launchWithAds(channel, this);
    }

    @Override
    public void onOpen(PlayerLauncher launcher, Channel channel) {
        openPlayer(launcher, channel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // ACTION ITEM ACTION VIEW
        searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (tabLayout != null) {
                    // Fragments are indexed in addTab order, so the selected tab position finds
                    // the fragment whose list is filtered. Returning false keeps SearchView's
                    // default handling.
                    fragments.get(tabLayout.getSelectedTabPosition()).filterChannels(newText);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made at the start of onCreate, which runs even when onCreate
        // finishes early.
        if (channelReceiver != null) {
            unregisterReceiver(channelReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A tracker session starts on every onStart, not just at creation.
        getTracker().startSession();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.radio) {
            startActivity(new Intent(this, RadioActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
