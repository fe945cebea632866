package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of an ebook row (EbookListAdapter), kept as the row's tag so a recycled row is
 * not looked up again.
 */
final class EbookViewHolder {
	ImageView imageView;
	TextView titleView;
	TextView authorView;
	TextView shortDescView;
}
