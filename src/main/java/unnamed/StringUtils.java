package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import vn.ralrivo.vinabox.MyApplication;

/**
 * The app's helpers: text checks and formats, HTML pages for the web views, the intents that open
 * the app's screens, and the shared store of lists handed from one screen to the next.
 */
public final class StringUtils {
	private static final String TAG = "VinaBox";
	private static final AtomicInteger notificationIds = new AtomicInteger(1);

	private StringUtils() {
	}

	/**
	 * An intent for one of the app's components, named by its class so that these helpers do not
	 * depend on the screens they open.
	 */
	private static Intent screen(Context context, String className) {
		return new Intent().setComponent(new ComponentName(context, "vn.ralrivo.vinabox." + className));
	}

	/**
	 * Logs where it is called from (class, method and line).
	 */
	public static void trace() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack.length > 3) {
			StackTraceElement caller = stack[3];
			Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
		}
	}

	/**
	 * True for null and for text of blanks only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * A phone number in its national form: blanks, dots and dashes dropped, and the country code
	 * 84 (with or without "+") replaced by the leading 0.
	 */
	public static String normalizePhone(String s) {
		if (s == null) {
			return "";
		}
		String n = s.replaceAll("[\\s.\\-()]", "");
		if (n.startsWith("+84")) {
			n = "0" + n.substring(3);
		} else if (n.startsWith("84") && n.length() >= 11) {
			n = "0" + n.substring(2);
		}
		return n;
	}

	/**
	 * A national mobile number: 0 followed by 9 or 10 digits.
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("0\\d{9,10}");
	}

	/**
	 * Number text as parseFloat reads it: empty becomes "0", blanks go and a decimal comma becomes
	 * a point.
	 */
	public static String normalize(String s) {
		if (isEmpty(s)) {
			return "0";
		}
		return s.trim().replace(" ", "").replace(',', '.');
	}

	/**
	 * Groups the digits of a whole number by thousands with dots, as prices are written here:
	 * "15000" becomes "15.000". Text that is not a whole number is returned as it is.
	 */
	public static String formatNumber(String s) {
		if (isEmpty(s)) {
			return s;
		}
		String t = s.trim();
		if (!t.matches("-?\\d+")) {
			return t;
		}
		boolean negative = t.startsWith("-");
		String digits = negative ? t.substring(1) : t;
		StringBuilder out = new StringBuilder();
		int first = digits.length() % 3;
		if (first > 0) {
			out.append(digits, 0, first);
		}
		for (int i = first; i < digits.length(); i += 3) {
			if (out.length() > 0) {
				out.append('.');
			}
			out.append(digits, i, i + 3);
		}
		return negative ? "-" + out : out.toString();
	}

	public static String formatNumber(long n) {
		return formatNumber(String.valueOf(n));
	}

	/**
	 * The numbers of one prize, written "-"-separated by the server, spaced out for reading.
	 */
	public static String formatNumbers(String joined) {
		String[] numbers = splitNumbers(joined);
		if (numbers == null) {
			return joined;
		}
		StringBuilder out = new StringBuilder();
		for (String n : numbers) {
			if (out.length() > 0) {
				out.append(" - ");
			}
			out.append(n);
		}
		return out.toString();
	}

	/**
	 * The parts of a "-"-separated list of numbers, empty parts dropped; null when there is none.
	 */
	public static String[] splitNumbers(String joined) {
		if (isEmpty(joined)) {
			return null;
		}
		ArrayList<String> parts = new ArrayList<String>();
		for (String p : joined.split("-")) {
			if (p.trim().length() > 0) {
				parts.add(p.trim());
			}
		}
		return parts.isEmpty() ? null : parts.toArray(new String[parts.size()]);
	}

	/**
	 * The lottery's head/tail table: entry d lists, comma-separated, the last digits of the
	 * two-digit endings whose tens digit is d. Null when there are no endings.
	 */
	public static String[] groupByDigit(String endings) {
		String[] numbers = splitNumbers(endings);
		if (numbers == null) {
			return null;
		}
		StringBuilder[] rows = new StringBuilder[10];
		for (int d = 0; d < 10; d++) {
			rows[d] = new StringBuilder();
		}
		for (String n : numbers) {
			if (n.length() < 2 || !n.matches("\\d+")) {
				continue;
			}
			int head = n.charAt(n.length() - 2) - '0';
			if (rows[head].length() > 0) {
				rows[head].append(", ");
			}
			rows[head].append(n.charAt(n.length() - 1));
		}
		String[] out = new String[10];
		for (int d = 0; d < 10; d++) {
			out[d] = rows[d].toString();
		}
		return out;
	}

	/**
	 * The plain text of an HTML fragment.
	 */
	public static String formatText(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * A page around an HTML fragment for the app's web views: text at fontSize pixels, images no
	 * wider than width. wrap is the readers' full view (the article's images toggle, the web
	 * page's wrap toggle): images shown and long words broken; without it the text alone, unbroken.
	 */
	public static String buildHtml(String body, int width, int fontSize, boolean wrap) {
		StringBuilder page = new StringBuilder();
		page.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		page.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>");
		page.append("<style>body{font-size:").append(fontSize).append("px;margin:8px;");
		if (wrap) {
			page.append("word-wrap:break-word;overflow-wrap:break-word;");
		}
		page.append("} img{max-width:").append(width).append("px;height:auto;").append(wrap ? "" : "display:none;")
				.append("}</style></head><body>");
		page.append(body == null ? "" : body);
		page.append("</body></html>");
		return page.toString();
	}

	public static String formatDate(Date date) {
		// Rows without a date (the ringback-tone rows) show none. The text is ddMMyyyy, as requests carry
		// dates (acc.gprs fd/td) and as AccountInfoFragment.isInCurrentMonth reads it by position.
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("ddMMyyyy", Locale.US).format(date);
	}

	public static String formatDisplayDate(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
	}

	public static String formatDay(Date date) {
		return new SimpleDateFormat("dd/MM", Locale.US).format(date);
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(date);
	}

	/**
	 * A play position or length in seconds as h:mm:ss.
	 */
	public static String formatTime(int seconds) {
		int s = Math.max(seconds, 0);
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}

	/**
	 * Now, as stored with saved messages.
	 */
	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getVersionName(Context context, Class<?> component) {
		try {
			String pkg = new ComponentName(context, component).getPackageName();
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static void exitApplication() {
		Process.killProcess(Process.myPid());
	}

	public static int nextNotificationId() {
		return notificationIds.getAndIncrement();
	}

	/**
	 * The icon of a chat category: the drawable "ic_icon_&lt;id&gt;", or the generic one.
	 */
	public static Bitmap getCategoryBitmap(Context context, int categoryId) {
		int res = context.getResources().getIdentifier("ic_icon_" + categoryId, "drawable",
				context.getPackageName());
		if (res == 0) {
			res = context.getResources().getIdentifier("ic_icon_else", "drawable", context.getPackageName());
		}
		return BitmapFactory.decodeResource(context.getResources(), res);
	}

	/**
	 * The store of lists handed from a list screen to the screen it opens (pager, players, photo
	 * viewer): the application object.
	 */
	public static MyApplication getStore(Context context) {
		return (MyApplication) context.getApplicationContext();
	}

	// ---- intents ----

	/**
	 * Opens a link in the browser; null for an empty link.
	 */
	public static Intent createViewIntent(String url) {
		if (isEmpty(url)) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
	}

	/**
	 * Opens the dialer on a number; null for an empty number.
	 */
	public static Intent createPhoneIntent(String number) {
		if (isEmpty(number)) {
			return null;
		}
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
	}

	public static Intent createEmailIntent(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	/**
	 * Back to the main menu, closing the screens above it.
	 */
	public static Intent createHomeIntent(Context context) {
		Intent intent = screen(context, "MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The list screen of a command, titled.
	 */
	public static Intent createIntent(Context context, String cmd, String title) {
		Intent intent = screen(context, "NattyListActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cmd", cmd);
		intent.putExtra("tl", title);
		return intent;
	}

	/**
	 * The list screen of a command on one id (a category, a room, a page).
	 */
	public static Intent createIntent(Context context, String cmd, String id, String title) {
		return createIntent(context, cmd, title).putExtra("id", id);
	}

	/**
	 * The list screen of a command on a numbered id (a page, a table); for the searches the title
	 * is the query.
	 */
	public static Intent createIntent(Context context, String cmd, int id, String title) {
		return createIntent(context, cmd, String.valueOf(id), title);
	}

	public static Intent createIntent(Context context, String cmd, String id, String title, int type) {
		return createIntent(context, cmd, id, title).putExtra("ty", type);
	}

	public static Intent createIntent(Context context, String cmd, long id, String title, int type) {
		return createIntent(context, cmd, String.valueOf(id), title, type);
	}

	/**
	 * The list screen of a lottery draw: its time and, when known, the draw itself.
	 */
	public static Intent createIntent(Context context, String cmd, String id, String title, String time,
			Serializable detail) {
		Intent intent = createIntent(context, cmd, id, title).putExtra("tm", time);
		if (detail != null) {
			intent.putExtra("bd", detail);
		}
		return intent;
	}

	/**
	 * The pager over the list kept in the store (getStore), from its kept index.
	 */
	public static Intent createPagerIntent(Context context, String cmd, String title) {
		Intent intent = screen(context, "ViewPagerActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cmd", cmd);
		intent.putExtra("tl", title);
		return intent;
	}

	/**
	 * The results of one lottery draw, fetched by its id.
	 */
	public static Intent createLotteryIntent(Context context, String id, String title) {
		Intent intent = screen(context, "LotteryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		intent.putExtra("tl", title);
		intent.putExtra("stt", true);
		return intent;
	}

	/**
	 * The page of a command on one id, fetched when the page opens.
	 */
	public static Intent createWebIntent(Context context, String title, String cmd, String id) {
		Intent intent = screen(context, "WebActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tl", title);
		intent.putExtra("cmd", cmd);
		intent.putExtra("id", id);
		intent.putExtra("stt", true);
		return intent;
	}

	/**
	 * As above, with the item's name shown at the top of the page.
	 */
	public static Intent createWebIntent(Context context, String title, String name, String cmd, String id) {
		return createWebIntent(context, title, cmd, id).putExtra("na", name);
	}

	/**
	 * A game's page: the game's id goes under "cd", its code under "id".
	 */
	public static Intent createWebIntent(Context context, String title, String name, String cmd, int gameId,
			String code, boolean fetch) {
		Intent intent = createWebIntent(context, title, name, cmd, code);
		intent.putExtra("cd", gameId);
		intent.putExtra("stt", fetch);
		return intent;
	}

	/**
	 * The service registration page, showing the server's text (body) with the register action.
	 */
	public static Intent createSubscribeIntent(Context context, String title, String name, String cmd, String body) {
		Intent intent = screen(context, "WebActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tl", title);
		intent.putExtra("na", name);
		intent.putExtra("cmd", cmd);
		intent.putExtra("bd", body);
		return intent;
	}

	/**
	 * The poll page of a service package.
	 */
	public static Intent createServiceIntent(Context context, String serviceId, String packageId) {
		Intent intent = screen(context, "VasPollActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("svi", serviceId);
		intent.putExtra("pki", packageId);
		return intent;
	}

	/**
	 * Downloads url into the download folder under fileName (or the url's own name when empty),
	 * notifying with title; id tells the download apart.
	 */
	public static Intent createDownloadIntent(Context context, int id, String title, String fileName, String url) {
		Intent intent = screen(context, "DownloadService");
		intent.putExtra("id", id);
		intent.putExtra("tl", title);
		intent.putExtra("na", fileName);
		intent.putExtra("dl", url);
		return intent;
	}

	/**
	 * As above, for an item known by a text key: the download id is taken from the key.
	 */
	public static Intent createDownloadIntent(Context context, String key, String title, String fileName, String url) {
		int id = key == null ? 0 : key.hashCode();
		return createDownloadIntent(context, id != 0 ? id : 1, title, fileName, url);
	}
}
