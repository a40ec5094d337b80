// Stand-in for Vitamio (a native video player, not served): a player that decodes nothing. A data
// source with scheme http, https, file, rtmp or rtsp prepares (onPrepared posted to the main
// looper); any other (or none) reports onError(mp, MEDIA_ERROR_UNKNOWN, 0). Once started, its
// position is the time played at normal speed; the duration is unknown (-1), as for a live
// stream, since no media is read.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private static final String TAG = "Vitamio/MediaPlayer";
    private static final List<String> SCHEMES = Arrays.asList("http", "https", "file", "rtmp", "rtsp");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private Map<String, String> headers = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long positionMs;
    private long playingSinceMs;

    public MediaPlayer(Context context) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        prepared = false;
        playing = false;
        positionMs = 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        final boolean playable = uri != null && uri.getScheme() != null
                && SCHEMES.contains(uri.getScheme().toLowerCase());
        Log.i(TAG, "Opening " + uri + " with headers " + headers + (playable ? "" : ": unsupported"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                if (playable) {
                    prepared = true;
                    if (onPreparedListener != null) onPreparedListener.onPrepared(MediaPlayer.this);
                } else if (onErrorListener != null) {
                    onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    /** Plays at normal speed only, the one speed the app sets. */
    public void setPlaybackSpeed(float speed) {
    }

    public void start() {
        if (!prepared) {
            Log.w(TAG, "start() before prepared; ignored");
            return;
        }
        if (playing) return;
        playing = true;
        playingSinceMs = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (!playing) return;
        positionMs = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return -1;
    }

    public long getCurrentPosition() {
        if (!playing) return positionMs;
        return positionMs + (SystemClock.uptimeMillis() - playingSinceMs);
    }

    public void seekTo(long msec) {
        if (!prepared) return;
        positionMs = Math.max(0, msec);
        playingSinceMs = SystemClock.uptimeMillis();
    }

    public void stop() {
        playing = false;
        prepared = false;
        positionMs = 0;
    }

    /** A released player reports nothing more. */
    public void release() {
        stop();
        released = true;
        onPreparedListener = null;
        onErrorListener = null;
    }
}
