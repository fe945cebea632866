package unnamed;

import android.view.View;

/**
 * OnClickListener implementation that restarts loading of the list.
 */
final class ReloadClickListener implements View.OnClickListener {
	private final FileListFragment fragment;
	
	ReloadClickListener(final FileListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnClickListener.onClick()}.
	 * @param view is ignored.
	 */
	@Override
	public final void onClick(final View view) {
		// Lists whose command starts with "fi.fvr" or "fi.buy" are not reloaded here; for them a
		// click does nothing.
		if (!this.fragment.cmd.startsWith("fi.fvr")
			&& !this.fragment.cmd.startsWith("fi.buy"))
		{
			// All three resets run before loadFiles, so the reload starts from cleared loading,
			// last-page and page-index state.
			FileListFragment.clearLoading(this.fragment);
			FileListFragment.clearLastPage(this.fragment);
			FileListFragment.resetPageIndex(this.fragment);
			FileListFragment.loadFiles(this.fragment, this.fragment.cmd);
		}
	}
}
