package com.torvotia.izle.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.izle.R;

/**
 * Controller overlay of the players, built in code: a bar with the channel title and buttons for
 * play/pause, the playlist, the orientation and the sleep timer. setAnchorView puts it over the
 * video and toggle shows or hides it.
 */
public class PlayerToolbar extends LinearLayout {

    private final TextView titleView;
    private final Button playPauseButton;
    private final Button orientationButton;
    private PlayerToolbarListener listener;

    public PlayerToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        playPauseButton = addButton(R.string.player_pause, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.isPlayingNow()) {
                    listener.pausePlayback();
                } else {
                    listener.startPlayback();
                }
                updatePlayPause();
            }
        });
        addButton(R.string.player_playlist, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPlaylist();
                listener.onPlaylistShown();
                setVisibility(GONE);
            }
        });
        orientationButton = addButton(R.string.player_rotate, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleOrientation();
            }
        });
        addButton(R.string.auto_sleep, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showSleepTimerDialog();
            }
        });
    }

    private Button addButton(int text, OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The buttons act on this listener. The orientation button is left out while the player
     * rotates by itself.
     */
    public void setMediaPlayer(PlayerToolbarListener listener) {
        this.listener = listener;
        orientationButton.setVisibility(listener.isAutoRotateEnabled() ? GONE : VISIBLE);
    }

    /** Puts the bar at the bottom of the anchor; a second call moves it to the new anchor. */
    public void setAnchorView(FrameLayout anchor) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Shows the bar when hidden and hides it when shown. */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            if (listener != null) {
                updatePlayPause();
            }
            setVisibility(VISIBLE);
        }
    }

    private void updatePlayPause() {
        playPauseButton.setText(listener.isPlayingNow() ? R.string.player_pause : R.string.player_play);
    }

    /**
     * What the player screen offers the toolbar: its settings, the playlist, orientation and sleep
     * timer actions, and the media controls.
     */
    public interface PlayerToolbarListener {
        boolean isGestureEnabled();
        boolean isSwipeEnabled();
        boolean isAutoRotateEnabled();
        boolean isCastEnabled();
        void showPlaylist();
        void onPlaylistHidden();
        void onPlaylistShown();
        void toggleOrientation();
        void showSleepTimerDialog();
        void startPlayback();
        void pausePlayback();
        int getDurationMs();
        int getCurrentPositionMs();
        void seekTo(int timeMs);
        boolean isPlayingNow();
    }
}
