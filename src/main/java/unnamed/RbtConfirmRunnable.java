/*
 * Hides the progress spinner after a contact load. If the contact has a number, it uses that
 * number without dashes as the display name and shows a confirm dialog with the current item's
 * title and price. Pressing OK goes to RbtConfirmClickListener.
 */
package unnamed;

import vn.ralrivo.vinabox.RbtPlayerActivity;
import vn.ralrivo.vinabox.R;

public final class RbtConfirmRunnable
    implements Runnable
{

    final RbtPlayerActivity activity;

    public RbtConfirmRunnable(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void run()
    {
        activity.setSupportProgressBarIndeterminateVisibility(false);
        // A contact without a number ends here, once the spinner is hidden.
        if (!StringUtils.isEmpty(activity.contactInfo.getNumber()))
        {
            RbtPlayerActivity.setDisplayName(activity, activity.contactInfo.getNumber().replace("-", ""));
            String s = activity.getString(R.string.price_free);
            // The price is parsed as an integer, so 0 or below keeps the free label, while 5000
            // becomes 5000 VND.
            if (Integer.valueOf(RbtPlayerActivity.getCurrentItem(activity).price).intValue() > 0)
            {
                s = (new StringBuilder(String.valueOf(RbtPlayerActivity.getCurrentItem(activity).price))).append(" VND").toString();
            }
            DialogUtils.showConfirmDialog(activity, RbtPlayerActivity.getCurrentItem(activity).title, String.format(activity.getString(R.string.msg_confirm_rbt_gift), new Object[] {
                s
            }), activity.getString(R.string.dialog_ok), new RbtConfirmClickListener(this));
        }
    }
}
