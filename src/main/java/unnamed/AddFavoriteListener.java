/*
 * Adds the song long-pressed on the category screen to favorites when the confirm dialog's button
 * is tapped, going through the long-click listener to its fragment.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.R;

final class AddFavoriteListener implements DialogInterface.OnClickListener {
	private final SongItemLongClickListener owner;

	AddFavoriteListener(final SongItemLongClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		boolean contains = this.owner.owner.favorites.containsFavorite(this.owner.owner.selectedSong);
		if(!contains) {
			this.owner.owner.favorites.addFavorite(this.owner.owner.selectedSong);
		}
		// The toast shows even when the song was already a favorite; containsFavorite only
		// prevents a duplicate add.
		DialogUtils.showToast(this.owner.owner.activity, this.owner.owner.getString(R.string.favorite_added));
	}
}
