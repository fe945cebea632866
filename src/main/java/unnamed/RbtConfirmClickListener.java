/*
 * OK-button handler for the dialog that RbtConfirmRunnable shows. It sends the rbt.gi command
 * through RbtPlayerActivity.requestCommand, reaching the activity through that runnable's field.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.RbtPlayerActivity;

final class RbtConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final RbtConfirmRunnable runnable;

    RbtConfirmClickListener(RbtConfirmRunnable rbtconfirmrunnable)
    {
        super();
        runnable = rbtconfirmrunnable;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        RbtPlayerActivity.requestCommand(runnable.activity, "rbt.gi");
    }

}
