/*
 * States set from libVLC events and read by VlcPlaybackController.
 */
package com.torvotia.izle.vendor.radio;

public enum PlaybackState {
    PLAYING, LOADING, PAUSED, STOPPED, ERROR
}
