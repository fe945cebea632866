/*
 * Clears loading so that requestDetail does not return early, then sends the detail request again.
 */
package unnamed;

import android.view.View;

/**
 * Listener for retry button.
 * 
 */
final class DetailRetryListener implements View.OnClickListener {

	final DetailFragment owner;

	DetailRetryListener(DetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.loading = false;

		owner.requestDetail(owner.cmd);
	}
}
