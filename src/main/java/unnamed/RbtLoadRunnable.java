/*
 * Loads the contact at the activity's ringtoneUri through the activity's contact accessor and
 * stores it in contactInfo. It then posts the activity's progress runnable to the UI thread, and a
 * null ringtoneUri does nothing.
 */
package unnamed;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtLoadRunnable
    implements Runnable
{

    final RbtPlayerActivity activity;

    public RbtLoadRunnable(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void run()
    {
        if (activity.ringtoneUri != null)
        {
            activity.contactInfo = RbtPlayerActivity.getContactAccessor(activity).loadContact(activity.getContentResolver(), activity.ringtoneUri);
            activity.runOnUiThread(RbtPlayerActivity.getProgressRunnable(activity));
        }
    }
}
