package unnamed;

import java.io.File;

/**
 * Shared app-wide settings and mutable state.
 */
public final class AppConstants {
	public static String pathPrefix;
	public static String pathSuffix;
	public static String pathExtra;
	/**
	 * This path is relative to external storage; the ebook screen builds its PDF paths from it.
	 */
	public static final String downloadDir = "VINABOX" + File.separator + "download";
	public static final ClientBase defaultStore = new Client();
	/**
	 * Cached profile, shared and mutable; other screens read it and check whether it is filled.
	 */
	public static UserInfo userInfo = new UserInfo();
	
	static {
		AppConstants.pathPrefix = "";
		AppConstants.pathSuffix = "";
		AppConstants.pathExtra = "";
	}
	
	public AppConstants() {
		super();
	}
	public static String appPackage = "vn.ralrivo.vinabox";
	public static String appVersion = "1.0.0";
	public static int screenType;
	/**
	 * Avatar icon resources. An avatar index is a position in this array, and readers bounds-check
	 * it against its length of 20.
	 */
	public static int[] iconIds;
	public static String userBio;
	static {
		AppConstants.screenType = 1;
		AppConstants.userBio = "";
		final int[] iconIds = new int[20];
		iconIds[0] = 2130837790;
		iconIds[1] = 2130837801;
		iconIds[2] = 2130837803;
		iconIds[3] = 2130837804;
		iconIds[4] = 2130837805;
		iconIds[5] = 2130837806;
		iconIds[6] = 2130837807;
		iconIds[7] = 2130837808;
		iconIds[8] = 2130837809;
		iconIds[9] = 2130837791;
		iconIds[10] = 2130837792;
		iconIds[11] = 2130837793;
		iconIds[12] = 2130837794;
		iconIds[13] = 2130837795;
		iconIds[14] = 2130837796;
		iconIds[15] = 2130837797;
		iconIds[16] = 2130837798;
		iconIds[17] = 2130837799;
		iconIds[18] = 2130837800;
		iconIds[19] = 2130837802;
		AppConstants.iconIds = iconIds;
	}
}
