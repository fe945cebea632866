package unnamed;

import android.content.DialogInterface;

/**
 * The feedback dialog's cancel button: closes the dialog, nothing is sent.
 */
final class FeedbackCancelListener implements DialogInterface.OnClickListener {
	final MenuClickTask task;

	FeedbackCancelListener(MenuClickTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
