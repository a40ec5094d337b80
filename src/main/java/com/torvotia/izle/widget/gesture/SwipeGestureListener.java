package com.torvotia.izle.widget.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvotia.izle.R;

/**
 * Touch listener of the video view. A single tap, a double tap and the end of a swipe reach the
 * hooks below. A vertical swipe changes the music volume and, on a player screen, shows the
 * volume overlay (lnVolumeInfo) with the level in percent (txtVolume).
 */
public class SwipeGestureListener implements View.OnTouchListener {

    // Finger travel, in pixels, that changes the volume by one step.
    private static final float STEP_DISTANCE = 40f;

    private final Context context;
    private final GestureDetector detector;
    private final AudioManager audioManager;
    private boolean swiping = false;
    private float pendingDistance = 0;

    public SwipeGestureListener(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTapDetected(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapDetected(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    swiping = true;
                    pendingDistance += distanceY;
                    while (Math.abs(pendingDistance) >= STEP_DISTANCE) {
                        // Moving up gives a positive distance and raises the volume.
                        changeVolume(pendingDistance > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
                        pendingDistance -= Math.signum(pendingDistance) * STEP_DISTANCE;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        if (swiping && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            swiping = false;
            pendingDistance = 0;
            onSwipeDetected();
        }
        return true;
    }

    private void changeVolume(int direction) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View overlay = activity.findViewById(R.id.lnVolumeInfo);
            TextView text = (TextView) activity.findViewById(R.id.txtVolume);
            if (overlay != null && text != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                text.setText(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max + "");
                overlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /** A single tap that is not part of a double tap. */
    public void onSingleTapDetected(MotionEvent e) {
    }

    public void onDoubleTapDetected(MotionEvent e) {
    }

    /** The finger left the screen after a vertical swipe. */
    public void onSwipeDetected() {
    }
}
