package unnamed;

import android.content.DialogInterface;

/**
 * Close button of the search long-press dialog; it only dismisses and leaves selectedFilm as set.
 */
final class FavoriteDismissListener implements DialogInterface.OnClickListener {
	private final SearchItemLongClickListener parent;

	FavoriteDismissListener(SearchItemLongClickListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Dismisses the dialog upon execution.
	 * @param which is ignored.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
