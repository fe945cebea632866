/*
 * Retry action for FeedFragment's empty view: it clears the loading and last-page flags and resets
 * pageIndex to -1, so the following loadData call asks for the first page again.
 */
package unnamed;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {
	final FeedFragment fragment;

	ReloadClickListener2(FeedFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void onClick(View v) {
		fragment.loading = false;
		fragment.lastPage = false;
		fragment.pageIndex = -1;
		fragment.loadData(fragment.command);
	}
}
