package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.lang.reflect.Field;
import java.util.Map;

import jp.co.synenex.game.activity.ControllerModeActivity;
import jp.co.synenex.game.activity.ControllerModePreferenceActivity;
import jp.co.synenex.game.activity.ModeSelectActivity;
import jp.co.synenex.game.activity.StreamingModeActivity;
import jp.co.synenex.game.activity.StreamingModePreferenceActivity;
import jp.co.synenex.game.activity.WebViewContainerActivity;
import jp.co.synenex.game.app.TransitionDispatcher;
import jp.co.synenex.game.context.SharedStbPreference;
import jp.co.synenex.game.gcdongle.GCClientBufferView;
import jp.co.synenex.game.nativeInterface.GCGamePad;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Replies;

/** Cloud games (issue 19): home, lists, detail, buy prompt, mode select, streaming, settings, web pages. */
public class CloudGameJobsTest extends AppTest {
	static final String COMMON_ERROR = "Something went wrong. Please try again later.";

	/** The main menu's first grid, cell 7: the cloud game home, a row per category. */
	private CloudGameHomeActivity cloudHome() {
		GridView grid = grid(login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(7), 7, 0);
		CloudGameHomeActivity home = follow();
		waitFor("the category rows", () -> ((ViewGroup) home.findViewById(R.id.content_container)).getChildCount() == 2);
		return home;
	}

	private static GridView grid(View view) {
		if (view instanceof GridView && ((GridView) view).getCount() == 8) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The detail of the game at the position of the category's row, its description loaded. */
	private CloudGameDetailActivity detail(CloudGameHomeActivity home, int category, int position) {
		HorizontalListView games = (HorizontalListView) ((ViewGroup) home.findViewById(R.id.content_container)).getChildAt(category).findViewById(R.id.games_gallery);
		games.performItemClick(games.getChildAt(position), position, 0);
		CloudGameDetailActivity detail = follow();
		waitFor("the details", () -> html(detail) != null);
		return detail;
	}

	private static String html(CloudGameDetailActivity detail) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		return page == null ? null : page.data;
	}

	/** Sky Racer (free): the detail's play button, mode select, the streaming screen with its session. */
	private StreamingModeActivity streaming() {
		detail(cloudHome(), 0, 0).findViewById(R.id.detail_buy).performClick();
		ModeSelectActivity modes = follow();
		StreamingModeActivity streaming = follow();
		assertTrue(modes.isFinishing());
		waitFor("the session", () -> shown(streaming) instanceof GCClientBufferView);
		return streaming;
	}

	/** The picture of the streaming screen (its first view), the pad over it. */
	private static View shown(StreamingModeActivity streaming) {
		ViewGroup content = (ViewGroup) streaming.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Lost Temple (20000): the detail's play button opens the buy prompt. */
	private CloudGameBuyActivity buyPrompt() {
		CloudGameDetailActivity detail = detail(cloudHome(), 0, 1);
		detail.findViewById(R.id.detail_buy).performClick();
		return follow();
	}

	/** Mode select for Lost Temple, opened by a subscription reported to the buy prompt; the portal refuses the unbought game. */
	private ModeSelectActivity modeSelectAfterRefusal() {
		buyPrompt();
		server.push(USER, "sub.ga", Replies.ok());
		ModeSelectActivity modes = follow();
		waitFor("the portal's refusal", () -> dialogText() != null && dialogText().equals("The portal returned an error."));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return modes;
	}

	/** The pairing code of the first set-top box typed into mode select: controller mode. */
	private ControllerModeActivity pair(ModeSelectActivity modes) {
		((EditText) modes.findViewById(R.id.Edittext_code)).setText("10007491");
		modes.findViewById(R.id.Btn_code_done).performClick();
		return follow();
	}

	/** Taps the row of a settings screen's list. */
	private static void tap(PreferenceActivity settings, int row) {
		ListView list = settings.getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogText() {
		return dialog() == null || !dialog().isShowing() ? null : String.valueOf(shadowOf(dialog()).getMessage());
	}

	@Test
	public void cloudHomeShowsEachCategorysGames() {
		CloudGameHomeActivity home = cloudHome();
		String shown = screen(home);
		assertTrue(shown, shown.contains("[Adventure] [Sky Racer] [Lost Temple] [Deep Sea] [Role-playing] [Crystal Saga]"));
		assertEquals(2L, server.calls("ga.l3s").get(1).number("cid", 0));
		assertEquals(15L, server.calls("ga.l3s").get(1).number("ps", 0));
	}

	/** A category's header opens its list, which pages on by its footer; a tap opens the game's detail. */
	@Test
	public void aCategoryListPagesOnAndOpensTheDetail() {
		CloudGameHomeActivity home = cloudHome();
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.content_container)).getChildAt(1)).getChildAt(0).performClick();
		ViewPagerActivity lists = follow();
		ListView games = (ListView) lists.findViewById(android.R.id.list);
		waitFor("the first page", () -> games.getAdapter() != null && games.getAdapter().getCount() == 11);
		assertTrue(screen(lists), screen(lists).contains("[Role-playing]") && screen(lists).contains("Amber Knight"));
		assertEquals(1L, server.calls("ga.l3s.2").get(0).number("pi", 0));
		games.performItemClick(games.getChildAt(10), 10, 0);
		waitFor("the second page", () -> games.getAdapter().getCount() == 12);
		assertEquals(2L, server.calls("ga.l3s.2").get(1).number("pi", 0));

