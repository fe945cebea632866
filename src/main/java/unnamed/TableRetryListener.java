/*
 * Clears the fragment's loading flag when the empty view is tapped; it sends no request.
 */
package unnamed;

import android.view.View;

final class TableRetryListener implements View.OnClickListener {
	
	final TableFragment fragment;
	
	TableRetryListener(TableFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onClick(View p1) {
		fragment.loading = false;
	}
}
