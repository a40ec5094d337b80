// Stand-in for LibVLC (a native media engine; the real one exits the JVM when its native library
// can't load): the base of the events that Media and MediaPlayer raise.
package org.videolan.libvlc;

public abstract class VLCEvent {

    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
