/*
 * Plays station streams through libVLC for the radio service. initPlayer creates or reuses the
 * LibVLC instance and builds a new MediaPlayer with a RadioEventListener that reports
 * PlaybackState changes back through setState. startPlayback opens the station URL as Media, and
 * metadata events from that media go out through listenerHub. Players are never released on the
 * calling thread: stop, pause, release and re-init pass them to releasePlayerAsync and drop the
 * reference, so later playback starts from a fresh player.
 */
package com.torvotia.izle.vendor.radio;

import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.models.Station;

import java.io.IOException;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

/**
 * Implementation of {@link PlayerController} that wraps LibVLC
 */
public class VlcPlaybackController extends PlayerController implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Kept across initPlayer calls until release, whereas mediaPlayer is replaced on every
     * initPlayer.
     */
    private LibVLC libVlc;
    private MediaPlayer mediaPlayer;

    public VlcPlaybackController(RadioService service) {
        super(service);
    }

    @Override
    protected boolean initPlayer() {

        // An UnsatisfiedLinkError from the LibVLC constructor makes initPlayer return false, and
        // startPlayback then hands the station to service.onVlcFailure.
        if (libVlc == null) {
            RadioLog.logError("VLCController", "Creating new LibVLC instance...");
            try {
                libVlc = new LibVLC(service);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                RadioLog.logError("VLCController", "Failed to load vlc, using alternative mediaplayer");
                return false;
            }
        } else {
            RadioLog.logError("VLCController", "LibVLC already initialized.");
        }

        // Any previous player is discarded first, so the controller never holds two players.
        if (mediaPlayer != null) {
            RadioLog.logError("VLCController", "Found existing mMediaPlayer (" + mediaPlayer + "). Discarding async before creating new one.");
            releasePlayerAsync(mediaPlayer);
            mediaPlayer = null;
        }
        RadioLog.logError("VLCController", "Creating new MediaPlayer instance...");
        mediaPlayer = new MediaPlayer(libVlc);

        RadioEventListener mEventHandler = new RadioEventListener(this);

        mediaPlayer.setEventListener(mEventHandler);
        return true;
    }

    /**
     * Each call starts its own thread; a null player starts nothing.
     */
    public void releasePlayerAsync(MediaPlayer mp) {
        RadioLog.logError("VLCController", "Async stop started...");
        if (mp != null) {
            Thread releaseThread = new Thread(new MediaPlayerReleaser(mp), "MediaPlayerReleaseThread");
            releaseThread.start();
        }
    }

    /**
     * On any exception, playback is retried once with the alternate URL. If that also fails, the
     * error string goes out through onError, which switches the notification to its error
     * state.
     */
    @Override
    public void startPlayback(Station station, boolean alternativeUrl) {
        try {
            // Audio focus is requested before the player exists. A false result from initPlayer is
            // not an exception, so that case skips the alternate-URL retry.
            requestAudioFocus();

            if (!initPlayer()) {
                if (service != null) service.onVlcFailure(station);
            } else {
                Media media = createMedia(station, alternativeUrl);
                mediaPlayer.setMedia(media);
                mediaPlayer.play();
            }
        } catch (Exception e) {
            // An IOException's message is also shown as a toast before the retry or error path
            // runs.
            if (e instanceof IOException) Toast.makeText(service, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (!alternativeUrl) startPlayback(station, true);
            else listenerHub.onError(service.getString(R.string.error_data_source));
        }
    }

    @Override
    public void stop() {
        // The stop call is skipped unless libVLC reports playing; the release thread stops the
        // player anyway before releasing it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
        releasePlayerAsync(mediaPlayer);
        mediaPlayer = null;
        super.stop();
    }

    @Override
    public void pause() {
        // Pausing discards the player instead of pausing it. With mediaPlayer null, a later resume
        // takes the playCurrent branch and reopens the stream.
        releasePlayerAsync(mediaPlayer);
        mediaPlayer = null;
        super.pause();
    }

    private Media createMedia(Station station, boolean useAlternateUrl) {
        Media media = new Media(libVlc, Uri.parse(useAlternateUrl ? station.getUrlAlt() : station.getUrl()));
        media.setEventListener(new Media.EventListener() {
            @Override
            public void onEvent(VLCEvent event) {
                handleMediaEvent((Media.Event) event);
            }

            public void handleMediaEvent(Media.Event event) {
                // Only MetaChanged is handled. The now-playing text goes out through
                // onMetadataChanged.
                if (event.type == Media.Event.MetaChanged) updateMetadata();
            }
        });
        return media;
    }

    /**
     * Reads NowPlaying from the current player's media, trims it and forwards it even when it is
     * null. A media event that arrives after mediaPlayer was cleared is dropped.
     */
    private void updateMetadata() {
        if (mediaPlayer != null && mediaPlayer.getMedia() != null) {
            RadioLog.logError("VlcController", "On META: " + mediaPlayer.getMedia().getMeta(Media.Meta.NowPlaying));
            String metadata = mediaPlayer.getMedia().getMeta(Media.Meta.NowPlaying);
            if (metadata != null) metadata = metadata.trim();
            listenerHub.onMetadataChanged(metadata);
        }
    }


    @Override
    public void release() {
        try {
            // The player is handed to the release thread before the LibVLC instance it was built
            // from is released.
            releasePlayerAsync(mediaPlayer);
            libVlc.release();
            // Both are made again by the next initPlayer (the service outlives an unbind).
            mediaPlayer = null;
            libVlc = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        // Answers from the event-driven state rather than from libVLC: it is true only after a
        // Playing event has set PLAYING.
        return currentState == PlaybackState.PLAYING;
    }

    @Override
    protected void resume() {
        // Resumes only when not halted, not already playing and not STOPPED. Example: after pause,
        // mediaPlayer is null, so playCurrent runs; an idle player that still exists is simply
        // played again.
        if (!halted && !isPlaying() && currentState != PlaybackState.STOPPED) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.play();
            } else { // Nothing to resume, play from scratch
                playCurrent();
            }
        }
    }
}
