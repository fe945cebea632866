/*
 * Resets loading, lastPage and page to -1 so that requestPage starts again from the first page.
 */
package unnamed;

import android.view.View;

/**
 * Listener for retry button.
 * 
 */
final class RetryClickListener11 implements View.OnClickListener {

    final ResultListFragment owner;

    RetryClickListener11(ResultListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.loading = false;
        owner.lastPage = false;
        owner.page = -1;

        owner.requestPage(owner.cmd);
    }
}
