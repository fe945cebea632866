package unnamed;

/**
 * The signed-in user: session and account (from the login), and the profile the user edits.
 * avatar is an index into AppConstants.iconIds, -1 while none is chosen.
 */
public class UserInfo {
	public String sessionId;
	public String name;
	public String displayName;
	public String code;
	public String latestVersion;
	public int avatar = -1;
	public String birthday;
	public int sex;
	public int notification;
}
