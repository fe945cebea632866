/*
 * Loads the contact at the activity's contactUri through its contact accessor and stores it in
 * contactInfo. It then posts the activity's refresh runnable to the UI thread, and a null
 * contactUri does nothing.
 */
package unnamed;

import vn.ralrivo.vinabox.SmsNewActivity;

public final class SmsLoadRunnable
    implements Runnable
{

    final SmsNewActivity activity;

    public SmsLoadRunnable(SmsNewActivity smsnewactivity)
    {
        super();
        activity = smsnewactivity;
    }

    public final void run()
    {
        if (activity.contactUri != null)
        {
            activity.contactInfo = SmsNewActivity.getContactAccessor(activity).loadContact(activity.getContentResolver(), activity.contactUri);
            activity.runOnUiThread(SmsNewActivity.getRefreshRunnable(activity));
        }
    }
}
