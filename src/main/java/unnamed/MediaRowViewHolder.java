package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a match row (a header line, then each team's logo, name and score), kept as
 * the row's tag so a recycled row is not looked up again.
 */
final class MediaRowViewHolder {
	TextView headerView;
	ImageView firstImageView;
	TextView firstNameView;
	TextView firstDetailView;
	ImageView secondImageView;
	TextView secondNameView;
	TextView secondDetailView;
}
