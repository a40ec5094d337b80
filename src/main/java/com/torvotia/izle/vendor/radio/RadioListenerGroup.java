/*
 * Fans each RadioStateListener callback out to every registered listener, in the order they were
 * added, so a group can stand in as one listener. A second list holds PlaybackListener callbacks,
 * which receive only onStopped, after all state listeners have had it.
 */
package com.torvotia.izle.vendor.radio;

import com.torvotia.izle.models.Station;

import java.util.ArrayList;
import java.util.List;

public class RadioListenerGroup implements RadioService.RadioStateListener {
    /**
     * There is no duplicate check here and no remove method, so a listener added twice is notified
     * twice.
     */
    private List<RadioService.RadioStateListener> listeners = new ArrayList<>();
    private List<RadioService.PlaybackListener> callbacks = new ArrayList<>();

    public void addListener(RadioService.RadioStateListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void addCallback(RadioService.PlaybackListener callback) {
        // Null callbacks and ones already present (by equals) are ignored, so each callback is
        // held at most once.
        if (callback == null || callbacks.contains(callback)) return;
        callbacks.add(callback);
    }

    @Override
    public void onPlaying() {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onPlaying();
        }
    }

    @Override
    public void onStationChanged(Station station) {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onStationChanged(station);
        }
    }

    @Override
    public void onError(String message) {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onError(message);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onPlayingChanged(playing);
        }
    }

    @Override
    public void onStopped() {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onStopped();
        }
        for (RadioService.PlaybackListener callback : callbacks) {
            callback.onStopped();
        }
    }

    public void removeCallback(RadioService.PlaybackListener playbackListener) {
        // Because callbacks holds no nulls or duplicates, this removes the single match if there
        // is one; an unknown or null argument does nothing.
        int index = callbacks.indexOf(playbackListener);
        if (index != -1) callbacks.remove(index);
    }

    @Override
    public void onMetadataChanged(String metadata) {
        for (RadioService.RadioStateListener listener : listeners) {
            listener.onMetadataChanged(metadata);
        }
    }
}
