/*
 * Runs a screen that launches a streaming game for the OfferItem passed in the intent, and lets
 * the user switch to a controller session by pairing code. onCreate restores a saved server index
 * and session code from default SharedPreferences; each onResume broadcasts stop requests, waits
 * one second and calls startGame, which formats a launch URL and hands it to a GCClientAPI thread.
 * The Btn_code_done handler decodes an 8-digit pairing code into a server index and checks it
 * through GCPairingCodeAPI, or reconnects with the saved session. startPairing, startclient and
 * multipleErrordisp take a session code, a connection target or an error key and act on them; this
 * class does not call them itself. Static fields selectMode, mServerNo and mSession_code carry
 * state between these steps, and selectMode picks the activity startclient opens.
 */
package jp.co.synenex.game.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;

import jp.co.synenex.game.R;
import jp.co.synenex.game.api.GCClientAPI;
import jp.co.synenex.game.api.GCPairingCodeAPI;
import jp.co.synenex.game.app.MyFragmentActivity;
import jp.co.synenex.game.context.SharedStbPreference;

import unnamed.DialogBuilder;
import unnamed.DialogCallback;
import unnamed.ErrorLogger;
import unnamed.AppConstants;
import unnamed.OfferItem;
import unnamed.ShuffleTable;
import unnamed.StringUtils;

/**
 * モード選択ページ
 *
 */
public class ModeSelectActivity extends MyFragmentActivity implements View.OnClickListener {

	/**モード選択経由のプリファレンス用・固有名*/
	protected static final String PREFERENCE_KEY_SESSION = "select_mode_session_key";
	/**
	 * Holds mServerNo, an index into SERVER_PATH, next to the session code; startPairing writes
	 * both keys and the back button removes both.
	 */
	protected static final String PREFERENCE_KEY_URLNO = "select_mode_urlno_key";

	private static final String TAG = "modeselect";
	
	/**
	 * True after the back button, so an empty or short code entry shows an error instead of
	 * reconnecting with the old session; startPairing sets it back to false.
	 */
	boolean selectMode_controller_mode = false;

	/**
	 * Shared spinner, shown before network requests and dismissed by the error dialogs, onResume
	 * and multipleErrordisp; it cannot be cancelled by the user.
	 */
	ProgressDialog pd;
	/**
	 * Static, so the session code and server index outlive this activity instance; -1 marks that
	 * no server has been chosen.
	 */
	static String mSession_code = "";
	static int mServerNo = -1;
	private static GCPairingCodeAPI mGCPairingCode;
	ConnectivityManager cm;
    static GCClientAPI mGCClientThread;
	private static final String USER_NAME = "testuser01";
	private static final String NETWORKBANDWIDTHKBPS = "7000";
	private static final String TVHDMIDISPLAYMODE = "1080I60";
	private static final String OPERATOR = "mars";
	private static final String CLIENT_PROFILE = "android";

	Handler mHandler;

	private static final String STREAMINGSERVER_PATH = "https://stream-server.example:8443";
	
	/**
	 * Takes seven %s values in order: householdId, deviceId, clientIpAddress, clientProfileBase,
	 * startGameName, playTimeLimit and operatorManagedPurchaseId; startGame prefixes it with
	 * AppConstants.pathPrefix.
	 */
	private static final String STREAMING_PATH_2_MINI = "method=launchPortal&householdId=%s&deviceId=%s"
			+ "&firmwareVersion=1.00&operator=mars&clientIpAddress=%s&clientProfileBase="
			+ "%s&networkBandwidthKbps=6000&networkConnectionType=FIBER&tvHdmiDisplayMode=1080I60"
			+ "&ipType=ipv4"
			+ "&operatorSpecificParameters=startScreenId:;startGameName:;parentalLockLevel:;needPin:;terminalId:;adminFlag:;flag1:;webId:;"
			+ "&type=xml" + "&startGameName=%s"
			+ "&startGameDirectly=true&playTimeLimit=%s&gamePlayType=PURCHASE&slotId=0&operatorManagedPurchaseId=%s";
	
	private static final String CONTROLLER_PATH = "/portaluserdb/backendAPI.php?"
			+ "method=getActiveSessions"
			+ "&householdId=%s"
			+ "&deviceId=%s"
			+ "&type=xml"
			+ "&";

	private static final String CHECKPAIRINGCODE_PATH = "/launchportal/virtualGamepad/checkPairingCode.php?pairingCode=%s";

	private static final String VIRTUALGAMEPADCONNECT_PATH = "/launchportal/virtualGamepad/VirtualGamepadConnect.php?accessToken=%s";

