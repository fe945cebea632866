package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import vn.ralrivo.vinabox.emotion.EmojiTextView;

/**
 * The views of a ContentAdapter row; a room row fills title and subtitle, a conversation row
 * title, answer and answer count.
 */
final class ContentHolder {
	ImageView icon;
	TextView titleText;
	TextView subtitleText;
	EmojiTextView answerText;
	TextView answerCountText;
}
