/*
 * Shows the current station's logo, name and playback status, and reacts to RadioService state
 * callbacks. Each callback updates the status text and the embedded PlayStopButton. Stream
 * metadata, when present, takes the place of the plain playing status. Views are found after
 * inflation, and most callbacks check for them before use. Stopping slides the card down by the
 * player size.
 */
package com.torvotia.izle.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.izle.R;
import com.torvotia.izle.data.ConfigUtils;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.vendor.radio.RadioService;
import com.squareup.picasso.Picasso;

public class PlayerView extends CardView implements RadioService.RadioStateListener {
    /**
     * Last text from onMetadataChanged; null means onPlaying shows the generic playing status.
     */
    private String nowPlaying = null;
    private ImageView logoView;
    private ImageView shareButton;
    private TextView statusView;
    private TextView stationNameView;
    private PlayStopButton playStopButton;
    private PlayStopButton.PlayStopListener playButtonListener;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        logoView = (ImageView) findViewById(R.id.imageview_station_logo);
        shareButton = (ImageView) findViewById(R.id.imageview_player_share);
        stationNameView = (TextView) findViewById(R.id.textview_station);
        statusView = (TextView) findViewById(R.id.textview_station_status);
        playStopButton = (PlayStopButton) findViewById(R.id.layout_play_stop);
    }

    @Override
    public void onPlaying() {
        // If any of the four checked views is missing, the whole update is skipped.
        if (viewsMissing()) return;

        // A non-null text stored by onMetadataChanged, even an empty one, replaces the playing
        // status.
        if (nowPlaying != null) {
            showStatusText(nowPlaying);
        } else {
            showStatus(R.string.status_playing);
        }

        if (playStopButton != null) {
            playStopButton.showPauseIcon();
        }
    }

    @Override
    public void onStationChanged(Station station) {
        if (viewsMissing()) return;

        // A null station leaves the card as it was. Otherwise the button shows the spinner until a
        // later callback calls one of its icon methods.
        if (station != null) {
            showStation(station);
            showStatus(R.string.loading);
            playStopButton.showLoading();
        }
    }

    private void showStation(Station station) {
        // Premium users see the station thumbnail; everyone else gets the bundled radio image.
        if (ConfigUtils.isPremiumUser(getContext())) {
            Picasso.with(getContext())
                    .load(station.getThumb())
                    .into(logoView);
        } else {
            Picasso.with(getContext())
                    .load(R.drawable.image_radio)
                    .into(logoView);
        }

        stationNameView.setText(station.getName());
    }

    private void showStatus(int statusResId) {
        // The resource string is resolved here, and showStatusText checks the view for null.
        if (getContext() != null) {
            showStatusText(getContext().getString(statusResId));
        }
    }

    private void showStatusText(String message) {
        if (statusView != null) {
            statusView.setText(message);
            // A TextView with marquee ellipsizing scrolls only while selected, so long metadata
            // can scroll if the layout enables marquee.
            statusView.setSelected(true);
        }
    }

    @Override
    public void onError(String message) {
        // The play icon also hides the spinner, so an error during loading leaves a tappable
        // button.
        if (playStopButton != null) {
            playStopButton.showPlayIcon();
        }
        showStatus(R.string.status_error);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (playStopButton != null) {
            playStopButton.setPlaying(playing);
        }
        // This plain status overwrites any metadata on screen, though nowPlaying is kept for the
        // next onPlaying.
        showStatus(playing ? R.string.status_playing : R.string.status_paused);
    }

    @Override
    public void onMetadataChanged(String metadata) {
        // This is stored even when null or empty, which clears the override onPlaying uses. Only a
        // non-empty text is shown right away.
        this.nowPlaying = metadata;
        if (metadata != null && !metadata.isEmpty()) {
            showStatusText(metadata);
        }
    }

    @Override
    public void onStopped() {
        //hide player
        animate().translationY(getResources().getDimensionPixelOffset(R.dimen.player_size)).setDuration(800);
    }

    public void setPlayButtonListener(PlayStopButton.PlayStopListener playButtonListener) {
        // Call this after inflation: if the button is not bound yet, the listener is only kept in
        // this field.
        this.playButtonListener = playButtonListener;
        if (playStopButton != null) {
            playStopButton.setPlayButtonListener(playButtonListener);
        }
    }

    private boolean viewsMissing() {
        return shareButton == null ||
                playStopButton == null ||
                statusView == null ||
                stationNameView == null;
    }

    public void setShareListener(OnClickListener listener) {
        if (shareButton != null) {
            shareButton.setOnClickListener(listener);
            // A null listener also disables the share button.
            shareButton.setEnabled(listener != null);
        }
    }


}
