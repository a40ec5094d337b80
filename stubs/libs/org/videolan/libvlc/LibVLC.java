// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): the engine instance that media and players are created from. It needs no native
// library; once released, no new media or player can be made from it.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    private volatile boolean released;

    /** The context is where the real engine finds its native library; this one needs none. */
    public LibVLC(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void release() {
        released = true;
    }

    void checkNotReleased() {
        if (released) throw new IllegalStateException("LibVLC has been released");
    }
}
