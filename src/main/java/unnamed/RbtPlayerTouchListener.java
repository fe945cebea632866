/*
 * Calls RbtPlayerActivity.seekToProgress with the touched view on every touch event. Returning
 * false leaves the event to the view's own handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtPlayerTouchListener
    implements android.view.View.OnTouchListener
{

    final RbtPlayerActivity activity;

    public RbtPlayerTouchListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        RbtPlayerActivity.seekToProgress(activity, view);
        return false;
    }
}
