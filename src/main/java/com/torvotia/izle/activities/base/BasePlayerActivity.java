/*
 * Abstract base for full-screen channel players. onCreate sets up the window and orientation,
 * stops any radio that is playing, reads one channel from the intent, builds the playlist views
 * and hands the channel to StreamResolver. The resolver answers through onStreamUrl or
 * onStreamError, and the subclass plays the URL in playStream. Picking a channel from the playlist
 * goes through changeChannel, which sets channelChanged. From then on every new stream passes the
 * interstitial counter in playWithAds. Subclasses supply the layout, player type, playStream and
 * stopPlayer, and onDestroy may show an interstitial based on watch time.
 */
package com.torvotia.izle.activities.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.torvotia.izle.App;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import com.torvotia.izle.adapters.PlaylistAdapter;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.data.JsonParser;
import com.torvotia.izle.data.PlayerLauncher;
import com.torvotia.izle.data.StreamResolver;
import com.torvotia.izle.database.FavoriteDbAdapter;
import com.torvotia.izle.models.Category;
import com.torvotia.izle.models.Channel;
import com.torvotia.izle.models.Config;
import com.torvotia.izle.vendor.SleepTimerDialog;
import com.torvotia.izle.vendor.radio.SleepTimer;
import com.torvotia.izle.vendor.radio.RadioService;
import com.torvotia.izle.widget.PlayerToolbar;
import com.torvotia.izle.widget.gesture.SwipeGestureListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * The activity is its own playlist listener, stream resolver callback and toolbar listener, so
 * taps, resolver results and toolbar actions all land on the methods below.
 */
public abstract class BasePlayerActivity extends BaseActivity implements PlaylistAdapter.ChannelAdapterListener, StreamResolver.StreamCallback, PlayerToolbar.PlayerToolbarListener {

    /**
     * Holds the list the playlist shows. The spinner replaces it, and an empty search text
     * restores the adapter to it.
     */
    protected ArrayList<Channel> channels;
    protected ArrayList<Category> categories;

    /**
     * onDestroy skips the watch-time interstitial unless this is true.
     */
    protected boolean started = false;
    /**
     * Recorded in showInterstitialAd. onDestroy subtracts it from endTime to get the watch time in
     * milliseconds.
     */
    protected long startTime;
    protected long endTime;

    protected AudioManager audioManager;
    /**
     * Read once in initViews, only to fill the volume percentage text.
     */
    protected int currentVolume;
    protected int maxVolume;

    protected TextView channelTitleView;
    protected TextView volumeText;

    protected LottieAnimationView progressBar;
    protected LinearLayout playlistLayout;
    protected LinearLayout volumeInfoLayout;
    protected NiceSpinner categorySpinner;
    protected RecyclerView recyclerView;
    protected EditText searchView;

    protected PlayerToolbar toolbar;
    protected Config config;

    protected PlaylistAdapter channelAdapter;
    /**
     * Index-aligned with spinner positions: 0 is all channels, 1 is favorites, and position n≥2 is
     * categories.get(n - 2).
     */
    protected List<String> categoryNames;

    protected SwipeGestureListener gestureListener;

    /**
     * Static, so the last value set by initViews is shared by every player instance. isAdDue
     * compares innerCounter against it.
     */
    protected static int adIntervalCount;
    /**
     * Counts channel changes since the last due interstitial. It belongs to this instance and
     * restarts at 0 when an ad becomes due.
     */
    protected int innerCounter = 0;
    /**
     * False for the first channel and true after any changeChannel, never reset here. It chooses
     * the ad path in onStreamUrl, is passed to StreamResolver, and turns showInterstitialAd into a
     * no-op.
     */
    protected boolean channelChanged = false;

    /**
     * The channel being played or resolved. loadChannel replaces it, and the sleep timer and
     * onDestroy check it for null.
     */
    protected Channel channel;

    protected Tracker tracker;

