/*
 * Retry click on the ticket list's empty view; it only clears loading, so the next request is
 * allowed to go out.
 */
package unnamed;

import android.view.View;

final class RetryClickListener8 implements View.OnClickListener {
    final TicketListFragment fragment;

    RetryClickListener8(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loading = false;
    }
}
