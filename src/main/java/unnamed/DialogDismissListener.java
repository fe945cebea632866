/*
 * Handles the cancel button of the song options dialog. It only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final AudioItemLongClickListener owner;

	DialogDismissListener(AudioItemLongClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
