/*
 * Signs the user in over the shared socket connection, either with typed credentials or
 * automatically after an HTTP check. On the first resume it shows the Init spinner and posts
 * LoginNewConnectTask to run one second later. requestStepOne and requestStepTwo issue HTTP GETs
 * whose replies arrive in onResponse, which uses the shared step field to tell the two apart.
 * attemptLogin normalizes the phone number, hashes the password and sends a login request. Socket
 * events are subscribed only between onResume and onPause, and exitRequested makes onDestroy log
 * out, disconnect and exit the application.
 */
package vn.ralrivo.vinabox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.HttpResponse;

import com.google.android.gcm.GCMRegistrar;

import unnamed.RequestFactory;
import unnamed.SocketEvent;
import unnamed.SocketEventType;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.LoginNewReceiver;
import unnamed.LoginNewClickListener;
import unnamed.LoginNewActionClickListener;
import unnamed.LoginNewUiCallback;
import unnamed.LoginNewCallback;
import unnamed.LoginNewConnectTask;
import unnamed.LoginNewStateRunnable;
import unnamed.LoginPostTask;
import unnamed.HttpGetHelper;
import unnamed.HttpResponseCallback;
import unnamed.Hasher;
import unnamed.DialogUtils;
import unnamed.PrefStore;
import unnamed.StringUtils;

// Login lan dau: check xem lan dau login hay chua
public class LoginNewActivity extends NattyActivity implements TextView.OnEditorActionListener, HttpResponseCallback {

	private final String TAG = "LoginActivity";

	/**
	 * Task that posts the push registration id; onDestroy cancels it and clearRegisterTask drops
	 * the reference.
	 */
	private AsyncTask registerTask;
	private TextView titleView;
	private RelativeLayout loginLayout;
	private RelativeLayout registerLayout; 
	private ProgressBar progressBar;
	private EditText usernameField, passwordField;
	private Button loginButton, registerButton;
	private CheckBox rememberCheckBox;

	/**
	 * firstRun limits the delayed connect to the first resume; exitRequested decides whether
	 * onDestroy ends the session and the application.
	 */
	private boolean firstRun = true, exitRequested = false;
	/**
	 * Records which HTTP request is in flight, 0 for step one and 1 for step two. Because
	 * onResponse reads this one field, a second request started before the first reply would make
	 * that reply be read as the wrong step.
	 */
	private int step = 0;

	/**
	 * Format strings for String.format; requestStepOne fills one slot, and requestStepTwo fills
	 * two, in argument order.
	 */
	private final String stepOneUrl = "http://service.example/wapid/checkstepone?transid=%s";
	private final String stepTwoUrl = "http://service.example/wapid/getsp?transid=%s&username=%s";

	private final String titleFormat = "VinaBox %s";
	private String appVersion = "";

	/**
	 * Credentials of the last login attempt: the hashed password for a typed login, the values
	 * saved in preferences, or an empty password for the automatic number login.
	 */
	private String username = "", password = "";

	// Notifications
	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver messageReceiver = new LoginNewReceiver(this);

	static {
		// Loads the native library behind getMessage, getRegGame and getRegVinabox when the class
		// is initialized, so it is loaded before any of them is called.
		System.loadLibrary("myjni");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_new_activity);

		// views
		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.loginLayout = (RelativeLayout) findViewById(R.id.content);
		this.registerLayout = (RelativeLayout) findViewById(R.id.rl_btn_register);
		this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		this.usernameField = (EditText) findViewById(R.id.et_username);
		this.passwordField = (EditText) findViewById(R.id.et_password);
		this.rememberCheckBox = (CheckBox) findViewById(R.id.login_remember);

		// hien thi phien ban + tieu de
		this.appVersion = StringUtils.getVersionName(this.getApplicationContext(),
				LoginNewActivity.class);
		this.titleView.setText(String.format(titleFormat, this.appVersion));

