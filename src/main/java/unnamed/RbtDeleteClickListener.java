/*
 * Dialog button handler that sends the rbt.del command through RbtPlayerActivity.requestCommand,
 * and it does not check which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.RbtPlayerActivity;

public final class RbtDeleteClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final RbtPlayerActivity activity;

    public RbtDeleteClickListener(RbtPlayerActivity rbtplayeractivity)
    {
        super();
        activity = rbtplayeractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        RbtPlayerActivity.requestCommand(activity, "rbt.del");
    }
}
