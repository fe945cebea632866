/*
 * Dialog button handler that sends the rbt.buy command through RbtPlayerActivity.requestCommand.
 * It does not check which button was pressed, so any button it is attached to sends the command.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtBuyClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final RbtPlayerActivity activity;

    public RbtBuyClickListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        RbtPlayerActivity.requestCommand(activity, "rbt.buy");
    }
}
