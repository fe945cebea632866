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
        // Only clears the loading guard; it sends no request itself.
        outer.loading = false;
    }
}
