package unnamed;

import android.content.DialogInterface;

/**
 * Close button of the file-list long-press dialog; it only dismisses and leaves selectedFilm as
 * set.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	private final ListItemLongClickListener parent;

	DismissDialogListener2(ListItemLongClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Dismisses the dialog upon click.
	 * @param which is ignored
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
	
}
