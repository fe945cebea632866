package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a film row (FilmListAdapter), kept as the row's tag so a recycled row is not
 * looked up again.
 */
final class FilmViewHolder {
	ImageView imageView;
	TextView titleView;
	TextView subView;
	TextView countryView;
	TextView qualityView;
	TextView shortDescView;
}
