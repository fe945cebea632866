/*
 * On a long press, shows an options dialog for a song. Its confirm button, handled by
 * DeleteConfirmListener2, removes the song when favorites are shown or adds it otherwise. A long
 * press on the extra last row requests more data instead.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class AudioItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SongListFragment owner;

	AudioItemLongClickListener(SongListFragment owner) {
		this.owner = owner;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long ignoredId) {
		if (!this.owner.loading) {
			if(position == this.owner.songs.size()) {
				SongListFragment.requestData(this.owner, this.owner.command);
				return true;
			}

			// The chosen song is stored on the fragment so the dialog listeners can reach it after
			// this method returns.
			this.owner.currentSong = (LotteryItem) this.owner.songs.get(position);
			if(this.owner.currentSong == null) {
				return true;
			}

 			this.owner.currentSong.type = this.owner.songType;
 			// The confirm button reads "delete" when the favorites list is loaded and "add to
 			// favorites" otherwise.
 			String actionName = this.owner.favoritesLoaded ? this.owner.getString(vn.ralrivo.vinabox.R.string.delete) : this.owner.getString(vn.ralrivo.vinabox.R.string.add_favorites);

    		DialogUtils.showConfirmDialog(this.owner.activity, this.owner.getString(vn.ralrivo.vinabox.R.string.options), 
			this.owner.currentSong.title, actionName, 
			new DeleteConfirmListener2(this), 
			this.owner.getString(vn.ralrivo.vinabox.R.string.cancel), 
			new DialogDismissListener(this));
		}
		// The press is consumed in every case, including while loading.
		return true;
	}
}
