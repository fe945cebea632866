/*
 * Applies one server reply to SongListFragment. It clears loading and firstLoad, appends parsed
 * rows, advances page and checks for the last page, then switches the view state.
 */
package unnamed;

import android.os.Message;

final class SongListHandler extends UiHandler {
	private final SongListFragment owner;

	SongListHandler(final SongListFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Message2 message = (Message2) msg.obj;
		if (message != null && msg.what == 0) {
			SongListFragment fragment = this.owner;
			ObjectValue result = message.getBody();
			fragment.loading = false;
			fragment.firstLoad = false;
			if (result != null && !result.containsKey("ec")) {
				ArrayValue responseArray = result.getArray("rs");
				int count = responseArray.size();
				// A first page counts as data unless it is empty or a single row with an empty id;
				// any later page is always taken.
				if (count != 0 && (count != 1 || !StringUtils.isEmpty(responseArray.getObject(0).getString("id")))
						|| fragment.page != -1) {
					int lastPage = result.getInt("tp");
					fragment.page++;
					
					// tp is the page total. With tp 3, replies move page to 0, 1 and 2; at 2, tp
					// equals page + 1 and endReached is set. A tp of 0 ends the list at once.
					if (lastPage == fragment.page + 1|| lastPage == 0) {

						fragment.endReached = true;
					}
					for (int i = 0; i < count; i++) {
						fragment.songs.add(ResponseMapper.parseLottery(responseArray.getObject(i), fragment.songType));
					}
					fragment.adapter.notifyDataSetChanged();
					if (fragment.page == 0) {
						fragment.showState(LoadState.Loaded);
					} else {
						fragment.showState(LoadState.MoreLoaded);
					}
				} else {
					fragment.showState(LoadState.Empty);
				}
			} else if (fragment.page == -1) {
				fragment.showState(LoadState.Empty);
			} else {
				fragment.showState(LoadState.MoreLoaded);
			}
		}
	}
}
