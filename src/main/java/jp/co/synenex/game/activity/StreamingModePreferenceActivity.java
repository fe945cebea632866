/*
 * Shows the streaming settings screen, built from a preference XML inside a custom layout, using a
 * gamepad mode flag and a user info string passed in as intent extras. Whenever the show-gamepad
 * checkbox changes, the vibration, fade-out and gamepad mode checkboxes switch between an enabled
 * and a disabled row layout. The inquiry link opens WebViewContainerActivity with the user info
 * added to its URL, and the Back key returns to StreamingModeActivity; both paths go through
 * transition, which also finishes this screen. The lifecycle callbacks broadcast stop or resume
 * actions for the streaming session unless a transition flag shows the screen is handing off to
 * one of those two activities.
 */
package jp.co.synenex.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.PackageUtils;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public class StreamingModePreferenceActivity 
		extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener {

	// Key of preferences.
	protected static final String PREFERENCE_KEY_GAMEPAD_MODE = 
			"streaming_gamepad_mode_checkbox_key";
	protected static final String PREFERENCE_KEY_VIBRATION = 
			"streaming_vibration_checkbox_key";
	protected static final String PREFERENCE_KEY_FADEOUT_GAMEPAD = 
			"streaming_gamepad_fadeout_checkbox_key";
	protected static final String PREFERENCE_KEY_SHOW_GAMEPAD = 
			"streaming_gamepad_show_checkbox_key";
	private static final String PREFERENCE_KEY_LINK_INQUIRY = 
			"streaming_preference_link_inquiry";

	private static final String PREFERENCE_KEY_VERSION =
			"streaming_preference_version";
	private static final String PREFERENCE_KEY_USER_INFORMATION =
			"streaming_preference_user_information";
	
	// Keys of dialogs.
	private static final int END_GAME_DIALOG = 1;

	/**
	 * Static, so it outlives this instance and keeps its last value when a later launch carries no
	 * extras. Zero makes the gamepad mode checkbox depend on show-gamepad; any other value
	 * disables that checkbox and takes it out of the restyling.
	 */
	private static int GamePad_mode_enable = 0;
	/**
	 * Also static and filled from the intent extras; it feeds both the formatted summary and the
	 * notes parameter of the inquiry URL.
	 */
	private static String Game_user_info   = null;
	
	private static final String KEY_PAYLOAD = "PAYLOAD";
	private static final String KEY_ITEMTYPE = "ITEMTYPE";
	private static final String KEY_SKU = "SKU";
	private static final String KEY_ORDERID = "ORDERID";
	private static final String KEY_PACJAGENAME = "PACKAGENAME";
	private static final String KEY_PURCHASETIME = "PURCHASETIME";
	private static final String KEY_PURCHASE_STATE = "PURCHASESTATE";
	private static final String KEY_TOKEN = "TOKEN";
	private static final String KEY_ORIGINAL = "ORIGINAL";
	private static final String KEY_SIG = "SIGNATURE";
	
	/**
	 * Maps each link preference key to its base URL; onCreate registers a click listener only for
	 * the keys listed here, so this map decides which rows reach onPreferenceClick.
	 */
	private HashMap linkPreferenceKeyUrlMap = new HashMap() {
		private static final long serialVersionUID = 1L;

		{
			put(PREFERENCE_KEY_LINK_INQUIRY, WebViewContainerActivity.URL_INQUIRY);
		}
	};
	
	// Set true if transit to StreamingModeActivity or WebViewContainerActivity.
	private boolean transitToStreamingModeActivity = false;
	/**
	 * Each flag is set just before transition is called and is reset to false by whichever of
	 * onPause or onResume runs next.
	 */
	private boolean transitToWebView = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When there are no extras, the two static fields keep the values from an earlier launch.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			GamePad_mode_enable = bundle.getInt("gamepadmode");
			Game_user_info = bundle.getString("userinfo");
		}
		
		LayoutInflater inf = this.getLayoutInflater();
		LinearLayout linearLayout = (LinearLayout)inf.inflate(R.layout.streaming_setting_preference, null);
		
		// The layout is set before addPreferencesFromResource, so the preferences are shown inside
		// this custom layout.
		setContentView(linearLayout);
		
		addPreferencesFromResource(R.xml.preferences_streaming);
		
		// Registration has to wait until addPreferencesFromResource has created the preferences,
		// because findPreference looks them up by key.
		Iterator it = linkPreferenceKeyUrlMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry data = (Map.Entry) it.next();
			findPreference((CharSequence) data.getKey()).setOnPreferenceClickListener(this);
		}
		
		CheckBoxPreference gamepadmode = (CheckBoxPreference) findPreference(PREFERENCE_KEY_GAMEPAD_MODE);
		// With mode zero, Android's dependency mechanism disables this checkbox while show-gamepad
		// is unchecked.
		if (GamePad_mode_enable == 0)
		{
			gamepadmode.setDependency(PREFERENCE_KEY_SHOW_GAMEPAD);
		}
		else
		{
			gamepadmode.setEnabled(false);
			gamepadmode.setShouldDisableView(true);
		}

		CheckBoxPreference checkBoxPreferenceShowGamepad = (CheckBoxPreference) findPreference(PREFERENCE_KEY_SHOW_GAMEPAD);
		checkBoxPreferenceShowGamepad.setOnPreferenceChangeListener(this);

		Preference version_info      = findPreference(PREFERENCE_KEY_VERSION);
		Preference user_information  = findPreference(PREFERENCE_KEY_USER_INFORMATION);
		
		version_info.setSummary(PackageUtils.getVersionName(MyApplication.getInstance().getPackageName()));
		// Requires at least 12 characters and splits them into groups of 4, so "ABCDEFGHIJKL"
		// becomes "ABCD-EFGH--IJKL"; any characters after the twelfth are dropped.
		String frm_user_info = Game_user_info.substring(0,4) + "-" + Game_user_info.substring(4,8) + "--" + Game_user_info.substring(8,12);
		user_information.setSummary(frm_user_info);

		// Set CheckBoxPreference's layout resource.
		Context ctx = this.getApplicationContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Reads the saved show-gamepad value, defaulting to true when nothing is stored, so the
		// first rows are drawn in the matching style.
		setCheckBoxPreferenceResourcesToChangeFocusibility(pref.getBoolean(PREFERENCE_KEY_SHOW_GAMEPAD, true));
		
		// Keep screen on.
		Window win = this.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		linearLayout.setKeepScreenOn(true);
	}
	

	/**
	 * Builds one text block from purchase fields stored in this activity's private preferences,
	 * using null or zero for any field that is missing.
	 */
	private String loadDitailData() {
	    SharedPreferences pref = getPreferences(MODE_PRIVATE);
	    String PAYLOAD  = pref.getString(KEY_PAYLOAD, null);
	    String ITEMTYPE = pref.getString(KEY_ITEMTYPE, null);
	    String ORDERID  = pref.getString(KEY_ORDERID, null);
	    long PURCHASETIME  = pref.getLong(KEY_PACJAGENAME, 0L);
	    int PURCHASESTATE  = pref.getInt(KEY_PURCHASE_STATE, 0);
	    String TOKEN    = pref.getString(KEY_TOKEN, null);
	    String ORIGINAL = pref.getString(KEY_ORIGINAL, null);
	    String SIG      = pref.getString(KEY_SIG, null);
	    
	    String allData = "PAYLOAD:" + PAYLOAD + 
	    		"\n" + "ITEMTYPE:" + ITEMTYPE + "\n" + "ORDERID:" + ORDERID;
	    	
	    allData += "PURCHASE TIME:" + Long.toString(PURCHASETIME) +
	    		"\n" + "PURCHASE STATE:" + Integer.toString(PURCHASESTATE) +
	    		"\n" + "TOKEN:" + TOKEN + "\n" + "ORIGINAL:" + ORIGINAL + "\n" + "SIGNATURE:" + SIG ;
	    
	    return allData;
	}
	

	/**
	 * Handles Back only on key down and consumes the event; the key-up event and every other key
	 * go to the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				backToGame();
				return true;
			default:
				break;
			}
		}		
		return super.dispatchKeyEvent(event);
	}

	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// The transition flags are set just before this screen opens StreamingModeActivity or
		// WebViewContainerActivity. Any other leave broadcasts the stop-session action. The flags
		// are left for onPause to clear.
		if (transitToStreamingModeActivity == false && transitToWebView == false) {
			final String[] actions = new String[] { 
					"jp.co.sqex.game.ff13.stopStreamingSession" };
			
			for (final String action : actions) {
				final Intent intent = new Intent(action);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// A true flag means this pause comes from opening one of the known activities, so no stop
		// is sent; the flags are cleared here.
		if (transitToStreamingModeActivity == true || transitToWebView == true) {
			transitToStreamingModeActivity = false;
			transitToWebView = false;
		} else {
			final String[] actions = new String[] { 
					"jp.co.sqex.game.ff13.stopStreamingSession" };
			
			for (final String action : actions) {
				final Intent intent = new Intent(action);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On a normal return the resume action is broadcast; a set flag suppresses it once and is
		// then cleared.
		if (transitToStreamingModeActivity == true || transitToWebView == true) {
			transitToStreamingModeActivity = false;
			transitToWebView = false;
		} else {
			final String[] actions = new String[] { 
					"jp.co.sqex.game.ff13.resumeStreamingSession" };
			
			for (final String action : actions) {
				final Intent intent = new Intent(action);
				sendBroadcast(intent);
			}
		}
	}

	public void onClick(View v) {
		v.getId();
	}

	@SuppressWarnings("unchecked")
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		// Only keys from linkPreferenceKeyUrlMap have this listener, so the lookup uses those
		// keys; the user info string is appended as the notes value.
		String urlBase = (String) linkPreferenceKeyUrlMap.get(key);
		String url = urlBase + "ref=singleApp&notes=" + Game_user_info;
		transitToWebView = true;

		Intent intent = new Intent(getApplicationContext(), WebViewContainerActivity.class);
		intent.putExtra("intent_key_open_url", url);
		// Passes this activity's class as the screen to return to from the web view.
		intent.putExtra("intent_key_back_activity", getClass());

		transition(intent);
		
		return true;
	}
		
	/**
	 * Returning true accepts every change, so the new checkbox value is saved.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();

		if (key.equals(PREFERENCE_KEY_SHOW_GAMEPAD)) {
			boolean next = ((Boolean) newValue).booleanValue();
			setCheckBoxPreferenceResourcesToChangeFocusibility(next);
			return true;
		}

		return true;
	}

	/**
	 * Changing a row's layout resource restyles it the next time it is bound. Mode zero restyles
	 * all three checkboxes; any other mode restyles only vibration and fade-out, because gamepad
	 * mode was already disabled in onCreate.
	 */
	private void setCheckBoxPreferenceResourcesToChangeFocusibility(boolean flagShowGamepad) {
		String[] controllerPreferenceKeys = { 
				PREFERENCE_KEY_VIBRATION, 
				PREFERENCE_KEY_FADEOUT_GAMEPAD, 
				PREFERENCE_KEY_GAMEPAD_MODE };
		
		String[] showJoystickModePreferenceKeys = { 
				PREFERENCE_KEY_VIBRATION,
				PREFERENCE_KEY_FADEOUT_GAMEPAD };

		if (GamePad_mode_enable == 0)
		{
			for (String key : controllerPreferenceKeys) 
			{
				CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
				if (flagShowGamepad) {
					pref.setLayoutResource(R.layout.custom_checkbox_preference_layout_enable);
				} else {
					pref.setLayoutResource(R.layout.custom_checkbox_preference_layout_disable);
				}
			}
		}
		else
		{
			for (String key : showJoystickModePreferenceKeys) 
			{
				CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
				if (flagShowGamepad) {
					pref.setLayoutResource(R.layout.custom_checkbox_preference_layout_enable);
				} else {
					pref.setLayoutResource(R.layout.custom_checkbox_preference_layout_disable);
				}
			}
			findPreference(PREFERENCE_KEY_GAMEPAD_MODE);
		}
	}

	/**
	 * The flag is set before transition so that the callbacks run by startActivity and finish see
	 * it and skip the stop broadcast.
	 */
	private void backToGame() {
		transitToStreamingModeActivity = true;

		Intent intent = new Intent(getApplicationContext(), StreamingModeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		transition(intent);
	}

	/**
	 * Finishing right after startActivity keeps only one copy of this screen on the back stack.
	 */
	private void transition(Intent intent) {		
		startActivity(intent);
		finish();
	}

	/**
	 * Only END_GAME_DIALOG sets content. Yes finishes the activity, while Cancel or a back-out
	 * just dismisses the dialog; any other id returns an empty dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case END_GAME_DIALOG:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.main_event_proceeding_alert_title);
			builder.setMessage(R.string.main_event_proceeding_alert_message);
			builder.setPositiveButton(R.string.main_event_proceeding_alert_btn_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton(R.string.main_event_proceeding_alert_btn_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
			break;
		default:
			break;
		}

		return builder.create();
	}	
}
