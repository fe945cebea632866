package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a game list row, kept as the row's tag so a recycled row is not looked up
 * again.
 */
final class GalleryHolder {
	TextView titleText;
	TextView viewCountText;
	ImageView thumbImage;
	ImageView shareImage;
	ImageView playImage;
}
