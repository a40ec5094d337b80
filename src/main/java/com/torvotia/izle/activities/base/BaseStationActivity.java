package com.torvotia.izle.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.FilterActivity;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.models.Model;
import com.torvotia.izle.models.Province;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Taggable;
import com.torvotia.izle.vendor.radio.RadioHelper;
import com.torvotia.izle.vendor.radio.RadioService;
import com.torvotia.izle.vendor.radio.StationPlayer;
import com.torvotia.izle.widget.PlaybackStopListener;
import com.torvotia.izle.widget.PlayerView;
import com.torvotia.izle.widget.StationActionListener;

import java.util.ArrayList;

/**
 * Base of the station screens (the radio list and the station filter): the layout, the toolbar,
 * the player bar joined to RadioService, the radio interstitial and the station row actions.
 */
public abstract class BaseStationActivity extends BaseActivity
        implements StationActionListener, PlaybackStopListener, RadioHelper.ServiceListener {

    /**
     * Null until RadioService is connected.
     */
    protected StationPlayer player;
    private PlayerView playerView;

    private final RadioService.PlaybackListener playbackListener = new RadioService.PlaybackListener() {
        @Override
        public void onPlaying() {
            // Not called: plain playback listeners are told only of stops (RadioListenerGroup).
        }

        @Override
        public void onStopped() {
            onPlaybackStopped();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setupViews();
    }

    @Override
    protected void onDestroy() {
        RadioService service = getRadioHelper().getService();
        if (service != null) {
            service.removePlaybackListener(playbackListener);
        }
        super.onDestroy();
    }

    public abstract int getLayoutResId();

    /**
     * Binds the views of getLayoutResId; runs right after setContentView.
     */
    protected abstract void setupViews();

    /**
     * Takes away the room left for the player bar; called when the bar hides.
     */
    protected abstract void resetPadding();

    /**
     * The star of a row was toggled; the station already carries the new state.
     */
    public abstract void onStationFavoriteChanged(Station station, boolean isFavorite);

    protected void setToolbarTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * The player bar starts hidden below the screen and the service is bound (and created).
     */
    protected void initPlayer() {
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.player_size));
        playerView.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStation();
            }
        });
        getRadioHelper().bind(this);
    }

    @Override
    public void onServiceConnected(RadioService service) {
        player = new StationPlayer(service, playerView);
        service.addPlaybackListener(playbackListener);
        // Reopened while a station plays (e.g. from the notification): the bar shows it.
        Station current = service.getCurrentStation();
        if (current != null) {
            playerView.onStationChanged(current);
            playerView.onPlaying();
            showPlayer();
        }
    }

    private void showPlayer() {
        playerView.animate().cancel();
        playerView.setTranslationY(0);
    }

    /**
     * Plays through the connected service, which is also started so the radio outlives this
     * screen. Before the service is connected nothing can play.
     */
    protected void playStation(Station station) {
        if (player != null) {
            startService(new Intent(this, RadioService.class));
            showPlayer();
            player.play(station);
        }
    }

    protected void stopStationPlayer() {
        if (player != null && player.getController().isPlaying()) {
            player.getController().stop();
        }
        resetPadding();
    }

    @Override
    public void onPlaybackStopped() {
        stopStationPlayer();
    }

    /**
     * Counts the station for the radio interstitial. When one is due it is loaded and shown, and
     * the station plays once the ad is closed (or failed to load); otherwise it plays at once.
     */
    public void onStationSelected(final Station station) {
        ConfigUtils.incrementRadioAdsCounter(this);
        if (ConfigUtils.shouldShowRadioAd(this)) {
            ConfigUtils.setRadioAdsCounter(0, this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    interstitialAd.setAdListener(new AdListener());
                    playStation(station);
                }

                @Override
                public void onAdClosed() {
                    interstitialAd.setAdListener(new AdListener());
                    playStation(station);
                }
            });
            loadInterstitialAd();
        } else {
            playStation(station);
        }
    }

    protected void onModelSelected(Model model) {
        onStationSelected((Station) model);
    }

    /**
     * A click selects the station; a long click lists its tags and province, and the one picked
     * opens the station filter.
     */
    @Override
    public void onStationAction(Station station, boolean longClick) {
        if (longClick) {
            showTaggables(station);
        } else {
            onStationSelected(station);
        }
    }

    private void showTaggables(Station station) {
        final ArrayList<Taggable> taggables = station.getTaggables();
        String[] names = new String[taggables.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = taggables.get(i).getTag();
        }
        new AlertDialog.Builder(this)
                .setTitle(station.getName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Taggable taggable = taggables.get(which);
                        FilterActivity.start(BaseStationActivity.this,
                                taggable instanceof Province ? "prov" : "tag", taggable);
                    }
                })
                .show();
    }

    /**
     * Shares the name and address of the station the player holds.
     */
    private void shareStation() {
        Station station = player != null ? player.getController().getStation() : null;
        if (station != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, station.getName());
            intent.putExtra(Intent.EXTRA_TEXT, station.getName() + " " + station.getUrl());
            startActivity(Intent.createChooser(intent, station.getName()));
        }
    }
}
