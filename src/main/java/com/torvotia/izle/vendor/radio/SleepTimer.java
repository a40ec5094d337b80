/*
 * Runs a single countdown with one-second ticks and reports to optional finish and tick listeners.
 * The CountDownTimer sits in a static field, so every SleepTimer instance shares one running
 * timer, and start cancels any existing one before making a new one. Listeners are stored per
 * instance and read each time a tick or the finish fires.
 */
package com.torvotia.izle.vendor.radio;

import android.os.CountDownTimer;

public class SleepTimer {

    private static CountDownTimer timer;
    private TimerFinishListener finishListener;
    private TimerTickListener tickListener;


    /**
     * The duration is in milliseconds. The recursion runs at most once: after the cancel the field
     * is null, so the second call takes the create branch.
     */
    public CountDownTimer start(int duration, TimerFinishListener finishListener, TimerTickListener tickListener) {
        this.finishListener = finishListener;
        this.tickListener = tickListener;

        if (timer == null) {
            timer = createTimer(duration);
            return timer;
        } else {
            timer.cancel();
            timer = null;
            return start(duration, finishListener, tickListener);
        }
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    private CountDownTimer createTimer(int duration) {
        return new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    tickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (finishListener != null) finishListener.onFinish();
                if (tickListener != null) tickListener.onFinish();
            }
        }.start();
    }

    public void setTickListener(TimerTickListener tickListener) {
        this.tickListener = tickListener;
    }

    public interface TimerFinishListener {
        void onFinish();
    }

    public interface TimerTickListener extends TimerFinishListener {
        void onTick(long millisUntilFinished);
    }

    public static void setTimer(CountDownTimer timer) {
        SleepTimer.timer = timer;
    }
}
