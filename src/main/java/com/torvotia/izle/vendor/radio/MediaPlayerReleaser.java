/*
 * Tears down one libVLC MediaPlayer away from the caller's thread:
 * VlcPlaybackController.releasePlayerAsync wraps a player in this Runnable and starts it on a new
 * thread. Listeners are cleared before stop and release so teardown events reach neither the
 * controller nor the media listener.
 */
package com.torvotia.izle.vendor.radio;

import org.videolan.libvlc.MediaPlayer;

class MediaPlayerReleaser implements Runnable {
    private final MediaPlayer player;

    public MediaPlayerReleaser(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer = this.player;

        RadioLog.logError("releaser", mediaPlayer + " <- Started async discard for MediaPlayer...");

        // Never listen for async releasing/releases
       mediaPlayer.setEventListener(null);

        RadioLog.logError("releaser", mediaPlayer + " <- Unsetting media eventListener...");
        // The player may have no media set, hence the null check before clearing the media's
        // listener.
        if (mediaPlayer.getMedia() != null) mediaPlayer.getMedia().setEventListener(null);

        RadioLog.logError("releaser", mediaPlayer + " <- Stopping MediaPlayer... ");
        mediaPlayer.stop();

        RadioLog.logError("releaser", mediaPlayer + " <- Stopped audio. Releasing...");
        mediaPlayer.release();
        RadioLog.logError("releaser", mediaPlayer + " <- Released. MediaPlayer cleanup thread exiting.");
    }
}
