package unnamed;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class VersionUtils {
	private VersionUtils() {
	}

	/**
	 * True from Honeycomb (API 11) on, where the Contacts provider has sort keys and photo
	 * thumbnails and the action bar hosts the search view.
	 */
	public static boolean isNewApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
