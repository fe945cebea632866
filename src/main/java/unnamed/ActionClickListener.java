/*
 * Restarts the song list on click: it resets the current position, clears the footer and refreshes
 * the adapter, then requests the fragment's command again.
 */
package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final SongListFragment owner;

	ActionClickListener(SongListFragment owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		SongListFragment.resetCurrent(this.owner);
		SongListFragment.clearFooter(this.owner);
		SongListFragment.refreshAdapter(this.owner);
		SongListFragment.requestData(this.owner, this.owner.command);
	}
}
