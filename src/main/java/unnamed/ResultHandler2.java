/*
 * Applies a list reply for ResultListFragment on the UI thread. On error it shows the empty state
 * if no page has loaded yet, otherwise it restores the footer. Replies of type "rbt.ls.hot" and
 * "rbt.ls.nw" replace the whole list; all other types append one page and advance page.
 */
package unnamed;

import android.os.Message;

/**
 * Handles rbt.ls.xx
 * 
 */
final class ResultHandler2 extends UiHandler {

	final ResultListFragment owner;

	ResultHandler2(final ResultListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message m) {
		final Message2 msg = (Message2) m.obj;
		if (msg == null)
			return;

		switch (m.what) {
		case 0:
			final String type = msg.getText();
			final ObjectValue res = msg.getBody();

			owner.loading = false;
			owner.needsReload = false;

			if (res.containsKey("ec")) {
				if (owner.page == -1) {
					// Failed to get first page. Show error message.
					owner.showState(LoadState.Empty);
				} else {
					owner.showState(LoadState.MoreLoaded);
				}
			} else {
				// Init items.
				final ArrayValue rs = res.getArray("rs");
				final int total = rs.size();

				// An empty first page shows the empty message. An empty later page still advances
				// page and appends nothing.
				if (total == 0 && owner.page == -1) {
					// Nothing to show.
					owner.showState(LoadState.Empty);
					return;
				}

				if ("rbt.ls.hot".equals(type)
						|| "rbt.ls.nw".equals(type)) {
					owner.items.clear();
					for (int i = 0; i < total; i++) {
						owner.items.add(ResponseMapper.parseCategory(rs
								.getObject(i)));
					}

					owner.adapter.notifyDataSetChanged();

					owner.showState(LoadState.Loaded);
				} else {
					// Append items.
					final int ts = res.getInt("tp");

					owner.page++;
					// "tp" is compared with the new page count. If tp is 3 and page has just
					// become 2, three pages are loaded and lastPage blocks further requests.
					if (ts == owner.page + 1) {
						owner.lastPage = true;
					}

					for (int i = 0; i < total; i++) {
						owner.items
								.add(ResponseMapper.parseCategory(rs.getObject(i)));
					}

					owner.adapter.notifyDataSetChanged();

					// The first appended page, page 0, reveals the list; later pages only update
					// the footer.
					if (owner.page == 0) {
						owner.showState(LoadState.Loaded);
					} else {
						owner.showState(LoadState.MoreLoaded);
					}
				}

			}

			break;
		}
	}
}
