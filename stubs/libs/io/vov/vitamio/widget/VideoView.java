// Stand-in for Vitamio (a native video player, not served): the video view. It hands its URI to
// a stand-in io.vov.vitamio.MediaPlayer (which draws nothing on the surface) and passes on its
// prepared/error reports. The video's own size is unknown here, so the view fills the space given
// in every layout.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.util.Map;

public class VideoView extends SurfaceView {

    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /** Drops the current player and opens the URI in a new one. */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        stopPlayback();
        final MediaPlayer player = new MediaPlayer(getContext());
        player.setDataSource(getContext(), uri, headers);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer && onPreparedListener != null) onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mp == mediaPlayer && onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer = player;
        player.prepareAsync();
        requestLayout();
    }

    /** Every layout fills the view's space, so the view is only laid out again. */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    /** The surface draws RGBX_8888 at VIDEOQUALITY_HIGH and RGB_565 below it. */
    public void setVideoQuality(int quality) {
        getHolder().setFormat(quality >= MediaPlayer.VIDEOQUALITY_HIGH ? PixelFormat.RGBX_8888 : PixelFormat.RGB_565);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (mediaPlayer != null) mediaPlayer.seekTo(msec);
    }
}
