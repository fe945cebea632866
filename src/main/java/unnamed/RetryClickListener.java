/*
 * Restarts the whole category load from the first category when the empty view is tapped, clearing
 * loading so requestData proceeds.
 */
package unnamed;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private final CategoryListFragment owner;

	RetryClickListener(final CategoryListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(final View v) {
		this.owner.loading = false;
		this.owner.categoryIndex = 0;
        this.owner.requestData("au.cat");
	}

}
