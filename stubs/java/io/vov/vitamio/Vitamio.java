/*
 * Stand-in for Vitamio's io.vov.vitamio.Vitamio, which no registry serves. Vitamio unpacks its
 * native decoders before first use; this stand-in plays through the framework's
 * android.media.MediaPlayer, which needs no unpacking.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    /**
     * Whether playback can start in this context: it can whenever the context is there, since
     * the framework's player is always present.
     */
    public static boolean isInitialized(Context context) {
        return context != null;
    }
}