    // When the App's sleep timer runs out, playback ends and this screen closes.
    private final SleepTimer.TimerFinishListener sleepTimerListener = new SleepTimer.TimerFinishListener() {
        @Override
        public void onFinish() {
            if (channel != null) {
                stopPlayer();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android only accepts requestWindowFeature before
        // content is added.
        setupFullscreen();
        setContentView(getLayoutId());

        // Player type 1 relies on Vitamio. checkVitamio finishes the screen when the library is
        // not initialized.
        if (getPlayerType() == 1) {
            checkVitamio();
        }

        // pref_fullscreen, default true, locks the screen to sensor landscape; otherwise it
        // rotates freely with the sensor.
        setRequestedOrientation(getBooleanPref("pref_fullscreen", true) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Stops a playing radio controller so its audio does not run under the video.
        RadioService radio = getRadioHelper().getService();
        if (radio != null && radio.getActiveController() != null && radio.getActiveController().isPlaying()) {
            radio.getActiveController().stop();
        }

        prepareActivity();

        loadChannelFromIntent();
        // A missing or unparsable channel extra leaves channel null. The screen closes before
        // initViews, so the views stay null, which setLoading guards against.
        if (channel == null) {
            Toast.makeText(this, getString(R.string.streamError), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // initViews must come first because onViewsReady uses the toolbar created there.
            initViews();

            onViewsReady();

            Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();

            // Starts resolving; the result comes back through onStreamUrl or onStreamError.
            loadChannel(channel);
        }
    }

    /**
     * Runs before the channel is read: the tracker is taken from the App, and this screen listens
     * to the App's sleep timer until onDestroy.
     */
    protected void prepareActivity() {
        tracker = App.getInstance().getTracker();
        App.getInstance().addSleepTimerListener(sleepTimerListener);
    }

    /**
     * Runs once initViews has built the views: the toolbar is anchored over the video, and the
     * loading view shows until the stream plays.
     */
    protected void onViewsReady() {
        toolbar.setMediaPlayer(this);
        toolbar.setAnchorView((FrameLayout) findViewById(R.id.allframe));
        setLoading(true);
    }

    protected abstract int getLayoutId();

    protected abstract void playStream(String url);

    protected abstract int getPlayerType();

    protected abstract void stopPlayer();

    @Override
    protected void onDestroy() {
        App.getInstance().removeSleepTimerListener(sleepTimerListener);
        endTime = System.currentTimeMillis();

        long estimatedTime = endTime - startTime;

        // Browser, ads and web-player channel types, and sessions that never started, close
        // without a watch-time ad.
        if (channel == null ||
                "openbrowser".equals(channel.getPlayerType()) ||
                !started ||
                "openAds".equals(channel.getPlayerType()) ||
                "webplayer".equals(channel.getPlayerType())) {

            super.onDestroy();
        } else {
            // The ad shows only when the config rule accepts the watch time and an interstitial is
            // already loaded. The shared ads counter is then reset to 0.
            if (ConfigUtils.shouldShowAdForWatchTime(this, estimatedTime) && interstitialAd.isLoaded()) {
                interstitialAd.show();
                ConfigUtils.setAdsCounter(0, this);
            }
            super.onDestroy();
        }
    }

    /**
     * An exception from the Vitamio check is only printed, and the screen stays open.
     */
    private void checkVitamio() {
        try {
            if (!Vitamio.isInitialized(this)) {
                Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra holds channel JSON, the same form broadcastFavorite sends with toJson.
     */
    private void loadChannelFromIntent() {
        channel = JsonParser.channelFromJson(getIntent().getStringExtra("channel"));
    }

    protected void loadChannel(Channel channel) {
        // Set before resolving, so the ad callbacks and PlayerLauncher work with the new channel
        // rather than the previous one.
        this.channel = channel;
        new StreamResolver(this).playChannelWithFallback(channel, this,channelChanged);
    }

    @Override
    public void onLoadingStarted() {
        setLoading(true);
    }

    @Override
    public void onStreamUrl(String url) {

        try {

            // The first channel plays directly. An exception from either path ends loading with
            // the stream error.
            if (channelChanged) {

                playWithAds(url);

            } else {

                playStream(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    @Override
    public void onStreamError(String message) {
        setLoading(false);
        Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Every changed channel counts. With adIntervalCount 3, the first two changes play at once,
     * and the third raises innerCounter to 3, so isAdDue resets it to 0 and takes the ad path.
     * With an interval of 0 or less, every change is due. On each path playStream runs only when
     * PlayerLauncher.handlePlayerType returns true.
     */
    private void playWithAds(final String url) {
        incrementCounter();

        if (isAdDue()) {

            // A ready ad is shown first, and the stream starts only after the user closes it. The
            // next ad is then loaded.
            if (interstitialAd.isLoaded()) {

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (PlayerLauncher.handlePlayerType(channel, BasePlayerActivity.this, url)) {
                            playStream(url);
                        }

                        loadInterstitialAd();
                    }
                });


                interstitialAd.show();
            } else {

                // With no ad ready, the listener shows the ad as soon as it loads. A failed load
                // plays the stream at once, so playback is not blocked.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (PlayerLauncher.handlePlayerType(channel, BasePlayerActivity.this, url)) {
                            playStream(url);
                        }
                    }

                    public void onAdClosed() {
                        super.onAdClosed();
                        if (PlayerLauncher.handlePlayerType(channel, BasePlayerActivity.this, url)) {
                            playStream(url);
                        }
                        // Replacing the listener with a bare AdListener before reloading stops the next
                        // load from showing itself or replaying this url.
                        interstitialAd.setAdListener(new AdListener());

                        loadInterstitialAd();
                    }
                });

                // The load starts only after the listener is set, so its callbacks are not missed.
                loadInterstitialAd();
            }

        } else {

            if (PlayerLauncher.handlePlayerType(channel, this, url)) {
                playStream(url);
            }
        }
    }

    @Override
    public boolean isGestureEnabled() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isAutoRotateEnabled() {
        return false;
    }

    @Override
    public boolean isCastEnabled() {
        return false;
    }


    @Override
    public void showPlaylist() {
        playlistLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaylistHidden() {

    }

    @Override
    public void onPlaylistShown() {

    }

    @Override
    public void toggleOrientation() {
        // A portrait screen switches to landscape and anything else to portrait. The sensor
        // variants are used from Gingerbread on.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {

            setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {

            setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void showSleepTimerDialog() {

        SleepTimerDialog.createSleepDialog(this, new SleepTimerDialog.SleepDialogListener() {
            @Override
            public App getApp() {
                return App.getInstance();
            }

            @Override
            public void onTimeInput(EditText editText) {
                try {
                    // Minutes become milliseconds: 5 gives 5 * 1000 * 60 = 300000. Only the parse
                    // is checked here, and text that is not an integer shows a toast instead.
                    int min = Integer.parseInt(editText.getText().toString());
                    App.getInstance().startSleepTimer((min * 1000) * 60);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BasePlayerActivity.this, "Lütfen geçerli tam sayı girin", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    protected void incrementCounter() {
        innerCounter++;
        // Logged at error level on every change.
        Log.e("VBaseActivity", "innerCounter: " + innerCounter);
    }

    // An interstitial is due once the counter reaches the configured interval; the counter then restarts.
    protected boolean isAdDue() {
        // Uses >=, so a counter that somehow passed the interval still triggers.
        if (innerCounter >= adIntervalCount) {
            innerCounter = 0;
            return true;
        }
        return false;
    }

    @Override
    public void changeChannel(Channel channel) {
        // The flag is set before loadChannel so the coming onStreamUrl takes the ad path. The old
        // player stops before the new stream resolves.
        channelChanged = true;
        stopPlayer();

        channelTitleView.setText(channel.getTitle());
        toolbar.setTitle(channel.getTitle());

        setLoading(true);

        loadChannel(channel);

        if (channelAdapter != null) {
            // Moves the playlist highlight to the new channel. The playlist then closes.
            channelAdapter.setCurrentChannel(channel);
        }

        playlistLayout.setVisibility(View.GONE);
    }

    @Override
    public void broadcastFavorite(Channel channel, boolean favorite) {
        // The store follows the flag: addChannel toggles, so the channel is removed first and
        // added back only as a favorite. Receivers of REFRESH_ACTION get the JSON and the flag.
        FavoriteDbAdapter favoriteDbAdapter = new FavoriteDbAdapter(this);
        favoriteDbAdapter.removeChannel(channel);
        if (favorite) favoriteDbAdapter.addChannel(channel);

        Intent intent = new Intent();
        intent.setAction(MainActivity.REFRESH_ACTION);
        intent.putExtra("channel", channel.toJson());
        intent.putExtra("favorite", favorite);
        sendBroadcast(intent);
    }

    protected void showInterstitialAd() {
        // Works only for the first channel. It increments the persisted ads counter and, when
        // ConfigUtils says an interstitial is due, loads one with no listener, so nothing is shown
        // here.
        if (!channelChanged) {
            ConfigUtils.incrementAdsCounter(this);
            if (ConfigUtils.shouldShowInterstitial(this)) {

                if (interstitialAd == null) {
                    // Returns before startTime is recorded.
                    return;
                }

                interstitialAd.setAdListener(null);
                loadInterstitialAd();
            }

            // Watch time for onDestroy is measured from here.
            startTime = System.currentTimeMillis();
        }


    }

    protected void initViews() {
        // Config is read from shared preferences twice. The interstitial interval goes into the
        // static counter limit.
        adIntervalCount = Config.fromSP(this).getAds().getAdsInter().getViewItem();
        config = Config.fromSP(this);
        searchView = (EditText) findViewById(R.id.searchview);
        volumeText = (TextView) findViewById(R.id.txtVolume);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage: current 7 of max 15 gives 700 / 15 = 46.
        volumeText.setText(currentVolume * 100 / maxVolume + "");
        channelTitleView = (TextView) findViewById(R.id.txtChannelTitle);
        progressBar = (LottieAnimationView) findViewById(R.id.progressbar_player);
        playlistLayout = (LinearLayout) findViewById(R.id.lnPlayList);
        volumeInfoLayout = (LinearLayout) findViewById(R.id.lnVolumeInfo);
        // The toolbar is created here, which is why onViewsReady must run after initViews.
        toolbar = new PlayerToolbar(this);
        toolbar.setTitle(channel.getTitle());
        categorySpinner = (NiceSpinner) findViewById(R.id.niceSpinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        categoryNames = new LinkedList<>();

        channelTitleView.setText(channel.getTitle());

        // The playlist starts with every channel from the repository.
        channels = ChannelRepository.getChannels();

        categories = ChannelRepository.getCategories();

        searchView.setOnEditorActionListener(searchActionListener);
        searchView.addTextChangedListener(searchTextWatcher);

        initGestures();
        // initRecycler must run before initSpinner, which returns early while channelAdapter is
        // null.
        initRecycler();
        initSpinner();
    }

    protected TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the Done action hides the keyboard and is consumed. Other actions return false
            // so default handling applies.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                handled = true;
            }
            return handled;
        }
    };

    protected TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (channels != null && channelAdapter != null) {

                // Clearing the text restores the channels field, which may hold the spinner's
                // category or favorites list.
                if (TextUtils.isEmpty(charSequence)) {
                    channelAdapter.setChannels(channels);
                    channelAdapter.notifyDataSetChanged();

                } else {
                    ArrayList<Channel> list = new ArrayList<>();
                    // Searching always scans the whole repository, not the list selected in the
                    // spinner. Channel.has decides matches.
                    for (Channel channel : ChannelRepository.channels) {
                        if (channel.has(charSequence.toString())) {
                            list.add(channel);
                        }
                    }
                    channelAdapter.setChannels(list);
                    channelAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void initGestures() {

        // Double tap shows the playlist, shows the system volume slider and toggles the toolbar.
        // Swipe hides the volume info. Single tap toggles the toolbar and closes an open playlist.
        gestureListener = new SwipeGestureListener(this) {

            @Override
            public void onDoubleTapDetected(MotionEvent e) {
                super.onDoubleTapDetected(e);
                Log.e("onSwipeWorking", "onDoubleTap");
                playlistLayout.setVisibility(View.VISIBLE);
                // ADJUST_SAME with FLAG_SHOW_UI shows the system volume slider without changing
                // the level.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                toolbar.toggle();

            }

            @Override
            public void onSwipeDetected() {
                super.onSwipeDetected();
                Log.e("onSwipeWorking", "onSwipeWorking");
                volumeInfoLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSingleTapDetected(MotionEvent e) {
                super.onSingleTapDetected(e);
                Log.e("onSwipeWorking", "onSingleTap");
                toolbar.toggle();
                if (playlistLayout.getVisibility() == View.VISIBLE) {
                    playlistLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initRecycler() {
        channelAdapter = new PlaylistAdapter(this, channels, R.layout.item_play_list);
        // The current channel is highlighted from the start. Setting this activity as the listener
        // routes item events to it.
        channelAdapter.setCurrentChannel(channel);
        channelAdapter.setListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(channelAdapter);
    }

    protected void initSpinner() {
        // Returns before adding names if the views or adapter are not ready.
        if (categoryNames == null || categorySpinner == null || channelAdapter == null) {
            return;
        }
        categoryNames.add(getString(R.string.all_channels));
        categoryNames.add(getString(R.string.favorites));

        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getTitle());
        }
        categorySpinner.attachDataSource(categoryNames);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    channels = ChannelRepository.getChannels();
                } else if (i == 1) {
                    channels = new FavoriteDbAdapter(BasePlayerActivity.this).getChannels();
                } else {
                    // The two fixed entries offset the index: position 3 selects
                    // categories.get(1).
                    channels = ChannelRepository.getChannelsByCategory(categories.get(i - 2).getID());
                }
                // The selection also replaces the channels field, which an empty search later
                // restores.
                channelAdapter.setChannels(channels);
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    protected void setupFullscreen() {
        // Removes the title bar and sets the window to fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    protected void setLoading(boolean loading) {
        // Guards calls made before initViews, or after onCreate closed early.
        if (progressBar == null || channelTitleView == null) {
            return;
        }
        // The channel title shows with the spinner while loading. INVISIBLE hides both but keeps
        // their layout space.
        progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        channelTitleView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    protected void reportError() {
        // Both timeouts are 180 seconds.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(180 * 1000);
        client.setResponseTimeout(180 * 1000);
        RequestParams params = new RequestParams();
        // Sends a fixed app id, the SDK level, a fixed version number and a player name chosen by
        // getPlayerType.
        params.put("app", "canlitv_demo");
        params.put("osver", Build.VERSION.SDK_INT);
        params.put("ver", 10);
        params.put("player", getPlayerType() == 1 ? "VitamioActivity" : "MediaPlayerActivity");

        // The title and id are added only when a channel is set.
        if (channel != null) {
            params.put("chan", channel.getTitle());
            params.put("channel_id", channel.getId());
        }
        client.post("http://logs.example/canlitv/logerror.php",
                params,
                new AsyncHttpResponseHandler() {
                    // The response is ignored both on success and on failure.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
    }
}
