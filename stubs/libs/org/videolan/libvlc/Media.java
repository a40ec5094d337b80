// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): a media item for a Uri. Nothing is decoded: the item can be opened when its Uri is
// http/https or an existing file. No metadata is read from the stream, so getMeta gives null and
// no media event is raised.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;

public class Media {

    public static class Meta {
        public static final int NowPlaying = 1;
    }

    public static class Event extends VLCEvent {
        public static final int MetaChanged = 1;

        Event(int type) {
            super(type);
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        libVLC.checkNotReleased();
        this.uri = uri;
    }

    /** No media event is raised here, so the listener is not kept. */
    public void setEventListener(EventListener listener) {
    }

    public Uri getUri() {
        return uri;
    }

    /** Null: no stream metadata is read. */
    public String getMeta(int id) {
        return null;
    }

    boolean canOpen() {
        if (uri == null || uri.getScheme() == null) return false;
        String scheme = uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) return uri.getHost() != null;
        if (scheme.equals("file")) return uri.getPath() != null && new File(uri.getPath()).canRead();
        return false;
    }
}
