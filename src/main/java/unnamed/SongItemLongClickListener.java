/*
 * On a long press in a category's song list, records the pressed song on the fragment and asks
 * whether to add it to favorites.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

final class SongItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CategoryListFragment owner;

	SongItemLongClickListener(final CategoryListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		if (!this.owner.loading) {
			int key = view.getId();
			ArrayList list = (ArrayList) this.owner.songLists.get(key);
			if (list != null) {
				this.owner.selectedSong = (LotteryItem) list.get(position);
				if (this.owner.selectedSong != null) {
					// The song is stamped with the screen's songType, which the favorites list
					// later filters by.
					this.owner.selectedSong.type = this.owner.songType;	
					DialogUtils.showConfirmDialog(this.owner.activity, this.owner.getString(R.string.title_caption), this.owner.selectedSong.title, this.owner.getString(R.string.menu_other), new AddFavoriteListener(this), this.owner.getString(R.string.btn_dismiss), new DismissListener(this));
				}
			}
		}
		// Returns true even when the press is ignored, so the long press is consumed.
		return true;
	}
}
