/*
 * Restarts paging from the first page when the empty view is tapped, after clearing loading,
 * endOfPages and pageIndex; favorites lists are left alone.
 */
package unnamed;

import android.view.View;

final class RetryClickListener7 implements View.OnClickListener {
	
	final VodListFragment fragment;
	
	RetryClickListener7(VodListFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onClick(View v) {
		if (!fragment.favoriteMode) {
			fragment.loading = false;
			fragment.endOfPages = false;
			fragment.pageIndex = -1;
			fragment.loadPage(fragment.command);
		}
	}
}
