/*
 * Handles the confirm button of the song options dialog. It reaches the song fragment through the
 * long-click listener that built the dialog. With favorites shown, it removes the chosen song and
 * reloads. Otherwise it adds the song if absent and shows a saved toast.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final AudioItemLongClickListener owner;

	DeleteConfirmListener2(AudioItemLongClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int id) {
		if(this.owner.owner.favoritesLoaded) {
			// Removes by the song's row id in the favourites table, then reloads the favorites list.
			this.owner.owner.favorites.removeFavorite(this.owner.owner.currentSong.rowId);
			this.owner.owner.loadFavorites();
		} else {
			// The containsFavorite check keeps a song from being added twice. The toast appears
			// either way.
			if(!this.owner.owner.favorites.containsFavorite(this.owner.owner.currentSong)) {
				this.owner.owner.favorites.addFavorite(this.owner.owner.currentSong);
			}
			DialogUtils.showToast(this.owner.owner.activity, this.owner.owner.getString(vn.ralrivo.vinabox.R.string.save_favorites));
		}
	}
}
