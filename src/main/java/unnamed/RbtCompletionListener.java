/*
 * When the player reaches the end of its media, calls RbtPlayerActivity.showPlayIcon on the
 * activity, and the MediaPlayer passed in is not used.
 */
package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    final RbtPlayerActivity activity;

    public RbtCompletionListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        RbtPlayerActivity.showPlayIcon(activity);
    }
}
