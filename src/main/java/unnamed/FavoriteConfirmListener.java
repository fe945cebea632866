/*
 * Adds the film chosen by a long click on a search result to the favorites store when the confirm
 * button of that dialog is pressed, reaching the film through the parent listener's fragment.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.R;

final class FavoriteConfirmListener implements DialogInterface.OnClickListener {
	private final SearchItemLongClickListener parent;

	FavoriteConfirmListener(SearchItemLongClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Implements {@code DialogInterface.OnClickListener.onClick()}.
	 * Adds the selected item to favorite films.
	 * @param which is ignored.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The membership check keeps the same film from being stored twice, and the toast is shown
		// either way, so a repeated confirm still shows the same message.
		if (!this.parent.fragment.favorites.isFilmFavorite(this.parent.fragment.selectedFilm)) {
			this.parent.fragment.favorites.addFilm(this.parent.fragment.selectedFilm);
		}
		DialogUtils.showToast(this.parent.fragment.activity,
				this.parent.fragment.getString(R.string.favoriteTitle));
	}

}
