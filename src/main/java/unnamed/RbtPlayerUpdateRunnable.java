/*
 * Runnable wrapper that calls RbtPlayerActivity.scheduleProgressUpdate when run, so that call can
 * be posted to a handler.
 */
package unnamed;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtPlayerUpdateRunnable
    implements Runnable
{

    final RbtPlayerActivity activity;

    public RbtPlayerUpdateRunnable(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void run()
    {
        RbtPlayerActivity.scheduleProgressUpdate(activity);
    }
}
