/*
 * Runnable that only calls MainActivity.clearExitPending on its activity, so that call can be
 * posted to run later.
 */
package unnamed;

import vn.ralrivo.vinabox.MainActivity;

public final class MainInitRunnable
    implements Runnable
{

    final MainActivity activity;

    public MainInitRunnable(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public final void run()
    {
        MainActivity.clearExitPending(activity);
    }
}
