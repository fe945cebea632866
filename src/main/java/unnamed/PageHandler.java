/*
 * Applies one search reply to FilmSearchFragment. It clears the loading flag, then either shows
 * the Empty state or appends the parsed films and advances pageIndex, totalPages and lastPage,
 * which loadSearch reads for the next request.
 */
package unnamed;

import android.os.Message;

/**
 * Handler implementation for processing search command responses.
 */
final class PageHandler extends UiHandler {
	private final FilmSearchFragment fragment;

	PageHandler(final FilmSearchFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code Handler.handleMessage()}.
	 * <p/>
	 * Parses the search response and updates the fragment with the new list items.
	 * @param msg wraps the response passed on by {@code FilmSearchFragment.onMessage()}.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// Only code 0 with a non-null payload is processed, and loading stays set for any other
		// message.
		Message2 m = (Message2) msg.obj;
		if ((m != null)
			 && (msg.what == 0)) {
			String command = m.getText();
			ObjectValue data = m.getBody();
			ArrayValue nodes;
			this.fragment.loading = false;
			if ((data != null)
				 && (!data.containsKey("ec"))) {
				nodes = data.getArray("rs");
				if (nodes != null) {
					int nodeLen = nodes.size();
					// A single row with id 0 counts as no results, but only on the first page. On
					// later pages any row set, even an empty one, advances pageIndex.
					if (((nodeLen == 0) || ((nodeLen == 1) && (nodes.getObject(0).getLong("id") == 0L)))
						 && (this.fragment.pageIndex == -1)) {
						this.fragment.showState(LoadState.Empty);
					} else {
						this.fragment.totalPages = data.getInt("tp");
						FilmSearchFragment filmSearchFragment = this.fragment;
						filmSearchFragment.pageIndex += 1;
						// With tp 3, the third reply raises pageIndex to 2, so 3 == 2 + 1 sets
						// lastPage. With tp 0 or 1, the first reply already sets it.
						if ((this.fragment.totalPages == this.fragment.pageIndex + 1) || (this.fragment.totalPages <= 1)) {
							this.fragment.lastPage = true;
						}
						// Paging advances for any command, but films are appended and MoreLoaded
						// is shown only for "fi.sr" replies.
						if (command.startsWith("fi.sr")) {
							for (int index = 0; index < nodeLen; index++) {
								this.fragment.films.add(ResponseMapper.parseFilm(nodes.getObject(index)));
							}
							this.fragment.adapter.notifyDataSetChanged();
							this.fragment.showState(LoadState.MoreLoaded);
						}
					}
				} else {
					// A body without "rs" shows Empty even when earlier pages are already listed.
					this.fragment.showState(LoadState.Empty);
				}
			} else if (this.fragment.pageIndex == -1) {
				this.fragment.showState(LoadState.Empty);
			} else {
				this.fragment.showState(LoadState.MoreLoaded);
			}
		}
	}
}
