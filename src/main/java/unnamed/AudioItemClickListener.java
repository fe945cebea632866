/*
 * Handles taps on song-list rows, doing nothing while a load is running. The extra row after the
 * last song requests more data. Any other row opens AudioPlayerActivity for that song.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.AudioPlayerActivity;
import vn.ralrivo.vinabox.MyApplication;

final class AudioItemClickListener implements AdapterView.OnItemClickListener {
	final SongListFragment owner;

	AudioItemClickListener(SongListFragment owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long ignoredId) {
		if (!this.owner.loading) {
			// The row past the last song has index songs.size(). For example, with 20 songs,
			// position 20 loads more.
			if(position == this.owner.songs.size()) {
				SongListFragment.requestData(this.owner, this.owner.command);
			} else {
				LotteryItem info = (LotteryItem) this.owner.songs.get(position);
				info.index = position;
				// A song with neither urlRt nor urlFt gets a toast and does not open the player.
				if(StringUtils.isEmpty(info.urlRt) && StringUtils.isEmpty(info.urlFt)) {
					DialogUtils.showToast(this.owner.activity, this.owner.getString(vn.ralrivo.vinabox.R.string.no_media));
					return;
				}

				// The whole list, the song type and the chosen item are stored in shared state
				// before the activity starts. The intent also carries cmd, ty and the item's index
				// as id.
				StringUtils.getStore(this.owner.activity).setSecondList(this.owner.songs);
				MyApplication.retryLimit = this.owner.songType;
				MyApplication.sharedData = info;

				Intent intent = new Intent(this.owner.activity.getApplicationContext(), AudioPlayerActivity.class);
				intent.putExtra("cmd", this.owner.command);
				intent.putExtra("ty", this.owner.songType);
				intent.putExtra("id", info.index);
				this.owner.activity.startActivity(intent);
			}
		}
	}
}
