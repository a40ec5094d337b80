/*
 * Shows either a play/pause icon or a progress spinner and forwards clicks to a PlayStopListener.
 * Its child views are looked up after inflation, so the layout must contain the icon and progress
 * bar ids. The loading state swaps the two views' visibility, and each icon method clears that
 * state first.
 */
package com.torvotia.izle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvotia.izle.R;

public class PlayStopButton extends FrameLayout {
    private ImageView icon;
    private ProgressBar progressBar;
    private PlayStopListener listener;

    /**
     * Clicks on the whole frame arrive here; with no listener set they are ignored.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPlayClick();
            }
        }
    };

    public PlayStopButton(Context context) {
        super(context);
    }

    public PlayStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayStopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayStopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, since click handling is wired only when the icon was found.
        bindViews();
        setupFocusAndClick();
    }


    public void showLoading() {
        setLoading(true);
    }

    private void setLoading(boolean isLoading) {
        if (progressBar != null) {
            // The two views are kept opposite: a visible spinner means a gone icon, and the
            // reverse.
            progressBar.setVisibility(isLoading? VISIBLE : GONE);
        }
        if (icon != null) {
            icon.setVisibility(isLoading? GONE: VISIBLE);
        }
    }

    private void setupFocusAndClick() {
        if (icon != null) {
            icon.requestFocus();
            // The listener goes on the frame rather than the icon, so the whole button area is
            // clickable.
            setOnClickListener(clickListener);
        }
    }

    private void bindViews() {
        icon = (ImageView) findViewById(R.id.imageview_play_stop);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_play_stop);
    }

    public void setPlaying(boolean playing) {
        setLoading(false);
        if (playing) {
            // Call only after inflation has bound the icon, since this method uses it without a
            // null check.
            icon.setImageResource(R.drawable.ic_pause);
        } else {
            icon.setImageResource(R.drawable.ic_play);
        }
    }

    public void showPauseIcon() {
        setLoading(false);
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_pause);
        }
    }

    public void showPlayIcon() {
        setLoading(false);
        if (icon != null) {
            icon.setImageResource(R.drawable.ic_play);
        }
    }

    public interface PlayStopListener {
        void onPlayClick();
    }

    /**
     * Replaces any earlier listener; null makes clicks do nothing.
     */
    public void setPlayButtonListener(PlayStopListener listener) {
        this.listener = listener;
    }
}
