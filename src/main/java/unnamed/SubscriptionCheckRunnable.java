/*
 * Reacts to an API response's parameters. An ec value of 99 on any action other than ga.dt opens
 * the subscription screen with the em message, but only while MyApplication.initialized is still
 * false, and sets the activity's dialogOpen to false. Every other response sets dialogOpen to
 * true.
 */
package unnamed;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.NattyActivity;

public final class SubscriptionCheckRunnable
    implements Runnable
{

    final NattyActivity activity;
    private final String action;
    private final ObjectValue params;

    public SubscriptionCheckRunnable(NattyActivity nattyactivity, ObjectValue apiparams, String s)
    {
        super();
        activity = nattyactivity;
        params = apiparams;
        action = s;
    }

    public final void run()
    {
        if (params.containsKey("ec") && params.getInt("ec") == 99 && !action.equals("ga.dt"))
        {
            // The flag is set before the screen starts, so later 99 responses skip opening it
            // again.
            if (!MyApplication.initialized)
            {
                MyApplication.initialized = true;
                activity.startActivity(StringUtils.createSubscribeIntent(activity.getApplicationContext(), "", "", "sub.reg", params.getString("em")));
            }
            activity.dialogOpen = false;
            return;
        } else
        {
            activity.dialogOpen = true;
            return;
        }
    }
}
