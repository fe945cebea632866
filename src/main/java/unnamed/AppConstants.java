package unnamed;

import java.io.File;
import java.net.InetSocketAddress;
import vn.ralrivo.vinabox.R;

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
	public static final Client defaultStore = new Client();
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
		iconIds[0] = R.drawable.avatar_1;
		iconIds[1] = R.drawable.avatar_2;
		iconIds[2] = R.drawable.avatar_3;
		iconIds[3] = R.drawable.avatar_4;
		iconIds[4] = R.drawable.avatar_5;
		iconIds[5] = R.drawable.avatar_6;
		iconIds[6] = R.drawable.avatar_7;
		iconIds[7] = R.drawable.avatar_8;
		iconIds[8] = R.drawable.avatar_9;
		iconIds[9] = R.drawable.avatar_10;
		iconIds[10] = R.drawable.avatar_11;
		iconIds[11] = R.drawable.avatar_12;
		iconIds[12] = R.drawable.avatar_13;
		iconIds[13] = R.drawable.avatar_14;
		iconIds[14] = R.drawable.avatar_15;
		iconIds[15] = R.drawable.avatar_16;
		iconIds[16] = R.drawable.avatar_17;
		iconIds[17] = R.drawable.avatar_18;
		iconIds[18] = R.drawable.avatar_19;
		iconIds[19] = R.drawable.avatar_20;
		AppConstants.iconIds = iconIds;
	}

	/**
	 * The one setting that points the app's hosts at this machine: the system property
	 * "vinabox.server" = "host:port" of the stand-in server (stubs/server), which speaks the socket
	 * protocol and HTTP on that one port. Unset, the hosts stay as the code names them.
	 */
	public static final String SERVER_PROPERTY = "vinabox.server";

	/**
	 * The socket address of host:port, or of the setting's host and port when it is set.
	 */
	public static InetSocketAddress socketAddress(String host, int port) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return new InetSocketAddress(host, port);
		}
		server = server.trim();
		int colon = server.lastIndexOf(':');
		if (colon <= 0 || colon == server.length() - 1) {
			throw new IllegalArgumentException(SERVER_PROPERTY + " must be host:port, not " + server);
		}
		return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
	}

	/**
	 * The URL itself, or, when the setting is set and the URL's host is one of the code's
	 * "*.example" hosts, the same path and query on http://host:port of the setting.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', scheme + 3);
		if (pathStart < 0) {
			pathStart = url.length();
		}
		String authority = url.substring(scheme + 3, pathStart);
		String host = authority.indexOf(':') >= 0 ? authority.substring(0, authority.indexOf(':')) : authority;
		if (!host.endsWith(".example")) {
			return url;
		}
		return "http://" + server.trim() + url.substring(pathStart);
	}
}
