package unnamed;

import android.view.View;

/**
 * OnClickListener implementation to initiate the search
 * query on the sceen.
 */
final class RetryClickListener5 implements View.OnClickListener {
	private final FilmSearchFragment fragment;

	RetryClickListener5(final FilmSearchFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnClickListener.onClick()}.
	 * <p/>
	 * Resets the page index and calls {@code FilmSearchFragment.loadSearch()}.
	 * @param view is ignored.
	 */
	@Override
	public final void onClick(final View view) {
		// Clears loading and lastPage and sets pageIndex to -1 so loadSearch requests page 0 again
		// with the last keyword and search type.
		this.fragment.loading = false;
		this.fragment.lastPage = false;
		this.fragment.pageIndex = -1;
		this.fragment.loadSearch(this.fragment.cmd);
	}
}
