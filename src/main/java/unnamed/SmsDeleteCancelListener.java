/*
 * Handles the cancel button of the SMS delete dialog. It clears the application-wide dialogShown
 * flag and then dismisses the dialog, leaving the message in place.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.MyApplication;

final class SmsDeleteCancelListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---
    final SmsListItemLongClickListener owner;


    // --- METHODS ---
    SmsDeleteCancelListener(SmsListItemLongClickListener owner)
    {
        this.owner = owner;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        MyApplication.dialogShown = false;
        dialog.dismiss();
    }
}
