package jp.co.synenex.game.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.co.synenex.game.app.MyFragmentActivity;
import jp.co.synenex.game.context.ErrorCodeManager;
import jp.co.synenex.game.nativeInterface.GCGamePad;

import unnamed.GamepadOverlayFragment;

import vn.ralrivo.vinabox.LoginNewActivity;
import vn.ralrivo.vinabox.R;

/**
 * Controller mode: the phone is the game pad of a game that plays on the paired set-top box.
 * ModeSelectActivity opens it with the game server the portal returned (extras hostname, port,
 * securitytoken and starttime, at most 5 s old). It opens the session with that server, shows the
 * pad and sends its inputs through the streaming screen's input handler; no picture and no sound
 * come to the phone. Back opens the settings (ControllerModePreferenceActivity), whose "back to
 * game" brings this screen to the front again (launchMode singleTask). The session ends with the
 * screen, or when the stop broadcast "jp.co.plala.game.stopControllerSession" arrives.
 */
public class ControllerModeActivity extends MyFragmentActivity {

	public static final String STOP_SESSION_BROADCAST_NAME = "jp.co.plala.game.stopControllerSession";
	private static final String LOCAL_SOCKET_NAME = "com.gcluster.gcclient.communicate";
	/** Longest time between the portal's answer and the session start, in ms. */
	private static final long START_TIMEOUT = 5000;

	private ViewGroup padView;
	private Thread clientThread = null;
	private boolean gameServerConnected = false;

	private final BroadcastReceiver stopSessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSession();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		padView = (ViewGroup) getLayoutInflater().inflate(R.layout.streaming_gamepad, null);
		setContentView(padView);
		// The standard pad; its view ids are resolved in the order the pad lists their names.
		String[][] names = new String[50][2];
		int count = GamepadOverlayFragment.collectStandardIds(this, this, padView, padView, names);
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = getResources().getIdentifier(names[i][0], names[i][1], getPackageName());
		}
		GamepadOverlayFragment.applyStandardLayout(ids);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		padView.setKeepScreenOn(true);

		IntentFilter filter = new IntentFilter(STOP_SESSION_BROADCAST_NAME);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(stopSessionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(stopSessionReceiver, filter);
		}

		startSession(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Back from the settings the intent has no server: the session goes on. A new server
		// replaces the session.
		if (intent.getStringExtra("hostname") != null) {
			stopSession();
			startSession(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean vibration = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean(ControllerModePreferenceActivity.PREFERENCE_KEY_VIBRATION, true);
		// The pad stays visible: no idle fade in controller mode.
		GamepadOverlayFragment.updateFadeConfig(false, vibration);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The pad is laid out now: measure its buttons and sticks.
			GamepadOverlayFragment.updateAnchors((ImageView) findViewById(R.id.streaming_capture_image), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GamepadOverlayFragment.handleTouchEvent(StreamingModeActivity.mHandler, event, true);
		return true;
	}

	@Override
	protected void onPressBackKey() {
		startActivity(new Intent(getApplicationContext(), ControllerModePreferenceActivity.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stopSessionReceiver);
		stopSession();
		super.onDestroy();
	}

	/**
	 * Opens the session with the server of the intent's extras on a client thread, or shows the
	 * error dialog when they are missing or too old.
	 */
	private void startSession(Intent intent) {
		Bundle bundle = intent.getExtras();
		String hostname = bundle != null ? bundle.getString("hostname") : null;
		int port = bundle != null ? bundle.getInt("port") : 0;
		String securitytoken = bundle != null ? bundle.getString("securitytoken") : null;
		long startTime = bundle != null ? bundle.getLong("starttime") : 0;
		if (hostname == null || port == 0 || securitytoken == null
				|| startTime < System.currentTimeMillis() - START_TIMEOUT) {
			displayErrorDialog();
			return;
		}
		showProgressDialog();
		GCGamePad.setLocalSocketName(LOCAL_SOCKET_NAME);
		GCGamePad.setServerAddress(hostname, port);
		GCGamePad.setSecurityToken(securitytoken);
		int sampleRate = 44100;
		int framesPerBuffer = 1024;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		String size = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		if (rate != null) {
			sampleRate = Integer.parseInt(rate);
		}
		if (size != null) {
			framesPerBuffer = Integer.parseInt(size);
		}
		GCGamePad.setOpenslesAudio(sampleRate, framesPerBuffer);
		clientThread = new Thread("ControllerClientThread") {
			@Override
			public void run() {
				GCGamePad.connectServer(ControllerModeActivity.this);
			}
		};
		clientThread.start();
	}

	private void stopSession() {
		if (clientThread != null) {
			GCGamePad.stopClient();
			clientThread = null;
		}
		GamepadOverlayFragment.stopIdleFade();
		gameServerConnected = false;
	}

	/** Called by the client thread once the session is open. */
	public void clientConnectedCallback() {
		gameServerConnected = true;
		// The game plays on the set-top box: the phone plays no sound.
		GCGamePad.AudioPause(1);
	}

	/** Called by the client thread when the game has started: the pad is ready. */
	public void renderCallback() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	/** Called by the client thread when the session has ended. */
	protected void onStopNativeThread() {
		final int endcode = GCGamePad.getServerSideCloseReason();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean wasConnected = gameServerConnected;
				stopSession();
				if (endcode == 1 || endcode == 6 || !wasConnected) {
					displayErrorDialog();
				} else {
					finish();
				}
			}
		});
	}

	/** The common error; its button goes back to the app's start page. */
	private void displayErrorDialog() {
		dismissProgressDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ErrorCodeManager.getCommonErrorTitle());
		builder.setMessage(ErrorCodeManager.getCommonErrorMessage());
		builder.setIcon(R.drawable.event);
		builder.setPositiveButton(getResources().getString(R.string.start_page), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(getApplicationContext(), LoginNewActivity.class));
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.create().show();
	}
}
