/*
 * Plays a station through Android's MediaPlayer under the shared PlayerController state handling.
 * startPlayback resets the player, sets the station URL and prepares asynchronously. onPrepared
 * then takes audio focus, starts playback and reports PLAYING, while onError reports ERROR. A
 * failure during setup retries once with the station's alternate URL.
 */
package com.torvotia.izle.vendor.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.Toast;

import com.torvotia.izle.models.Station;

import java.io.IOException;

public class MediaPlayerController extends PlayerController implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    public MediaPlayerController(RadioService service) {
        super(service);
    }

    @Override
    protected void startPlayback(Station station, boolean usingAlternateUrl) {
        try {
            // The player is created lazily, and again after release() has set it to null.
            if (mediaPlayer == null) {
                initPlayer();
            }
            // Clears any earlier now-playing text before a new attempt.
            listenerHub.onMetadataChanged(null);
            setState(PlaybackState.LOADING);
            // reset returns the player to its idle state, which setDataSource requires when the
            // player has been used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(usingAlternateUrl? station.getUrlAlt() : station.getUrl());
            mediaPlayer.prepareAsync();
        } catch(Exception e) {
            if (e instanceof IOException) {
                Toast.makeText(service, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();

            //alternative URL'i denemek icin tekrar calistir
            if (!usingAlternateUrl) {
                startPlayback(station, true);

            } else { //alternatif URL de basarisiz oldu
                setState(PlaybackState.ERROR);
            }
        }
    }

    @Override
    protected boolean initPlayer() {
        mediaPlayer = new MediaPlayer();
        if (service != null) {
            mediaPlayer.setWakeMode(service.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player may have been released and set to null while it was preparing.
        if (mediaPlayer != null) {
            sendAnalytics();
            requestAudioFocus();
            mediaPlayer.start();
            setState(PlaybackState.PLAYING);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(PlaybackState.ERROR);
        return false;
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.stop();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.pause();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void resume() {
        // Restarts only when playback was not halted by a stop, error or pause, is not already
        // playing, and the shared state is not STOPPED. Without a player it replays the station
        // from its URL.
        if (!halted && !isPlaying() && currentState != PlaybackState.STOPPED) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                setState(PlaybackState.PLAYING);
            } else {
                playCurrent();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
