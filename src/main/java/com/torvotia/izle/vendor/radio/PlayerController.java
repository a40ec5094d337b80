/*
 * Base class for the radio playback controllers: it holds the current station, audio focus
 * handling, analytics and the state that listeners see. Subclasses supply startPlayback, isPlaying
 * and the player calls, and report progress through setState. setState updates the shared state
 * and, only on the active controller, notifies the listener group and sets halted. playStation
 * stores the station and starts with the main URL. playPrevious and playNext step through
 * ChannelRepository.regionalStations and go back through the service, so it can choose a
 * controller.
 */
package com.torvotia.izle.vendor.radio;

import android.content.Context;
import android.media.AudioManager;

import com.torvotia.izle.App;
import com.torvotia.izle.data.ChannelRepository;
import com.torvotia.izle.models.Station;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Calan mediayi kontrol eden temel sinif
 */
public abstract class PlayerController implements AudioManager.OnAudioFocusChangeListener {

    /**
     * This field is static, so every controller instance shares one state. A setState on an
     * inactive controller still changes what the other controller reads.
     */
    protected static PlaybackState currentState = PlaybackState.LOADING;
    protected AudioManager audioManager;
    protected RadioService service;
    protected RadioListenerGroup listenerHub;
    protected Station station;
    /**
     * While active, this becomes true on PAUSED, STOPPED or ERROR and false on PLAYING. resume()
     * in the subclass will not restart while it is true.
     */
    protected boolean halted = false;
    private Tracker tracker;
    /**
     * Only the active controller notifies listeners. RadioService sets this flag from the station
     * URL.
     */
    private boolean active = false;

    public PlayerController(RadioService service) {
        listenerHub = new RadioListenerGroup();
        this.service = service;
        // service must be non-null here, and its application must be App for the cast in
        // initAnalytics.
        this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        initAnalytics();
    }

    protected void initAnalytics() {
        App app = (App)service.getApplication();
        tracker = app.getTracker();
        tracker.setScreenName("Radio");
        // A screen view hit is sent once for each controller constructed.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void sendAnalytics() {
        if (tracker != null && station != null && service != null) {
            // Example: a MediaPlayer controller playing station X sends the category "Radio mp:
            // X".
            String mode = this instanceof VlcPlaybackController ? "vlc" : "mp";
            RadioLog.logError("MediaController", "analytics sent");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Radio " + mode + ": " + station.getName())
                    .setAction("Playing")
                    .setLabel(station.getName())
                    .build());

        } else {
            RadioLog.logError("MediaController", "send analytics failed");
        }
    }

    protected boolean initPlayer() {
        return true;
    }

    public abstract boolean isPlaying();

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Both permanent and transient loss pause playback, and ducking is only logged. A gain
        // calls resume(), which checks halted and the state before restarting.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            RadioLog.logError("MediaController", "ON AUDIO FOCUS LOSS");

            this.pause();

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            RadioLog.logError("MediaController", "ON AUDIO FOCUS LOSS TRANSIENT");
            this.pause();
        }

        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            RadioLog.logError("MediaController", "ON AUDIO FOCUS LOSS TRANSIENT CAN DUCK ");
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            RadioLog.logError("MediaController", "ON AUDIO FOCUS GAIN");
            this.resume();
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
            RadioLog.logError("MediaController", "ON AUDIO FOCUS GAIN TRANSIENT EXCLUSIVE");
        }
    }

    protected void requestAudioFocus() {
        if (audioManager == null) {
            RadioLog.logError("MediaController", "AUDIO MANAGER IS NULL");
            return;
        }
        // The result is only logged, so playback starts whether focus is granted or denied.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        RadioLog.logError("MediaController", "AUDIO FOCUS REQUEST IS " + ( result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? " GRANTED" : " DENIED"));
    }

    protected void resume() {
    }

    public void setHalted(boolean halted) {
        this.halted = halted;
    }

    protected void startPlayback(Station station, boolean isTryingAlternative) {

    }

    /**
     * Oynamayi baslatacak fonksiyon
     * @param station calinacak istasyon
     */
    public void playStation(Station station) {
        this.station = station;
        this.startPlayback(station, false);
    }

    protected void playPrevious() {

        // An empty list, or a station missing from it (compared by equals through indexOf), leaves
        // playback unchanged.
        if (station == null || ChannelRepository.regionalStations.isEmpty()) {
            return;
        }
        int index = ChannelRepository.regionalStations.indexOf(station);
        if (index == -1) {
            return;
        }

        // Wraps around: with 5 stations, index 0 steps back to 4.
        if (index == 0) {
            index = ChannelRepository.regionalStations.size() - 1;
        } else {
            index--;
        }

        if (service != null) {
            // Goes through the service rather than startPlayback, so the service can switch
            // controllers based on the new station's URL.
            service.playStation(ChannelRepository.regionalStations.get(index));
        }
    }

    protected void playNext() {

        if (station == null || ChannelRepository.regionalStations.isEmpty()) {
            return;
        }
        int index = ChannelRepository.regionalStations.indexOf(station);
        if (index == -1) {
            return;
        }

        // Wraps around: with 5 stations, index 4 steps forward to 0.
        if (index >= ChannelRepository.regionalStations.size() - 1) {
            index = 0;
        } else {
            index++;
        }

        if (service != null) {
            service.playStation(ChannelRepository.regionalStations.get(index));
        }
    }

    public void setState(PlaybackState state) {
        currentState = state;

        //dinleyiciler sadece aktif kontrolcude bilgilendirilir
        if (listenerHub == null || !active) {
            return;
        }
        switch (state) {
            case STOPPED:
                listenerHub.onStopped();
                halted = true;
                break;
            case ERROR:
                listenerHub.onError("Error occurred");
                halted = true;
                break;
            case PLAYING:
                listenerHub.onPlaying();
                halted = false;
                break;
            case PAUSED:
                // Reports isPlaying(), which is normally false right after a pause.
                listenerHub.onPlayingChanged(isPlaying());
                halted = true;
                break;
            case LOADING:
                // LOADING reports only the station, so listeners can show which station is
                // starting.
                if (station != null) {
                    listenerHub.onStationChanged(station);
                }
                break;
        }
    }


    /**
     * Adds the listener
     * @param callback listener
     */
    public void addListener(RadioService.RadioStateListener callback) {
        if (listenerHub!= null) {
            listenerHub.addListener(callback);
        }
    }

    public void addPlaybackListener(RadioService.PlaybackListener callback) {
        if (listenerHub!= null) {
            listenerHub.addCallback(callback);
        }
    }

    public void removePlaybackListener(RadioService.PlaybackListener callback) {
        if (listenerHub!= null) {
            listenerHub.removeCallback(callback);
        }
    }

    /**
     * Toggles playback
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            this.pause();
        } else {
            // This is not a resume: playCurrent restarts the stored station from its main URL.
            this.playCurrent();
        }
    }

    /**
     * Pause the mediaplayer
     */
    public void pause() {
        setState(PlaybackState.PAUSED);
    }

    public void stop() {
        setState(PlaybackState.STOPPED);
        if (audioManager != null) {
            // After focus is abandoned, no further focus changes reach this controller, so a gain
            // cannot call resume on it.
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Play again
     */
    protected void playCurrent() {
        if (station != null) {
            playStation(station);
        }
    }

    public void release() {

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Station getStation() {
        return station;
    }
}
