/*
 * Retry click on the lottery empty view; it only clears the fragment's loading flag, so the next
 * loadData or loadStage call is not skipped.
 */
package unnamed;

import android.view.View;

final class LotteryRetryListener implements View.OnClickListener {
    final LotteryFragment fragment;

    LotteryRetryListener(LotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LotteryFragment.clearLoading(fragment);
    }
}
