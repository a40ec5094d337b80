// Stand-in for Vitamio (a native video player, not served): the video view. It hands its URI to
// a stand-in io.vov.vitamio.MediaPlayer (which draws nothing on the surface) and passes on its
// prepared/error reports; the layout mode sizes the view (stretch fills the space given, scale
// keeps the aspect ratio given).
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
    private int videoLayout = VIDEO_LAYOUT_SCALE;
    private float aspectRatio;

    public VideoView(Context context) {
        super(context);
    }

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

    /**
     * @param layout VIDEO_LAYOUT_SCALE or VIDEO_LAYOUT_STRETCH
     * @param aspectRatio width / height kept by VIDEO_LAYOUT_SCALE; 0 or less means the video's
     *                    own, which is unknown here, so the view fills its space
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        this.videoLayout = layout;
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** Higher quality draws 32-bit pixels, lower 16-bit. */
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (videoLayout == VIDEO_LAYOUT_SCALE && aspectRatio > 0 && width > 0 && height > 0) {
            if ((float) width / height > aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
