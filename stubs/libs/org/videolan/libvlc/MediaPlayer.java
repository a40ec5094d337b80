// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): a player with the state machine of the real one and no decoding. play() raises
// Opening then Playing (or EncounteredError when the media can't be opened), pause() Paused and
// stop() Stopped; events are posted to the main looper in order and go to the listener set when
// they are delivered. A released player delivers nothing more.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MediaPlayer {

    public static class Event extends VLCEvent {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EncounteredError = 0x10a;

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
    private boolean paused;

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
        if (paused) {
            paused = false;
            playing = true;
            raise(Event.Playing);
            return;
        }
        raise(Event.Opening);
        if (!media.canOpen()) {
            Log.w(TAG, "Cannot open " + media.getUri());
            raise(Event.EncounteredError);
            return;
        }
        playing = true;
        media.onOpened();
        raise(Event.Playing);
    }

    public synchronized void pause() {
        if (!playing) return;
        playing = false;
        paused = true;
        raise(Event.Paused);
    }

    public synchronized void stop() {
        if (!playing && !paused) return;
        playing = false;
        paused = false;
        raise(Event.Stopped);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void release() {
        playing = false;
        paused = false;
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
