/*
 * Stand-in for the YouTube Android Player API's
 * com.google.android.youtube.player.YouTubeInitializationResult, which no registry serves: why a
 * player did not initialise. Only the results the stand-in reports are here.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** The developer key was empty. */
    DEVELOPER_KEY_INVALID
}
