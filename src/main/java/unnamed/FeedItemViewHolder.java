package unnamed;

import android.widget.TextView;

/**
 * Holds the views of a league table row, kept as the row's tag so a recycled row is not looked up
 * again.
 */
final class FeedItemViewHolder {
	TextView rankView;
	TextView teamView;
	TextView playedView;
	TextView wonView;
	TextView drawnView;
	TextView goalsView;
	TextView pointsView;
}
