// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): a media item for a Uri. Nothing is decoded: the item can be opened when its Uri is
// http/https or an existing file; when a player opens it, its title meta becomes the Uri's last
// path segment (or host) and MetaChanged is raised. NowPlaying stays null, as no stream metadata
// is read.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class Media {

    public static class Meta {
        public static final int Title = 0;
        public static final int NowPlaying = 1;
        static final int COUNT = 2;
    }

    public static class Event extends VLCEvent {
        public static final int MetaChanged = 0;

        Event(int type) {
            super(type);
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    private final Uri uri;
    private final String[] meta = new String[Meta.COUNT];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;

    public Media(LibVLC libVLC, Uri uri) {
        libVLC.checkNotReleased();
        this.uri = uri;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }

    /** Null for a value not known (or an unknown id). */
    public synchronized String getMeta(int id) {
        return id >= 0 && id < meta.length ? meta[id] : null;
    }

    boolean canOpen() {
        if (uri == null || uri.getScheme() == null) return false;
        String scheme = uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) return uri.getHost() != null;
        if (scheme.equals("file")) return uri.getPath() != null && new File(uri.getPath()).canRead();
        return false;
    }

    /** Called when a player opens this media. */
    void onOpened() {
        String title = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        boolean changed;
        synchronized (this) {
            changed = title != null && !title.equals(meta[Meta.Title]);
            if (changed) meta[Meta.Title] = title;
        }
        if (changed) {
            final Event event = new Event(Event.MetaChanged);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventListener current = listener;
                    if (current != null) current.onEvent(event);
                }
            });
        }
    }
}
