/*
 * Plays a channel's stream through Vitamio's VideoView and fills in the playback hooks that
 * BasePlayerActivity declares. initViews sets up the view and registers this activity as its
 * prepared and error listener. playStream then hands over the URL, adding a User-Agent header when
 * the channel defines one. Once the stream is ready, onPrepared starts playback, attaches the
 * toolbar control, clears the loading state and sets started. On a player error the activity
 * reports it, shows a toast and closes. The remaining overrides pass control calls straight to the
 * VideoView.
 */
package com.torvotia.izle.activities;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvotia.izle.R;
import com.torvotia.izle.activities.base.BasePlayerActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

public class VitamioActivity extends BasePlayerActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private VideoView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vitamio;
    }

    @Override
    protected int getPlayerType() {
        return 1;
    }

    @Override
    protected void playStream(String url) {
        // A null URL never reaches the player: the user gets a toast and the loading state is
        // cleared.
        if (url == null) {
            Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
            setLoading(false);
        } else {
            try {
                // A null or empty user agent means the plain URI call is used. Otherwise the
                // header map is sent with the request.
                if (channel.getUserAgent() == null || channel.getUserAgent().isEmpty()) {
                    videoView.setVideoURI(Uri.parse(url));
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", channel.getUserAgent());
                    videoView.setTag(url);
                    videoView.setVideoURI(Uri.parse(url), headers);
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
                setLoading(false);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Vitamio calls this only after the stream set in playStream is ready, so the controller,
        // the start and the layout choice all wait for it.
        showInterstitialAd();
        toolbar.setMediaPlayer(this);
        toolbar.setAnchorView((FrameLayout) findViewById(R.id.allframe));
        mp.setPlaybackSpeed(1.0f);
        mp.start();
        setLoading(false);
        // Landscape uses the stretch layout and portrait uses the scale layout. This replaces the
        // stretch layout that initViews sets up front.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        } else {
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        }
        started = true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError();
        Toast.makeText(this, R.string.streamError, Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled by this listener.
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        videoView = (VideoView) findViewById(R.id.vitamio_videoView);
        // This is the initial layout. onPrepared picks the final one based on orientation.
        videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        // Touches on the video go to the gesture listener inherited from the base class.
        videoView.setOnTouchListener(gestureListener);
    }

    @Override
    protected void stopPlayer() {
        videoView.stopPlayback();
    }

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
        // The long duration is cast to int, so a value above Integer.MAX_VALUE ms (about 24.8
        // days) would wrap around.
        return (int) videoView.getDuration();
    }

    @Override
    public int getCurrentPositionMs() {
        return (int) videoView.getCurrentPosition();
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
