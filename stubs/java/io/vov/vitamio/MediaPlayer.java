/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, which no registry serves. It wraps the
 * framework's android.media.MediaPlayer that a io.vov.vitamio.widget.VideoView plays with, and
 * keeps Vitamio's listener types and info codes. Only the members the app uses are here.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

    /** Playback stopped to fill the buffer (the framework's code too). */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    /** Playback may go on after buffering (the framework's code too). */
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /** Vitamio's download rate report, in kb/s in the extra; the framework does not send it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer player;

    /** Wraps the framework's player that a VideoView has prepared. */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    /**
     * Sets the playback speed (1.0 is normal). As with Vitamio, a prepared player given a speed
     * plays at it.
     */
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}