	/**
	 * Indexed by mServerNo; the pairing and reconnect URLs are built by appending a path to the
	 * entry chosen.
	 */
	static String[] SERVER_PATH = {
			"https://test.portal.example:8443",
			"https://dummy/",
			"https://phone.portal.example:8443",
	};

	/**
	 * Maps a decoded pairing-code tail to a SERVER_PATH index by position: tail 0 gives index 0, 5
	 * gives 1 and 9 gives 2.
	 */
	private static int[] SERVER_NO_TABLE = {
		 0,
		 5,
		 9,
	};
	
	private static int selectMode = 0;
	/**
	 * A fresh table is made in each onCreate; its head and tail are reset to -1 before every
	 * decode, so a negative tail means the code was rejected.
	 */
	private static ShuffleTable mPairing;
	
	private OfferItem selectedItem;
	/**
	 * Calling finish() inside onCreate makes Android skip onStart and onResume, so startGame never
	 * runs with a null selectedItem.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m_select_mode);
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// 選択されたタイトル
		selectedItem = (OfferItem)getIntent().getSerializableExtra("item");
		if (selectedItem == null) {
			finish();
		}

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		mPairing = new ShuffleTable();
		
		SharedPreferences selectModePreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mServerNo = selectModePreferences.getInt(PREFERENCE_KEY_URLNO,   -1);
		mSession_code = selectModePreferences.getString(PREFERENCE_KEY_SESSION, "");					

		mHandler = new Handler();
	}

	/*
	 * レジューム
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so each resume starts a new game launch.
		super.onResume();

		// 他のセッション停止
		String[] INTENT_STOP_SESSIONS =
		{
			"jp.co.plala.game.stopControllerSession",
			"jp.co.sqex.game.ff13.stopStreamingSession",
		};
		// Sends one broadcast per action so other sessions can stop before the new launch.
		for (String actionName : INTENT_STOP_SESSIONS) {
			Intent intent = new Intent(actionName);
			sendBroadcast(intent);
		}
		try {
			// Blocks the main thread for one second after the broadcasts, before the launch
			// request goes out.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			ErrorLogger.log(e);
		}

		// プログレスダイアログを強制的に閉じる
		pd.dismiss();

		startGame();
	}

	/**
	 * Returns true when an active network exists; otherwise dismisses the spinner, shows a
	 * no-connection dialog and returns false, so callers skip their request.
	 */
	private boolean onNetworkErrorBoolean() {
		if (cm.getActiveNetworkInfo() == null) {
			// デバイスネットワーク接続なし
			AlertDialog.Builder builder = new AlertDialog.Builder(ModeSelectActivity.this);
			builder.setTitle(R.string.error);
			builder.setMessage(R.string.no_connection);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			AlertDialog alert = builder.create();

			pd.dismiss();
			alert.show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		// Read once per click; only the obtain branch uses it, as the timestamp query value.
		long liStartTimer = System.currentTimeMillis();


		switch (v.getId()) {

		case R.id.Btn_code_back:
			{
				// Clears the stored session so the next onCreate restores -1 and an empty code,
				// then shows the code field again for a new pairing code.
				SharedPreferences mGCPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				SharedPreferences.Editor e = mGCPreferences.edit();
				e.remove(PREFERENCE_KEY_SESSION);
				e.remove(PREFERENCE_KEY_URLNO);
				e.commit();

				((Button) findViewById(R.id.Btn_code_back)).setVisibility(View.INVISIBLE);

				mServerNo = -1;
	    		mSession_code = "";
	    		selectMode_controller_mode = true;
				EditText code_num = (EditText)findViewById(R.id.Edittext_code);
				code_num.setText("");
				code_num.setVisibility(View.VISIBLE);

				Button code_done = (Button) findViewById(R.id.Btn_code_done);
				code_done.setText("OK");
			}
			break;		

			
			
			
		case R.id.Btn_code_done:
			// Selects controller mode, so a later startclient opens ControllerModeActivity.
			if (onNetworkErrorBoolean() == true) {
				// ネットワーク接続OK
				selectMode = 1;
				EditText code_num = (EditText) findViewById(R.id.Edittext_code);
				String code_num_ = code_num.getText().toString();
							if (!(code_num_.isEmpty()) && (code_num_.length() == 8)) {
				// ペアリングコードが入力されている
				pd.show();
						// Exactly 8 characters are required, so the value fits in an int; a
						// leading zero is lost here, so "01234567" becomes 1234567.
						int iPairingCode = Integer.parseInt(code_num_);
						{
							int digits[] = new int[8];
							// The check reduces the code with its last two digits zeroed modulo 97
							// and expects 98 minus the remainder as those digits: for 12345676,
							// 12345600 mod 97 is 22 and 98 - 22 = 76, so it passes and decoding
							// proceeds.
							mPairing.head = -1;
							mPairing.tail = -1;
							// 下2桁のチェックディジットが正しい場合のみ、コードを復号して head と tail を得る
							if (98 - (((iPairingCode / 100) * 100) - ((((iPairingCode / 100) * 100) / 97) * 97)) == iPairingCode - ((iPairingCode / 100) * 100)) {
								{
									// Splits the code into digits, least significant first: digits[0]
									// is the ones digit and digits[7] the leading one.
									int i = iPairingCode;
									for (int k = 0; k < 8; k++) {
										digits[k] = i - ((i / 10) * 10);
										i = (i / 10);
									}
								}
								// Runs 23 rounds over digits 7 down to 2. Each step pairs a digit
								// with its neighbour, with digit 7 wrapping to digit 2, and looks
								// up values[ai + aj * 10]. The result's ones digit goes back to
								// digits[k] and its tens digit to the neighbour. The index stays in
								// 0..99 only while every table entry is in 0..99. The check digits
								// digits[0] and digits[1] are never changed.
								for (int j = 0; j < 23; j++) {
									for (int k = 7; k >= 2; k--) {
										int ai = digits[k];
										int aj = digits[(k + 1) < 8 ? (k + 1) : 2];
										int l = mPairing.values[ai + aj * 10];
										digits[k] = l - ((l / 10) * 10);
										digits[(k + 1) < 8 ? (k + 1) : 2] = l / 10;
									}
								}
								{
									// Reads digits[7] down to digits[4] as a decimal number, so
									// digits 1, 2, 3, 4 there give head 1234.
									int n = 0;
									for (int k = 0; k < 4; k++) {
										n = n * 10 + digits[7 - k];
									}
									mPairing.head = n;
								}
								{
									// Reads digits[3] then digits[2], so tail is always within
									// 0..99 after a passed check.
									int n = 0;
									for (int k = 0; k < 2; k++) {
										n = n * 10 + digits[3 - k];
									}
									mPairing.tail = n;
								}
							}
						}

						// 正常判定
						if (mPairing.tail >= 0) {
							// Searches SERVER_NO_TABLE for tail; a tail of 9 gives mServerNo 2,
							// and a tail not in the table leaves -1 and shows the session error.
							mServerNo = -1;
							for (int i = 0, n = SERVER_NO_TABLE.length; i < n; i++) {
								if (SERVER_NO_TABLE[i] == mPairing.tail) {
									mServerNo = i;
									break;
								}
							}
							if (mServerNo < 0) {
								// 該当するサーバなし
								AlertDialog.Builder builder = new AlertDialog.Builder(ModeSelectActivity.this);
								builder.setTitle(R.string.error);
								builder.setMessage(R.string.session_error);
								builder.setIcon(android.R.drawable.ic_dialog_alert);
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										return;
									}
								});
								AlertDialog alert = builder.create();

								pd.dismiss();
								alert.show();
								return;
							}
						} else {
							// 不正な値
							AlertDialog.Builder builder = new AlertDialog.Builder(ModeSelectActivity.this);
							builder.setTitle(R.string.error);
							builder.setMessage(R.string.session_error);
							builder.setIcon(android.R.drawable.ic_dialog_alert);
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							});
							AlertDialog alert = builder.create();

							pd.dismiss();
							alert.show();
							return;
						}
						// Formats the integer code, so any leading zero is dropped from the
						// pairingCode parameter.
						String getUrl = SERVER_PATH[mServerNo];
						getUrl += String.format(CHECKPAIRINGCODE_PATH,
								iPairingCode);
						// Runs the pairing-code check on its own thread; the spinner shown above
						// stays up until a callback dismisses it.
						mGCPairingCode = new GCPairingCodeAPI(this);
						mGCPairingCode.setStartData(getUrl);
						mGCPairingCode.start();

				} else { 

					// Reconnects with the session code and server number restored in onCreate or
					// set by startPairing. After the back button this flag is true, or with no saved
					// server number (-1), and an error is shown instead.
					if (!selectMode_controller_mode && mServerNo >= 0) { 
						// セッションコード、URL番号
						String getUrl = SERVER_PATH[mServerNo];
						getUrl += String.format(
								VIRTUALGAMEPADCONNECT_PATH,
								mSession_code);
						// Reuses the session code and server index as they stand, with no new
						// pairing.
						pd.show();
						mGCClientThread = new GCClientAPI(this);
						mGCClientThread.setStartData(getUrl);
						mGCClientThread.start();
					} else { // ペアリングコードエラー
						AlertDialog.Builder builder = new AlertDialog.Builder(ModeSelectActivity.this);
						builder.setTitle(R.string.error);
						builder.setMessage(R.string.session_error);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						builder.create().show();
					}
				}				
			}
			break;

		case R.id.Btn_code_obtain:
			if (onNetworkErrorBoolean() == true) {
				// ネットワーク接続OK
				selectMode = 1;
				// セッションコード フェッチ
				String getUrl = SERVER_PATH[0];
						// Always uses the first server, with USER_NAME as both householdId and
						// deviceId; the path ends in "&", so the timestamp is appended as its own
						// parameter.
						getUrl += String
								.format(CONTROLLER_PATH,
										USER_NAME, USER_NAME);
				getUrl += ("timestamp=" + liStartTimer);

				mGCClientThread= new GCClientAPI(this);
				mGCClientThread.setStartData(getUrl);
				mGCClientThread.start();
			}
			break;

		case R.id.select_logout_btn:

			// Only the positive button logs out; the negative button and cancelling do nothing.
			DialogBuilder builder = new DialogBuilder();
			builder.titleId = R.string.dialog_title_logout;
			builder.messageId = R.string.dialog_message_logout;
			builder.icon = android.R.drawable.ic_dialog_alert;
			builder.positiveTextId = R.string.ok;
			builder.negativeTextId = R.string.cancel;
			builder.callback = new DialogCallback() {
				@Override
				public void onDialogClicked(String func, Bundle data, int which,
						boolean checked) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						logout();
						break;
					default:
						break;
					}
					}
				@Override
				public void onDialogCancelled(String func, Bundle data) {
				}
			};
			builder.build().show(getSupportFragmentManager(), "dialog");
			break;

		}
	}

	/**
	 * ペアリング 同期実行処理
	 */
	public void startPairing(String session_code) {
		// Relies on mServerNo having been set by the pairing-code lookup, since the reconnect URL
		// and the saved index both use it.
		mSession_code = session_code;
		// Created on the calling thread but started inside the posted runnable, after the view and
		// preference updates.
		mGCClientThread = new GCClientAPI(this);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mGCPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				// Turns the OK button into a Controller button and reveals the back button, so the
				// same button now reconnects with the stored session.
				selectMode_controller_mode = false;
				// [OK]　⇒　[Controller]

				((EditText) findViewById(R.id.Edittext_code)).setVisibility(View.INVISIBLE);
				((Button) findViewById(R.id.Btn_code_back)).setVisibility(View.VISIBLE);

				Button code_done = (Button) findViewById(R.id.Btn_code_done);
				code_done.setText("Controller");

				// セッション情報を記録
				SharedPreferences.Editor e = mGCPreferences.edit();
				// Persisted so a later onCreate restores the session and server without a new
				// pairing code.
				e.putString(PREFERENCE_KEY_SESSION, mSession_code);
				e.putInt(PREFERENCE_KEY_URLNO, mServerNo);
				e.commit();

				String getUrl = SERVER_PATH[mServerNo];
				getUrl += String.format(VIRTUALGAMEPADCONNECT_PATH,
						mSession_code);
				mGCClientThread.setStartData(getUrl);
				mGCClientThread.start();
			}
		});
	}

	/**
	 * コントローラ起動
	 * 
	 * @param hostname
	 * @param portnum
	 * @param token
	 */
	public void startclient(String hostname, int portnum, String token) {

		// 接続先・返す
 		Intent intent = new Intent();

		// ストリーミングかコントローラか
		if (selectMode == 0) {
			// selectMode is 0 after startGame and 1 after the done or obtain buttons.
			intent.setClass(this, StreamingModeActivity.class);
		} else {
			intent.setClass(this, ControllerModeActivity.class);
		}

		// Sent along as the start time, taken just before the next activity is launched.
		long startTime = System.currentTimeMillis();

		// 接続情報を渡す
		intent.putExtra("hostname", hostname);
		intent.putExtra("port", portnum);
		intent.putExtra("securitytoken", token);
		intent.putExtra("starttime", startTime);
		// The household the session was launched for: the settings show it as the user information.
		intent.putExtra("userinfo", getHouseHoldId());

		
		// Opens the mode activity in a new task, clearing activities above it, then closes this
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 呼び出し
		startActivity(intent);
		finish();
	}

	AlertDialog.Builder multipleErrorBuilder = null;

	/**
	 * エラーダイアログ表示
	 */
	public void multipleErrordisp(final String method) {
		// Only one error dialog at a time: while a builder exists, later calls do nothing until OK
		// or cancel sets it back to null.
		if (multipleErrorBuilder == null) {
			multipleErrorBuilder = new AlertDialog.Builder(ModeSelectActivity.this);
		multipleErrorBuilder.setTitle(R.string.error);
		multipleErrorBuilder.setIcon(android.R.drawable.ic_dialog_alert);

			// Each key maps to a string resource; any other key leaves the dialog without a
			// message.
			if (method == "no_connection") {
			multipleErrorBuilder.setMessage(R.string.no_connection);
			} else if (method == "session_error") {
			multipleErrorBuilder.setMessage(R.string.session_error);
			} else if (method == "network_error") {
			multipleErrorBuilder.setMessage(R.string.network_error);
			} else if (method == "unreachable_error") {
			multipleErrorBuilder.setMessage(R.string.unreachable_error);
			} else if (method == "unknown_server") {
			multipleErrorBuilder.setMessage(R.string.unknown_server);
			} else if (method == "unknown_response") {
			multipleErrorBuilder.setMessage(R.string.unknown_response);
			} else if (method == "portal_error") {
			multipleErrorBuilder.setMessage(R.string.portal_error);
			}

			// Posted through mHandler so the spinner and dialog are handled on the thread that
			// created the Handler in onCreate.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
		multipleErrorBuilder.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
							multipleErrorBuilder = null;
				}
			});
		multipleErrorBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
							multipleErrorBuilder = null;
			}
		});

		pd.dismiss();
		multipleErrorBuilder.create().show();
		}
			});
		}
	}

	@Override
	public void onPressBackKey() {
		finish();
	}

	/**
	 * ログアウト
	 */
	final void logout() {
		// Removes the stored streaming token and closes this screen.
		SharedStbPreference sharedPrefs = SharedStbPreference.getInstance();
		String token = sharedPrefs.getStreamingToken();

    	// ストリーミングトークンを削除
    	SharedStbPreference.getInstance().removeStreamingToken();
    	finish();
	}

	/**
	 * 遷移
	 */
	private void transition(Intent i) {
		// Starts the given intent and closes this screen.
		startActivity(i);
		finish();
	}

	/**
	 * 渡された情報を元にURLを生成し、ゲームを起動する
	 *
	 *
	 */
	private void startGame() {
		long liStartTimer = System.currentTimeMillis();

		// Sets streaming mode so startclient opens StreamingModeActivity for the response to this
		// launch.
		selectMode = 0; // ストリーミングモード

		// ホームID・端末IP・デバイス種別・タイトル・購入IDから起動URLを生成
		String getUrl = AppConstants.pathPrefix + STREAMING_PATH_2_MINI;

		String getuserID = getHouseHoldId();
		String getIpAddress = getIpAddress();

		// The IP address fills both deviceId and clientIpAddress; clientProfileBase comes from
		// getDeviceModel, playTimeLimit is "-1", and the title and licenseId are URL-encoded.
		getUrl = String.format(getUrl, getuserID, getIpAddress, getIpAddress,
				URLEncoder.encode(this.getDeviceModel()),
				URLEncoder.encode(selectedItem.title),
				"-1",
				URLEncoder.encode(selectedItem.licenseId)
		);

		mGCClientThread = new GCClientAPI(this);
		mGCClientThread.setStartData(getUrl);
		mGCClientThread.start();
	}
	
	/**
	 * Formats the Wi-Fi int address as dotted text; if any call throws, the preset literal is
	 * returned instead.
	 */
	private String getIpAddress() {
		String toReturn = "172.24.148.201";
		try {
			final WifiManager manager =
				 (WifiManager) getSystemService(WIFI_SERVICE);
			final WifiInfo wifiInfo = manager.getConnectionInfo();
			toReturn = Formatter.formatIpAddress(wifiInfo.getIpAddress());
		} catch (Exception e) {}

		return toReturn;
	}
	
	public String getDeviceModel() {
		return CLIENT_PROFILE;
	}
	
	/**
	 * Avoids repeating the maker: model "Pixel 7" with maker "Google" gives "Google Pixel 7",
	 * while a model beginning with its maker is capitalized alone.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;	
		}
	}
	/**
	 * Uppercases the first letter after the start or after whitespace and keeps other characters,
	 * so "samsung galaxy" gives "Samsung Galaxy" and "1abc" gives "1Abc"; empty input is returned
	 * unchanged.
	 */
	private String capitalize(String s) {
		if (StringUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	/**
	 * Prefixes the user code with "vb_"; the same value fills the launch URL and the "userinfo"
	 * extra.
	 */
	private String getHouseHoldId() {
		return "vb_" + AppConstants.userInfo.code;
	}

}
