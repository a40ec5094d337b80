/*
 * A bound and started service that plays radio stations through two controllers, VLC and
 * MediaPlayer, and routes each station to one of them by its URL. playStation pauses whatever is
 * playing, deactivates the current controller, picks the new one and starts it; only the active
 * controller notifies listeners. Start intents carry play/pause, previous, next and stop actions,
 * and a finished sleep timer stops playback. Listener registration goes to both controllers, and
 * unbinding releases both players.
 */
package com.torvotia.izle.vendor.radio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.torvotia.izle.App;
import com.torvotia.izle.R;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.widget.PlayStopButton;

public class RadioService extends Service implements SleepTimer.TimerFinishListener, PlayStopButton.PlayStopListener {

    private VlcPlaybackController vlcController;
    private MediaPlayerController mediaPlayerController;

    private final IBinder binder = new LocalBinder();

    /**
     * True when the current station's URL ends with m3u8; getActiveController reads it.
     */
    private boolean usingMediaPlayer = false;

    private SleepTimer sleepTimer;

    @Override
    public void onCreate() {
        super.onCreate();

        vlcController = new VlcPlaybackController(this);
        mediaPlayerController = new MediaPlayerController(this);

        sleepTimer = new SleepTimer();

        // Must come after both controllers are created, because addStateListener skips null ones.
        addStateListener(new RadioNotificationHelper(this));
        // App's sleep timer (set from the radio and player screens) stops the radio too.
        App.getInstance().addSleepTimerListener(this);
    }

    @Override
    public void onDestroy() {
        App.getInstance().removeSleepTimerListener(this);
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void playStation(Station station) {

        //duraklat ve aktif ayarını kaldır
        if (mediaPlayerController != null && mediaPlayerController.isPlaying()) {
            mediaPlayerController.pause();
        }
        if (vlcController != null && vlcController.isPlaying()) {
            vlcController.pause();
        }

        if (getActiveController() != null) {
            getActiveController().setActive(false);
        }

        RadioLog.logError("RadioService", "PAUSING ACTIVE SONG BEFORE STARTING NEW STATION");

        // The station's URL must be non-null, because this choice decides what getActiveController
        // returns next.
        switchController(station);

        if (getActiveController() != null) {
            //hedef kontrolcuye birseyler oynamasini soyle
            getActiveController().playStation(station);
        }
    }

    /**
     * URL'ye göre player seç
     * @param station istasyon
     */
    private void switchController(Station station) {

        //URL değerine göre media player'ı seçiyoruz
        usingMediaPlayer = station.getUrl().endsWith("m3u8");
        RadioLog.logError("RadioService", "SWITCHING CONTROLLER TO " + (usingMediaPlayer? " MEDIAPLAYER " : "VLC"));

        // Example: a URL ending in stream.m3u8 activates MediaPlayer and deactivates VLC, and any
        // other ending does the reverse.
        if (mediaPlayerController != null) {
            mediaPlayerController.setActive(usingMediaPlayer);
        }

        if (vlcController != null) {
            vlcController.setActive(!usingMediaPlayer);
        }
    }

    public void onVlcFailure(Station station) {
        //vlc basarisiz oldu, biliyoruz ki mediaplayer kullanmaliyiz artik
        vlcController = null;
        RadioLog.logError("RadioService", "ON VLC FAIL");
        // With vlcController null, getActiveController falls through to MediaPlayer even for URLs
        // that do not end in m3u8. VLC stays unavailable for the rest of this service instance,
        // because only onCreate assigns it.
        playStation(station);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //complete media player's action if media player is receiving action
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            handleAction(action);
        }
    }

