/*
 * Forwards MediaPlayer buffering updates to RbtPlayerActivity.setBufferProgress. The int that the
 * player passes is the buffered percentage, from 0 to 100.
 */
package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtBufferingListener
    implements android.media.MediaPlayer.OnBufferingUpdateListener
{

    final RbtPlayerActivity activity;

    public RbtBufferingListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void onBufferingUpdate(MediaPlayer mediaplayer, int i)
    {
		RbtPlayerActivity.setBufferProgress(activity, i);
    }
}
