/*
 * Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer,
 * which no registry serves: the player a YouTubePlayerView hands to its OnInitializedListener.
 * The stand-in plays nothing. Only the members the app uses are here, under their real names.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video with this YouTube id and plays it. */
    void loadVideo(String videoId);

    /** What a player is initialised by: a YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
