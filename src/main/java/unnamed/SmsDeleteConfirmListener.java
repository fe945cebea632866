/*
 * Handles the confirm button of the SMS delete dialog. It reads the row id of the list item the
 * user long-pressed and deletes that SMS from the store. On success it reloads the list; on
 * failure it shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import vn.ralrivo.vinabox.SmsNewActivity;
import vn.ralrivo.vinabox.R;

final class SmsDeleteConfirmListener implements DialogInterface.OnClickListener
{
    private final int position;
    final SmsListItemLongClickListener owner;


    /**
     * The position is captured when the dialog is built, so the row that is read is whatever sits
     * at that position when OK is pressed.
     */
    SmsDeleteConfirmListener(SmsListItemLongClickListener owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Cursor cursor = (Cursor) this.owner.activity.listView.getItemAtPosition(this.position);


        if (cursor != null)
        {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            // delete reports success as a boolean, so a failed delete leaves the list unchanged
            // and only a message is shown.
            if (SmsNewActivity.getSmsStore(this.owner.activity).delete(id))
            {
                SmsNewActivity.reloadList(this.owner.activity);
            } else
            {
                DialogUtils.showToast(this.owner.activity.getApplicationContext(), this.owner.activity.getString(R.string.msg_sms_delete_failed));
            }
        }
    }
}
