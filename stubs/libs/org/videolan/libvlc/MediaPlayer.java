// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): a player that decodes nothing. play() raises Opening then Playing (or
// EncounteredError when the media can't be opened) and stop() Stopped; events are posted to the
// main looper in order and go to the listener set when they are delivered. A released player
// delivers nothing more.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MediaPlayer {

    public static class Event extends VLCEvent {
        public static final int Opening = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Stopped = 4;
        public static final int EncounteredError = 5;

        Event(int type) {
            super(type);
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    private static final String TAG = "VLC/MediaPlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private volatile boolean released;
    private Media media;
    private boolean playing;

    public MediaPlayer(LibVLC libVLC) {
        libVLC.checkNotReleased();
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** A new media stops the one playing. */
    public synchronized void setMedia(Media media) {
        checkNotReleased();
        if (this.media != media) {
            stop();
            this.media = media;
        }
    }

    public synchronized Media getMedia() {
        return media;
    }

    public synchronized void play() {
        checkNotReleased();
        if (media == null) {
            Log.w(TAG, "play() without media");
            return;
        }
        if (playing) return;
        raise(Event.Opening);
        if (!media.canOpen()) {
            Log.w(TAG, "Cannot open " + media.getUri());
            raise(Event.EncounteredError);
            return;
        }
        playing = true;
        raise(Event.Playing);
    }

    public synchronized void stop() {
        if (!playing) return;
        playing = false;
        raise(Event.Stopped);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void release() {
        playing = false;
        released = true;
        listener = null;
    }

    private void checkNotReleased() {
        if (released) throw new IllegalStateException("MediaPlayer has been released");
    }

    private void raise(int type) {
        final Event event = new Event(type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener current = listener;
                if (!released && current != null) current.onEvent(event);
            }
        });
    }
}
