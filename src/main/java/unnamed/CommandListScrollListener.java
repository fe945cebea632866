package unnamed;

import android.widget.AbsListView;

/**
 * Asks the command list for its next page once the last row comes into view.
 */
final class CommandListScrollListener implements AbsListView.OnScrollListener {
	final CommandListFragment fragment;

	CommandListScrollListener(CommandListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			this.fragment.loadPage();
		}
	}
}
