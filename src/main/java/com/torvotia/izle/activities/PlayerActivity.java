/*
 * Plays a channel's stream in the platform VideoView. playStream sets the URI, adding a User-Agent
 * header when the channel has one, and VideoView then calls back onPrepared or onError. onPrepared
 * shows an interstitial, attaches the toolbar controller and starts playback. onError reports the
 * error and hands the channel, as JSON, to VitamioActivity before finishing. The remaining
 * overrides forward the controller's play, pause, seek and position calls to videoView.
 */
package com.torvotia.izle.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BasePlayerActivity;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Player Activity using native android media player to play streams
 */
public class PlayerActivity extends BasePlayerActivity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Assigned in initViews. Every playback method below assumes initViews has already run.
     */
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected int getPlayerType() {
        return 2;
    }

    @Override
    @SuppressLint("NewApi")
    protected void playStream(String streamUrl) {
        // A null URL shows the stream error and clears the loading state without trying to play.
        if (streamUrl == null) {
            // show error video toast message
            Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
            setLoading(false);
        } else {
            try {
                // Headers are sent only for a non-empty user agent, and only that branch also
                // stores the URL as the view's tag.
                if (channel.getUserAgent() != null && !channel.getUserAgent().isEmpty()) {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", channel.getUserAgent());
                    videoView.setTag(streamUrl);
                    videoView.setVideoURI(Uri.parse(streamUrl), headers);
                } else {
                    videoView.setVideoURI(Uri.parse(streamUrl));
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
                setLoading(false);
            }

        }
    }

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        // initialize android controller layout
        showInterstitialAd();
        // The toolbar gets this activity as its media player and is anchored to the frame with id
        // allframe.
        toolbar.setMediaPlayer(this);
        toolbar.setAnchorView((FrameLayout) findViewById(R.id.allframe));
        mPlayer.start();
        setLoading(false);
        // Set only after start, so it marks playback that actually began.
        started = true;
    }

    /**
     * Every playback error is reported and then handed to switchToVitamio. Returning true marks the
     * error as handled, so VideoView shows no dialog of its own.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError();
        switchToVitamio();
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(gestureListener);
    }

    protected void switchToVitamio() {
        // With no channel, nothing happens and this activity stays open.
        if (channel != null) {
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(
                        "Player: " + getIntent().getStringExtra("title"))
                        .setAction("Error")
                        .setLabel(getIntent().getStringExtra("title")).build());
            }
            Intent intent = new Intent(this,
                    VitamioActivity.class);
            // The channel travels as JSON in the "channel" extra. finish removes this player so
            // Back does not return to the failed one.
            intent.putExtra("channel", channel.toJson());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void stopPlayer() {
        videoView.stopPlayback();
    }

    /**
     * This method and the others below forward to VideoView, so the toolbar controller drives it
     * directly. Durations and positions are in milliseconds.
     */
    @Override
    public void startPlayback() {
        videoView.start();
    }

    @Override
    public void pausePlayback() {
        videoView.pause();
    }

    @Override
    public int getDurationMs() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPositionMs() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int timeMs) {
        videoView.seekTo(timeMs);
    }

    @Override
    public boolean isPlayingNow() {
        return videoView.isPlaying();
    }
}
