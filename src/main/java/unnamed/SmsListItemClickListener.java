/*
 * Handles a tap on an SMS list row by copying that message's recipients and text back into the
 * compose fields so that it can be resent or edited.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.SmsNewActivity;

public final class SmsListItemClickListener implements AdapterView.OnItemClickListener
{
    // --- FIELDS ---
    final SmsNewActivity activity;


    // --- METHODS ---
    public SmsListItemClickListener(SmsNewActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // While a send is in progress, taps do nothing, and the recipient and message fields keep
        // their current values.
        if (SmsNewActivity.isSending(this.activity))
        {
            return;
        }

        Cursor cursor = (Cursor) this.activity.listView.getItemAtPosition(position);


        if (cursor != null)
        {
            // The msisdn and content columns go straight into the two edit fields and replace
            // whatever text they held. getColumnIndexOrThrow throws if the cursor has no such
            // column.
            String recipients = cursor.getString(cursor.getColumnIndexOrThrow("msisdn"));
            String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));


            this.activity.recipientsEdit.setText(recipients);
            this.activity.messageEdit.setText(content);
        }
    }
}
