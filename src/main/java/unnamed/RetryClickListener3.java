package unnamed;

import android.view.View;

/**
 * Click listener to retry loading data.
 */
final class RetryClickListener3 implements View.OnClickListener {

    final ContentListFragment fragment;

    RetryClickListener3(final ContentListFragment fragment) {
        this.fragment = fragment;
    }

    /** When the reload button is clicked. */
    @Override
    public final void onClick(final View v) {

        // Resets paging to a first load so that a stale loading or lastPage flag cannot block the
        // retry.
        this.fragment.loading = false;
        this.fragment.lastPage = false;
        this.fragment.pageIndex = -1;
        this.fragment.loadPage(this.fragment.command);
    }
}
