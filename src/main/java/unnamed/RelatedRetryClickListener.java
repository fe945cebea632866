package unnamed;

import android.view.View;

/**
 * The empty view's retry: clears a stuck loading flag and asks for the categories again.
 */
final class RelatedRetryClickListener implements View.OnClickListener {
    final RelatedStoriesFragment owner;

    RelatedRetryClickListener(RelatedStoriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.loading = false;
        owner.loadData("rel.cat");
    }
}
