/*
 * Retry on the empty text: clears loading and restarts from the first category with the fragment's
 * command.
 */
package unnamed;

import android.view.View;

final class RetryClickListener10 implements View.OnClickListener {
    final NewsListFragment outer;

    RetryClickListener10(NewsListFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        outer.loading = false;
        outer.categoryIndex = 0;
        outer.loadList(outer.command);
    }
}
