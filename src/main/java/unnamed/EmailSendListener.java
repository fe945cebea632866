/*
 * Send-button handler of the feedback dialog built in MenuClickTask. It builds an email intent to
 * a fixed support address, with a string resource as the second argument and the typed text as the
 * body, and opens it through a chooser.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import vn.ralrivo.vinabox.R;

final class EmailSendListener implements DialogInterface.OnClickListener {
    final MenuClickTask parent;

    private final EditText input;

    EmailSendListener(MenuClickTask parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String emailBody = input.getText().toString();
        Intent intent = StringUtils.createEmailIntent("support@helpdesk.example", parent.owner.getString(R.string.filler_email_content), emailBody);
        try {
            parent.owner.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            DialogUtils.showToast(parent.owner.activity, parent.owner.getString(R.string.msg_cannot_complete));
        }
    }
}
