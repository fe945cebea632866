/*
 * Clears the fragment's loading flag before retrying, so requestInfo is not blocked by a request
 * still marked as in flight.
 */
package unnamed;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
	final AccountInfoFragment owner;

	RetryClickListener2(AccountInfoFragment owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		this.owner.loading = false;
		AccountInfoFragment.retryRequest(this.owner, this.owner.command);
	}
}
