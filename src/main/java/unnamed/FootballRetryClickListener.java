/*
 * Handles a tap on the football home screen's retry view; the reload goes through the fragment
 * whose loading flag also blocks item taps.
 */
package unnamed;

import android.view.View;

final class FootballRetryClickListener implements View.OnClickListener {
    final FootballHomeFragment outer;

    FootballRetryClickListener(FootballHomeFragment fbhomefragment) {
        super();
        outer = fbhomefragment;
    }

    @Override
    public final void onClick(final View paramView) {
        // Clears the loading guard, then loads again.
        outer.loading = false;
        outer.reload();
    }
}
