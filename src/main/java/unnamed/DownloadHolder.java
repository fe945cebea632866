package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a downloaded-file row (DownloadAdapter), kept as the row's tag so a recycled
 * row is not looked up again.
 */
final class DownloadHolder {
	ImageView icon;
	ImageView playIcon;
	TextView nameText;
	TextView sizeText;
}
