// Stand-in for Vitamio (a native video player, not served): its library check. The stand-in player
// needs no native libraries, so it is always ready to play and the check answers true.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return true;
    }
}