		games.performItemClick(games.getChildAt(0), 0, 0);
		CloudGameDetailActivity detail = follow();
		waitFor("the details", () -> html(detail) != null);
		assertTrue(html(detail), html(detail).contains("Save the four crystals of the kingdom."));
		assertEquals(2L, server.calls("ga.d3t").get(0).number("cid", 0));
	}

	/** The detail: its trailer, its screenshots, and play for a priced game: the buy prompt. */
	@Test
	public void theDetailPlaysTheTrailerShowsTheScreenshotsAndAsksToBuyAPricedGame() {
		CloudGameHomeActivity home = cloudHome();
		CloudGameDetailActivity detail = detail(home, 0, 1);
		assertTrue(screen(detail), screen(detail).contains("[Lost Temple] [Play Lost Temple] [Devices: 800] [Downloads: 150]"));
		detail.findViewById(R.id.detail_play).performClick();
		Intent trailer = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoYoutubePlayerActivity.class.getName(), trailer.getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=lost-temple", trailer.getStringExtra("url"));

		HorizontalListView shots = (HorizontalListView) detail.findViewById(R.id.detail_gallery);
		shots.performItemClick(shots.getChildAt(2), 2, 0);
		SlidePhotoDetailActivity photos = follow();
		assertNotNull(photos);

		detail.findViewById(R.id.detail_buy).performClick();
		CloudGameBuyActivity buy = follow();
		assertEquals(20000, buy.getIntent().getIntExtra("pr", -1));
		assertEquals(1, buy.getIntent().getIntExtra("id", -1));
	}

	/** The buy prompt: its text; a failed purchase says why; log in / subscribe leaves for the registration page. */
	@Test
	public void theBuyPromptSaysWhyAPurchaseFailedAndSendsTheUserToRegister() {
		CloudGameBuyActivity buy = buyPrompt();
		String text = shadowOf((WebView) buy.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(text, text.contains("This game is sold separately"));
		server.push(USER, "ga.b3y", Replies.error(2, "Register to the VinaBox cloud game service to play this game."));
		waitFor("the purchase answer", () -> "Register to the VinaBox cloud game service to play this game.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!buy.isFinishing());

		buy.findViewById(R.id.btnLogin).performClick();
		assertEquals(server.baseUrl() + "/register/game", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("EXIT", false));
		assertTrue(buy.isFinishing());
	}

	/** A bought game: the purchase reported to the buy prompt opens mode select, which starts streaming. */
	@Test
	public void aBoughtGameStreams() {
		buyPrompt();
		server.setPaid(USER, true);
		server.push(USER, "ga.b3y", Replies.ok());
		ModeSelectActivity modes = follow();
		StreamingModeActivity streaming = follow();
		Map<String, String> launch = server.httpCalls("/launchportal/launch.php").get(0);
		assertEquals("vb_100001001", launch.get("householdId"));
		assertEquals("Lost Temple", launch.get("startGameName"));
		assertEquals("LIC-12", launch.get("operatorManagedPurchaseId"));
		assertEquals("127.0.0.1", streaming.getIntent().getStringExtra("hostname"));
		assertEquals(server.port(), streaming.getIntent().getIntExtra("port", 0));
		assertTrue(modes.isFinishing());
	}

	/** A touch (down or up) where the view's centre is on the screen, dispatched as the device does. */
	private static void touch(StreamingModeActivity streaming, int id, int action) {
		View view = streaming.findViewById(id);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		streaming.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
	}

	/** The last value the session received for an input code, null when none came. */
	private static Integer input(int code) {
		try {
			Field inputs = GCGamePad.class.getDeclaredField("inputs");
			inputs.setAccessible(true);
			return (Integer) ((Map<?, ?>) inputs.get(null)).get(code);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Streaming: the picture with the pad over it, a pad button's and the d-pad's taps sent to the session, the pad
	 * fading when idle; the stop broadcast's error, a resume broadcast's new session, the error's button back to the
	 * start.
	 */
	@Test
	public void streamingShowsThePictureAndPadAndAStoppedSessionGoesBackToTheStart() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("streaming_gamepad_fadeout_checkbox_key", true).commit();
		StreamingModeActivity streaming = streaming();
		View pad = streaming.findViewById(R.id.streaming_control_dispatch_view);
		assertTrue(pad.isShown());
		streaming.onWindowFocusChanged(true);
		touch(streaming, R.id.gamepad_1_button, MotionEvent.ACTION_DOWN);
		waitFor("button 1 pressed (code 3)", () -> Integer.valueOf(1).equals(input(3)));
		touch(streaming, R.id.gamepad_1_button, MotionEvent.ACTION_UP);
		touch(streaming, R.id.gamepad_dpad_up, MotionEvent.ACTION_DOWN);
		waitFor("the d-pad up (axis 132)", () -> Integer.valueOf(0).equals(input(132)));
		touch(streaming, R.id.gamepad_dpad_up, MotionEvent.ACTION_UP);
		waitFor("button 1 released and the d-pad centred", () -> Integer.valueOf(0).equals(input(3)) && Integer.valueOf(-1).equals(input(132)));
		waitFor("the idle pad to fade (5 s)", () -> pad.getAnimation() != null);

		app.sendBroadcast(new Intent(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME));
		waitFor("the error", () -> COMMON_ERROR.equals(dialogText()));
		View stopped = shown(streaming);
		app.sendBroadcast(new Intent(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME).putExtras(streaming.getIntent())
				.putExtra("starttime", System.currentTimeMillis()));
		waitFor("a new session", () -> shown(streaming) != stopped && shown(streaming) instanceof GCClientBufferView);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginNewActivity start = follow();
		assertNotNull(start);
		assertTrue(streaming.isFinishing());
	}

	/** Extras older than 5 s: the streaming screen refuses them with the common error. */
	@Test
	public void streamingRefusesExtrasOlderThanFiveSeconds() {
		detail(cloudHome(), 0, 0).findViewById(R.id.detail_buy).performClick();
		follow();
		Intent[] next = new Intent[1];
		waitFor("the streaming screen's start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		long sent = next[0].getLongExtra("starttime", 0);
		waitFor("5 s to pass", () -> System.currentTimeMillis() - sent > 5100);
		StreamingModeActivity streaming = start(next[0]);
		waitFor("the error", () -> COMMON_ERROR.equals(dialogText()));
		assertTrue(!(shown(streaming) instanceof GCClientBufferView));
	}

	/** Controller mode: a pairing code (its check digits first) through the portal; a wrong one is refused. */
	@Test
	public void aPairingCodeOpensControllerModeAndAWrongCheckDigitIsRefused() {
		ModeSelectActivity modes = modeSelectAfterRefusal();
		modes.findViewById(R.id.Btn_code_done).performClick(); // no code typed, no session saved
		waitFor("the session error", () -> "Your session has expired. Please sign in again.".equals(dialogText()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EditText code = (EditText) modes.findViewById(R.id.Edittext_code);
		code.setText("10007490");
		modes.findViewById(R.id.Btn_code_done).performClick();
		waitFor("the refusal", () -> "Your session has expired. Please sign in again.".equals(dialogText()));
		assertTrue(server.httpCalls("/launchportal/virtualGamepad/checkPairingCode.php").isEmpty());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ControllerModeActivity controller = pair(modes);
		assertEquals("10007491", server.httpCalls("/launchportal/virtualGamepad/checkPairingCode.php").get(0).get("pairingCode"));
		assertEquals("pair-access-1", server.httpCalls("/launchportal/virtualGamepad/VirtualGamepadConnect.php").get(0).get("accessToken"));
		assertEquals("pair-session-1", controller.getIntent().getStringExtra("securitytoken"));
		assertEquals("pair-access-1", PreferenceManager.getDefaultSharedPreferences(app).getString("select_mode_session_key", null));
	}

	/** "Get a code" joins the household's active session as its controller. */
	@Test
	public void getACodeJoinsTheActiveSession() {
		ModeSelectActivity modes = modeSelectAfterRefusal();
		modes.findViewById(R.id.Btn_code_obtain).performClick();
		ControllerModeActivity controller = follow();
		assertEquals("testuser01", server.httpCalls("/portaluserdb/backendAPI.php").get(0).get("householdId"));
		assertEquals("tv-session-1", controller.getIntent().getStringExtra("securitytoken"));
	}

	/** Log out (the web pages' token stored before) forgets the token and closes mode select. */
	@Test
	public void logOutForgetsTheStreamingToken() {
		SharedStbPreference.getInstance().setStreamingToken("web-token");
		ModeSelectActivity modes = modeSelectAfterRefusal();
		modes.findViewById(R.id.select_logout_btn).performClick();
		waitFor("the question", () -> "Do you want to log out?".equals(dialogText()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("mode select to close", modes::isFinishing);
		assertNull(SharedStbPreference.getInstance().getStreamingToken());
	}

	/** Back on the streaming screen: its settings, with the user's household; a setting is kept; the inquiry link. */
	@Test
	public void streamingSettingsKeepTheirValuesAndOpenTheInquiryPage() {
		back(streaming());
		StreamingModePreferenceActivity settings = follow();
		assertTrue(screen(settings), screen(settings).contains("[User information] [vb_1-0000--1001]"));
		tap(settings, 0);
		assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("streaming_gamepad_show_checkbox_key", true));
		tap(settings, 5);
		WebViewContainerActivity page = follow();
		assertEquals(server.baseUrl() + "/service/reserve/music_inquire/a/ref=singleApp&notes=vb_100001001",
				shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(settings.isFinishing());
	}

	/** Back in controller mode: its settings; vibration is kept; the help link opens in the web page screen. */
	@Test
	public void controllerSettingsKeepVibrationAndOpenTheHelpPage() {
		back(pair(modeSelectAfterRefusal()));
		ControllerModePreferenceActivity settings = follow();
		tap(settings, 0);
		assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("controller_vibration_checkbox_key", true));
		tap(settings, 3);
		WebViewContainerActivity page = follow();
		assertEquals(server.baseUrl() + "/app/help/game_help.html", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(ControllerModePreferenceActivity.class, page.getIntent().getSerializableExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY));
	}

	/** The web page screen's cloudgame:// links: none goes to mode select, a token is kept, a game name streams it. */
	@Test
	public void theWebPageDispatchesCloudgameLinks() {
		SharedStbPreference.getInstance().removeStreamingToken();
		login();
		tap(start(new Intent(app, StreamingModePreferenceActivity.class).putExtra("gamepadmode", 0).putExtra("userinfo", "vb_100001001")), 5);
		WebViewContainerActivity page = follow();
		WebView web = (WebView) page.findViewById(R.id.web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudgame://select");
		assertEquals(ModeSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudgame://login?token=web-token");
		assertEquals("web-token", SharedStbPreference.getInstance().getStreamingToken());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudgame://start?startGameName=Sky%20Racer");
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(StreamingModeActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("Sky Racer", game.getStringExtra(TransitionDispatcher.START_GAME_NAME));
		assertTrue(game.getBooleanExtra(StreamingModeActivity.INTENT_KEY_RESTART_GAME, false));
		SharedStbPreference.getInstance().removeStreamingToken();
	}
}
