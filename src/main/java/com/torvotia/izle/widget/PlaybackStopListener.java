package com.torvotia.izle.widget;

/**
 * Told when the radio playback of a station screen has stopped.
 */
public interface PlaybackStopListener {
    void onPlaybackStopped();
}
