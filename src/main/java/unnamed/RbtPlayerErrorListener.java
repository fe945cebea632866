/*
 * On any MediaPlayer error, calls RbtPlayerActivity.resetPlayer and returns true. Returning true
 * tells MediaPlayer the error was handled, so OnCompletionListener is not called.
 */
package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtPlayerErrorListener
    implements android.media.MediaPlayer.OnErrorListener
{

    final RbtPlayerActivity activity;

    public RbtPlayerErrorListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final boolean onError(MediaPlayer mediaplayer, int i, int j)
    {
		RbtPlayerActivity.resetPlayer(activity);
        return true;
    }
}
