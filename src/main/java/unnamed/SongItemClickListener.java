/*
 * Opens the player for a tapped song on the category screen, ignoring taps while a request is in
 * flight. The row view's id selects the category's entry in songLists, and the position selects
 * the song. The whole list goes to the store's second list, and the song and songType go to
 * MyApplication, where MenuFooterFragment's play button reads them.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.AudioPlayerActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

final class SongItemClickListener implements AdapterView.OnItemClickListener {
	private final CategoryListFragment owner;

	SongItemClickListener(final CategoryListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (!this.owner.loading) {
			int key = view.getId();
			ArrayList list = (ArrayList) this.owner.songLists.get(key);
			if (list != null) {
				LotteryItem song = (LotteryItem) list.get(position);
				if (song != null) {
					song.index = position;
					// A song with neither urlRt nor urlFt gets a no-data toast instead.
					if (!StringUtils.isEmpty(song.urlRt) || !StringUtils.isEmpty(song.urlFt)) {
						StringUtils.getStore(this.owner.activity).setSecondList(list);
						MyApplication.retryLimit = this.owner.songType;
						MyApplication.sharedData = song;
						Intent intent = new Intent(this.owner.activity.getApplicationContext(), AudioPlayerActivity.class);
						intent.putExtra("cmd", this.owner.command);
						intent.putExtra("ty", this.owner.songType);
						intent.putExtra("id", song.index);
						this.owner.activity.startActivity(intent);
					} else {
						DialogUtils.showToast(this.owner.activity, this.owner.getString(R.string.no_data));
					}
				}
			}
		}
	}
}
