/*
 * Closes the long-press confirm dialog when its dismiss button is tapped, leaving favorites
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	private final SongItemLongClickListener owner;

	DismissListener(final SongItemLongClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
	}
}
