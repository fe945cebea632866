package unnamed;

import android.widget.TextView;

/**
 * Holds the views of a list row, kept as the row's tag so a recycled row is not looked up again.
 */
final class ThreeLineViewHolder {
	TextView titleView;
	TextView subtitleView;
	TextView detailView;
}
