/*
 * Sets normal playback speed on a Vitamio media player once it is ready to play.
 */
package unnamed;

import io.vov.vitamio.MediaPlayer;

import vn.ralrivo.vinabox.VideoViewBuffer;

public final class VideoViewBufferPreparedListener implements MediaPlayer.OnPreparedListener
{
    // --- FIELDS ---
    final VideoViewBuffer buffer;


    // --- METHODS ---
    public VideoViewBufferPreparedListener(VideoViewBuffer buffer)
    {
        this.buffer = buffer;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onPrepared(MediaPlayer mp)
    {
        // 1.0F is normal speed, applied each time the player reports that it is ready.
        mp.setPlaybackSpeed(1.0F);
    }
}
