/*
 * Hides the spinner after a contact load and puts the contact's number, minus its dashes, into the
 * recipients field, so 091-234 becomes 091234. A contact without a number leaves the field as it
 * was.
 */
package unnamed;

import vn.ralrivo.vinabox.SmsNewActivity;

public final class SmsUpdateRunnable
    implements Runnable
{

    final SmsNewActivity activity;

    public SmsUpdateRunnable(SmsNewActivity smsnewactivity)
    {
        super();
        activity = smsnewactivity;
    }

    public final void run()
    {
        activity.setSupportProgressBarIndeterminateVisibility(false);
        if (!StringUtils.isEmpty(activity.contactInfo.getNumber()))
        {
            activity.recipientsEdit.setText(activity.contactInfo.getNumber().replace("-", ""));
        }
    }
}