    private void handleAction(String action) {

        // A null action, an unknown action or no active controller does nothing.
        if (action != null && getActiveController() != null) {
            switch (action) {
                case "action.play.pause":
                    getActiveController().togglePlayPause();
                    break;
                case "action.prev":
                    getActiveController().playPrevious();
                    break;
                case "action.next":
                    getActiveController().playNext();
                    break;
                case "action.stop":
                    stopPlayback();
                    break;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (vlcController != null) {
            vlcController.release();
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.release();
        }
        // Returning false means onRebind is not called on a later bind.
        return false;
    }

    @Override
    public void onFinish() {
        // Runs when the sleep timer started by startSleepTimer finishes.
        stopPlayback();
        RadioLog.logError("RadioService", "OnTimerFinish");
    }

    public boolean isPlaying() {
        return getActiveController() != null && getActiveController().isPlaying();
    }

    @Override
    public void onPlayClick() {
        if (getActiveController() != null) {
            getActiveController().togglePlayPause();
        }
    }

    private void stopPlayback() {
        // Only a controller that is currently playing gets stop(); one that is already paused
        // keeps its state.
        if (mediaPlayerController != null) {
            if (mediaPlayerController.isPlaying()) {
                mediaPlayerController.stop();
            }
            if (vlcController != null && vlcController.isPlaying()) {
                vlcController.stop();
            }

            //destroy notification
            stopForeground(true);
            //self stop
            stopSelf();
        }
    }

    /**
     * Each listener is added to both controllers, so it hears from whichever one becomes active.
     */
    public void addStateListener(RadioStateListener listener) {
        if (vlcController != null) {
            vlcController.addListener(listener);
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.addListener(listener);
        }
    }

    public void startSleepTimer(int minutes, SleepTimer.TimerTickListener tickListener) {
        if (tickListener != null && sleepTimer != null) {
            // Minutes become milliseconds in int arithmetic: 30 gives 1,800,000, and anything
            // above 35,791 minutes overflows. Without a tick listener nothing starts and no toast
            // is shown.
            sleepTimer.start(minutes * 60 * 1000, this, tickListener);
            Toast.makeText(this, getString(R.string.sleep_mode_activated), Toast.LENGTH_SHORT).show();
        }
    }

    public void setSleepTimerListener(SleepTimer.TimerTickListener listener) {
        if (sleepTimer != null) {
            sleepTimer.setTickListener(listener);
        }
    }

    public Station getCurrentStation() {
        // Returns null while paused or stopped, even though the controller still holds its
        // station.
        return getActiveController() != null && getActiveController().isPlaying()?
                getActiveController().getStation() : null;
    }

    public PlayerController getActiveController() {
        // Order: MediaPlayer if chosen, else VLC, else MediaPlayer as the fallback after
        // onVlcFailure. Each call writes a log line.
        if (usingMediaPlayer && mediaPlayerController != null) {
            RadioLog.logError("RadioService", "CURRENT CONTROLLER IS MEDIAPLAYER");
            return mediaPlayerController;
        } else if (vlcController != null) {
            RadioLog.logError("RadioService", "CURRENT CONTROLLER IS VLC");
            return vlcController;
        } else if (mediaPlayerController != null) {
            RadioLog.logError("RadioService", "CURRENT CONTROLLER IS MEDIAPLAYER");
            return mediaPlayerController;
        } else {
            return null;
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        if (vlcController != null) {
            vlcController.removePlaybackListener(listener);
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.removePlaybackListener(listener);
        }
    }

    public void addPlaybackListener(PlaybackListener listener) {
        if (vlcController != null) {
            vlcController.addPlaybackListener(listener);
        }
        if (mediaPlayerController != null) {
            mediaPlayerController.addPlaybackListener(listener);
        }
    }

    /**
     * Extends PlaybackListener, so a state listener also receives onPlaying and onStopped.
     */
    public interface RadioStateListener extends PlaybackListener {
        void onStationChanged(Station station);
        void onError(String message);
        void onPlayingChanged(boolean playing);
        void onMetadataChanged(String metadata);
    }

    public interface PlaybackListener {
        void onPlaying();
        void onStopped();
    }
}
