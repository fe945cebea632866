/*
 * Runs the confirm button of the dialog that ListItemLongClickListener opens for a
 * FileListFragment row, and its action depends on the fragment's mode and command.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.R;

final class ItemActionConfirmListener implements DialogInterface.OnClickListener {
	private final ListItemLongClickListener parent;

	ItemActionConfirmListener(ListItemLongClickListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Implements {@code DialogInterface.OnClickListener.onClick()}.
	 * Removes the selected item from favorites or purchases, or adds it to favorite items.
	 * @param which is ignored.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// In favorites mode and for "fi.buy" lists, the film is deleted by rowId and performSearch
		// is called to refresh the rows. Other lists add the film to favorites if absent and show
		// the toast. This matches the delete or favorite message that ListItemLongClickListener
		// chose for the dialog.
		if (this.parent.fragment.favoritesMode) {
			this.parent.fragment.favorites.deleteFilm(this.parent.fragment.selectedFilm.rowId);
			this.parent.fragment.performSearch();
		} else if (this.parent.fragment.cmd.startsWith("fi.buy")) {
			this.parent.fragment.purchaseStore.deleteById(this.parent.fragment.selectedFilm.rowId);
			this.parent.fragment.performSearch();
		} else {
			if (!this.parent.fragment.favorites.isFilmFavorite(this.parent.fragment.selectedFilm)) {
				this.parent.fragment.favorites.addFilm(this.parent.fragment.selectedFilm);
			}
			DialogUtils.showToast(this.parent.fragment.activity,
					this.parent.fragment.getString(R.string.favoriteTitle));
		}
	}
}