		// login
		this.passwordField.setOnEditorActionListener(this);
		this.loginButton = (Button) findViewById(R.id.btn_login);
		this.loginButton.setOnClickListener(new LoginNewActionClickListener(this));
		
		// dang ky
		this.registerButton = (Button) findViewById(R.id.btn_register);
		this.registerButton.setOnClickListener(new LoginNewClickListener(this));
		
		
		// khoi tao pathPrefix
		AppConstants.pathPrefix = this.getMessage();
		// khoi tao pathExtra, pathSuffix
		AppConstants.pathExtra = this.getRegGame();
		AppConstants.pathSuffix = this.getRegVinabox();
		// test exit:
		final Intent startingInten = getIntent();
		// The EXIT extra lets another screen close the application through this activity. finish()
		// is called but the rest of onCreate still runs, and the flag makes onDestroy log out and
		// exit.
		exitRequested = startingInten.getBooleanExtra("EXIT", false);

		if (exitRequested) {
			finish();
		}

		GCMIntentService.setRegistrationListener(new LoginNewUiCallback(this));
		GCMIntentService.setErrorListener(new LoginNewCallback(this));
	}

	public static void onLoginRequested(LoginNewActivity activity) {
		activity.attemptLogin();
	}

	private void attemptLogin() {
		// dismiss keyboard
		hideKeyboard();

		// The checks run in order: both trimmed fields must be non-empty, then the normalized
		// username must be a phone number. Each failure shows a toast and returns with the form
		// still usable.
		final String user = this.usernameField.getText().toString().trim();
		final String pass = this.passwordField.getText().toString().trim();

		if (StringUtils.isEmpty(user) || StringUtils.isEmpty(pass)) {
			DialogUtils.showToast(getApplicationContext(),
					this.getString(R.string.login_error_empty));

			return;
		}

		// tra ve so dien thoai
		if (!StringUtils.isPhoneNumber(StringUtils.normalizePhone(usernameField.getText()
				.toString()))) {
			DialogUtils.showToast(getApplicationContext(),
					this.getString(R.string.login_error_us));

			return;
		} else {

			this.updateViewState(LoadState.Loading);

			this.username = StringUtils.normalizePhone(user);
			// Only the hash is kept in password and sent in the login request.
			this.password = Hasher.hash(pass);

			// ban yeu cau dang nhap
			this.connection.send(RequestFactory.createLogin(
					"vinabox2", username, password));
		}
	}

	// =============================================
	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are added here and removed in onPause, so connection and login events reach
		// this screen only while it is in the foreground.
		if (this.connection != null) {
			System.err.println("-----------------addEventHandler");

			this.connection.addEventListener(SocketEventType.CONNECTION, this);
			this.connection.addEventListener(SocketEventType.LOGIN_SUCCESS, this);
		}
		// update UI
		if (firstRun) {
			// Init hides the form behind the spinner. The connect task is posted with a 1000 ms
			// delay on a Handler created on the main thread, so it also runs there.
			this.updateViewState(LoadState.Init);
			firstRun = false;

			new Handler().postDelayed(new LoginNewConnectTask(this), 1000);
		}
	}

	@Override
	protected void onPause() {
		StringUtils.trace();
		super.onPause();

		// remove dispatcher
		if (this.connection != null) {
			this.connection.removeEventListener(SocketEventType.CONNECTION, this);
			this.connection.removeEventListener(SocketEventType.LOGIN_SUCCESS, this);
		}
	}

	@Override
	public void onDestroy() {
		if (registerTask != null) {
			registerTask.cancel(true);
		}
		try {
			// unregisterReceiver throws if registerForPush never registered the receiver, and the
			// exception is caught here so teardown continues.
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		StringUtils.trace();

		// Only an exit request sends a logout and disconnects before the application exits; a
		// normal destroy leaves the connection open.
		if (exitRequested) {
			if (connection != null) {
				connection.send(RequestFactory.createLogout());
				connection.disconnect();
			}

			StringUtils.exitApplication();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;

		// Only the first press of Back (repeat count 0) marks the exit and finishes; repeats from
		// a held key and all other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitRequested = true;
			finish();
		} else {
			back = super.onKeyDown(keyCode, event);
		}

		return back;
	}

	// ====================API CALLS========================
	public static void applyViewState(LoginNewActivity activity, LoadState state) {
		activity.updateViewState(state);
	}

	/**
	 * Init and Loading look the same: spinner shown, form and register button hidden. Loaded
	 * reverses this, and Empty changes nothing.
	 */
	private void updateViewState(final LoadState state) {
		System.err.println("-----------------view state");

		if (LoadState.Init.equals(state)) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.loginLayout.setVisibility(View.INVISIBLE);
			this.registerLayout.setVisibility(View.INVISIBLE);

		} else if (LoadState.Loading.equals(state)) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.loginLayout.setVisibility(View.INVISIBLE);
			this.registerLayout.setVisibility(View.INVISIBLE);

		} else if (LoadState.Loaded.equals(state)) {
			this.progressBar.setVisibility(View.INVISIBLE);
			this.loginLayout.setVisibility(View.VISIBLE);
			this.registerLayout.setVisibility(View.VISIBLE);
		} else if (LoadState.Empty.equals(state)) {

		}
	}

	public static void requestStepOne(LoginNewActivity activity, String phone) {
		System.err.println("-----------------stepOne");

		// step is set before fetching so that onResponse reads the reply as step one.
		final String url = String.format(activity.stepOneUrl, phone);
		StringUtils.trace();

		activity.step = 0;
		HttpGetHelper.fetch(url, activity);
	}

	public static void requestStepTwo(LoginNewActivity activity, String phone,
			String signature) {
		final String url = String.format(activity.stepTwoUrl, phone, signature);
		// Marks the reply that follows as step two; the phone and signature fill the two slots of
		// stepTwoUrl in that order.
		activity.step = 1;

		HttpGetHelper.fetch(url, activity);
	}

	@Override
	public final void onServiceError(SocketEvent e) {
		System.err.println("-----------------handleEventSocket");
		// ghi de cho login
		super.onServiceError(e);

		// runOnUiThread runs the state update at once on the UI thread, or posts it there from any
		// other thread.
		this.runOnUiThread(new LoginNewStateRunnable(this, e));
	}

	@Override
	public final void onResponse(HttpResponse response) {
		try {
			System.err.println("------------HTTP REQUEST-Step: " + step
					+ ", result = ");
			// If reading the body throws, the catch below shows the form again so the user can log
			// in by hand.
			final String result = StringUtils.readStream(response
					.getEntity().getContent());
			StringUtils.trace();
			System.err.println("------------HTTP REQUEST-Step: " + step
					+ ", result = " + result);

			switch (step) {
			case 0:
				// A body starting with "0" logs in with the number the connection reports and an
				// empty password. Otherwise the credentials saved under "us" and "pw" are used,
				// and if either is missing the form and a warning are shown instead. For example,
				// body "1" with both values saved sends a login with them.
				if (result.startsWith("0")) {
					this.username = this.connection.getPhoneNumber();
					this.password = "";

					// ban yeu cau dang nhap
					this.connection.send(RequestFactory.createLogin(
							"vinabox2", this.connection.getPhoneNumber(), ""));
				} else {
					// lay trong cookie ra
					username = PrefStore.getString(getApplicationContext(),
							"us", "");
					password = PrefStore.getString(getApplicationContext(),
							"pw", "");

					// neu cai dat trong cookie bi mat
					if (StringUtils.isEmpty(username)
							|| StringUtils.isEmpty(password)) {
						this.updateViewState(LoadState.Loaded);
						DialogUtils.showDialog(this,
								this.getString(R.string.warning_title),
								this.getString(R.string.warning_user_password),
								this.getString(R.string.button_close_exit));
					} else {
						this.connection.send(RequestFactory
								.createLogin("vinabox2",
										username, password));
					}

				}
				break;
			case 1:
				// Step two always reveals the form; a body starting with "0" adds a warning dialog
				// and one starting with "2" a toast, while any other body adds nothing.
				this.updateViewState(LoadState.Loaded);

				if (result.startsWith("0")) {
					DialogUtils
							.showDialog(this,
									this.getString(R.string.warning_title),
									this.getString(R.string.warning_register_to_service),
									this.getString(R.string.button_close_exit));
				} else if (result.startsWith("2")) {
					DialogUtils
							.showToast(this.getApplicationContext(),
									this.getString(R.string.warning_another_fee));
				}
				break;
			}
		} catch (Exception e) {
			// invalidate response
			this.updateViewState(LoadState.Loaded);
		}

	}

	@Override
	public final void onError() {
		// Called when the HTTP fetch fails; it shows a dialog but leaves the view state unchanged.
		DialogUtils.showDialog(
				this,
				this.getString(R.string.warning_title),
				this.getString(R.string.warning_invalid_response),
				this.getString(R.string.button_close_exit));
	}

	// =============================================
	public static void dismissKeyboard(LoginNewActivity activity) {
		activity.hideKeyboard();
	}

	private void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.usernameField.getWindowToken(),
				0);
		imm.hideSoftInputFromWindow(this.passwordField.getWindowToken(),
				0);
	}

	public static void registerForPush(LoginNewActivity activity) {
		// The checks throw UnsupportedOperationException, first for an API level below 8 and then
		// for a missing com.google.android.gsf package; the exceptions propagate to the caller.
		int version = android.os.Build.VERSION.SDK_INT;
		if (version < 8)
			throw new UnsupportedOperationException(
					"Device must be at least API Level 8 (instead of "
							+ version + ")");

		final PackageManager packageManager = activity
				.getPackageManager();
		try {
			packageManager.getPackageInfo(
					"com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException(
					"Device does not have package com.google.android.gsf");
		}

		GCMRegistrar.checkManifest(activity);
		// The receiver is registered before the id is checked, so it is in place in both branches
		// below.
		activity.registerReceiver(activity.messageReceiver,
				new IntentFilter("vn.ralrivo.vinabox.DISPLAY_MESSAGE"));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(activity);

		// Check if regid already presents
		if (regId.equals("")) // Register with GCM
		{
			GCMRegistrar.register(activity,
					new String[] { "YOUR_GCM_SENDER_ID" });
		} else {
			// Device is already registered on GCM Server

			// Register on our server
			activity.registerTask = new LoginPostTask(activity,
					activity, regId);
			activity.registerTask.execute(new Void[] { null, null, null });
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only this one action code triggers a login, and returning true for it consumes the
		// event; other codes fall through to the default handling.
		if (6 == actionId) {
			attemptLogin();
			handled = true;
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// The default handling already finishes the activity; the flag set afterwards still counts
		// because onDestroy runs later and reads it.
		super.onBackPressed();
		exitRequested = true;
		finish();
	}

	/**
	 * Implemented in the native library loaded by the static block; onCreate stores the results of
	 * these three methods in AppConstants.
	 */
	public native String getMessage();

	public native String getRegGame();

	public native String getRegVinabox();

	public static void clearRegisterTask(LoginNewActivity activity) {
		activity.registerTask = null;
	}

	public static EditText getUsernameField(LoginNewActivity activity) {
		return activity.usernameField;
	}

	public static CheckBox getRememberCheckBox(LoginNewActivity activity) {
		return activity.rememberCheckBox;
	}

	public static void setExitRequested(LoginNewActivity activity) {
		activity.exitRequested = true;
	}

	public static String getUsername(LoginNewActivity activity) {
		return activity.username;
	}

	public static String getPassword(LoginNewActivity activity) {
		return activity.password;
	}
}
