package unnamed;

import android.widget.AbsListView;

/**
 * Asks the gallery for its next page once the last row comes into view.
 */
final class GalleryScrollListener implements AbsListView.OnScrollListener {
	final GalleryFragment fragment;

	GalleryScrollListener(GalleryFragment fragment) {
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
