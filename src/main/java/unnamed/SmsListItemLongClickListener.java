/*
 * Handles a long press on an SMS list row by opening a confirmation dialog for deleting that
 * message. A SmsDeleteConfirmListener is built with the row position, and a
 * SmsDeleteCancelListener is paired with it. Both listeners reach the activity through this
 * object.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.SmsNewActivity;
import vn.ralrivo.vinabox.R;

public final class SmsListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    // --- FIELDS ---
    final SmsNewActivity activity;


    // --- METHODS ---
    public SmsListItemLongClickListener(SmsNewActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        // No dialog opens while a send is in progress.
        if (!SmsNewActivity.isSending(this.activity))
        {
            String title = this.activity.getString(R.string.dialog_title_notice);
            String message = this.activity.getString(R.string.msg_sms_delete_confirm);
            String confirmText = this.activity.getString(R.string.dialog_ok);

            DialogInterface.OnClickListener confirm = new SmsDeleteConfirmListener(this, position);
            String cancelText = this.activity.getString(R.string.dialog_cancel);
            DialogInterface.OnClickListener cancel = new SmsDeleteCancelListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(title).setMessage(message)
                    .setPositiveButton(confirmText, confirm)
                    .setNegativeButton(cancelText, cancel);
            // Because the dialog cannot be cancelled, the back key does not close it. Only OK or
            // Cancel ends it, and of the two only Cancel clears MyApplication.dialogShown.
            builder.setCancelable(false);
            AlertDialog alert = builder.create();

            alert.show();
        }

        // Returning true consumes the long press in every case, including during a send, so no
        // ordinary item click follows it.
        return true;
    }
}
