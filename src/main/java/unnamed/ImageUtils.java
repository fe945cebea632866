package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the lists' icons.
 */
public final class ImageUtils {
	private ImageUtils() {
	}

	/**
	 * The bitmap as a drawable at the screen's density; null for no bitmap.
	 */
	public static Drawable toDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
