package com.torvotia.izle;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import com.google.android.gms.analytics.Tracker;
import com.torvotia.izle.vendor.SleepNotification;
import com.torvotia.izle.vendor.radio.SleepTimer;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The application: analytics tracker, notification channels and the one sleep timer that the
 * players and the radio share. When the timer runs out, every registered listener ends its
 * playback.
 */
public class App extends Application {

    private static App instance;

    private Tracker tracker;
    private final SleepTimer sleepTimer = new SleepTimer();
    private final Set<SleepTimer.TimerFinishListener> sleepListeners = new CopyOnWriteArraySet<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        tracker = new Tracker(this);
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("CHANNEL_REMINDER",
                    "Hatırlatma", NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel("SLEEP_CHANNEL_ID",
                    getString(R.string.sleep_mode), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    public SleepTimer getSleepTimer() {
        return sleepTimer;
    }

    /** Starts (or restarts) the sleep timer; millis is the time until playback ends. */
    public void startSleepTimer(int millis) {
        sleepTimer.start(millis, new SleepTimer.TimerFinishListener() {
            @Override
            public void onFinish() {
                SleepTimer.setTimer(null);
                SleepNotification.cancelSleepNotification(App.this);
                for (SleepTimer.TimerFinishListener listener : sleepListeners) {
                    listener.onFinish();
                }
            }
        }, null);
        SleepNotification.showSleepNotification(this);
    }

    public void stopSleepTimer() {
        CountDownTimer timer = sleepTimer.getTimer();
        if (timer != null) {
            timer.cancel();
            SleepTimer.setTimer(null);
        }
        SleepNotification.cancelSleepNotification(this);
    }

    /** Players and the radio service register here to stop when the sleep timer runs out. */
    public void addSleepTimerListener(SleepTimer.TimerFinishListener listener) {
        sleepListeners.add(listener);
    }

    public void removeSleepTimerListener(SleepTimer.TimerFinishListener listener) {
        sleepListeners.remove(listener);
    }
}
