/*
 * Shows the controller-mode settings screen, built from a preference XML with a header holding a
 * back-to-game button and an end-game button. Each link preference maps to a URL that opens in
 * WebViewContainerActivity, which is told to return to this class. The Back key and the back
 * button return to ControllerModeActivity. End-game asks first, then broadcasts two stop actions
 * and goes to ModeSelectActivity. Two flags mark the transitions this screen starts itself, so
 * that onUserLeaveHint can tell them from other ways of leaving, and every transition also
 * finishes this activity.
 */
package jp.co.synenex.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.PackageUtils;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * リモートモード時のゲーム設定Activity.
 *
 */
public class ControllerModePreferenceActivity extends PreferenceActivity
		implements Preference.OnPreferenceClickListener, View.OnClickListener {

	/** バイブレーションのチェックボックス */
	protected static final String PREFERENCE_KEY_VIBRATION = "controller_vibration_checkbox_key";

	/** リンク付きの各項目のキー */
	private static final String PREFERENCE_KEY_LINK_ABOUT_HIKARI_TV = "controller_preference_link_about_hikari_tv";
	private static final String PREFERENCE_KEY_LINK_HELP = "controller_preference_link_help";
	private static final String PREFERENCE_KEY_LINK_INQUIRY = "controller_preference_link_inquiry";
	private static final String PREFERENCE_KEY_LINK_PRIVACY_POLICY = "controller_preference_link_privacy_policy";
	private static final String PREFERENCE_KEY_LINK_SERVICE_POLICY = "controller_preference_link_service_policy";
	private static final String PREFERENCE_KEY_LINK_SPECIFIED_COMMERCIAL_TRANSACTION_ACT = "controller_preference_link_specified_commercial_transaction_act";

	/** バージョン情報のキー */
	private static final String PREFERENCE_KEY_VERSION = "controller_preference_version";

	/** ゲーム終了の確認ダイアログ */
	private static final int END_GAME_DIALOG = 1;

	/** Activity遷移フラグ(ゲームActivityへ) */
	private boolean transitToGameActivity;
	/** Activity遷移フラグ(WebViewContainerActivityへ) */
	private boolean transitToWebView;

	/** リンク各項目のキーとURLのマップ */
	private HashMap linkPreferenceKeyUrlMap = new HashMap() {
		// The anonymous HashMap subclass is Serializable, so it declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;

		{
			// The instance initializer fills six entries, and each key must exist in
			// game_controller_preferences, because onCreate calls setOnPreferenceClickListener on
			// each found preference without a null check.
			put(PREFERENCE_KEY_LINK_ABOUT_HIKARI_TV, WebViewContainerActivity.URL_ABOUT_HIKARI_TV_GAME);
			put(PREFERENCE_KEY_LINK_HELP, WebViewContainerActivity.URL_HELP);
			put(PREFERENCE_KEY_LINK_INQUIRY, WebViewContainerActivity.URL_INQUIRY);
			put(PREFERENCE_KEY_LINK_PRIVACY_POLICY, WebViewContainerActivity.URL_PRIVACY_POLICY);
			put(PREFERENCE_KEY_LINK_SERVICE_POLICY, WebViewContainerActivity.URL_SERVICE_POLICY);
			put(PREFERENCE_KEY_LINK_SPECIFIED_COMMERCIAL_TRANSACTION_ACT, WebViewContainerActivity.URL_SPECIFIED_COMMERCIAL_TRANSACTION_ACT);
		}
	};

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウトの設定
		LinearLayout baseLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.pad_preference_layout, null);
		setContentView(baseLayout);

		// PreferenceファイルからPreferenceの読み込み
		addPreferencesFromResource(R.xml.game_controller_preferences);

		// headerの部分
		((TextView) findViewById(R.id.header_title)).setText(R.string.phs_pad_settings_title);
		Button transitButton = (Button) findViewById(R.id.transit_remote_mode);
		// The remote-mode transit button is hidden, so the header shows only the back-to-game
		// button here.
		transitButton.setVisibility(View.GONE);
		Button backToGameButton = (Button) findViewById(R.id.transit_from_setting_button_remote_mode);
		backToGameButton.setText(R.string.pad_controller_back_to_game_button_text);
		backToGameButton.setBackgroundResource(R.drawable.bg_controller_backtogame_button);
		backToGameButton.setOnClickListener(this);

		// リンク付き項目にリスナーを設定
		for (Map.Entry entry : (Set<Map.Entry>) linkPreferenceKeyUrlMap.entrySet()) {
			// Only the map's keys get this listener, so onPreferenceClick always receives a link
			// item.
			Preference preference = findPreference((String)entry.getKey());
			preference.setOnPreferenceClickListener(this);
		}

		// ゲーム終了ボタン
		Button finishButton = (Button) findViewById(R.id.finish_game_button_remote_mode);
		finishButton.setOnClickListener(this);

		// バージョン
		Preference version = findPreference(PREFERENCE_KEY_VERSION);
		// The summary shows the version name of the app's own package.
		version.setSummary(PackageUtils.getVersionName(MyApplication.getInstance().getPackageName()));

		// 画面ロック無効
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Keeping the screen on is set both as a window flag and on the root view.
		baseLayout.setKeepScreenOn(true);
	}

	/** {@inheritDoc} */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Only a leave that this screen did not start itself, such as pressing Home, ends the
		// session. Both flags are set just before the matching transition, and onUserLeaveHint
		// runs during that start. This branch therefore never fires for our own links, for going
		// back to the game or for ending it.
		if (!transitToGameActivity & !transitToWebView) {
			// ゲームActivity・WebViewContainerActivity以外（ホームボタン押下時など）でActivityを離れる場合はゲーム終了
			for (String action : new String[]{"jp.co.plala.game.stopControllerSession", "jp.co.sqex.game.ff13.stopStreamingSession"}) {
				// One intent per action, so both stop actions are broadcast on every such leave.
				Intent stopIntent = new Intent(action);
				sendBroadcast(stopIntent);
			}
			// Goes to mode select and finishes this screen, ending the session.
			transition(new Intent(getApplicationContext(), ModeSelectActivity.class));
		} else {
			// それ以外の場合は、遷移フラグをリセットする
			transitToGameActivity = transitToWebView = false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of Back is consumed, so backToGame runs once per press; other keys
        // and the up event go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            	// ゲームに戻る
            	backToGame();
            	return true;
            default:
            	break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

	// =================================================
    // Listener
    // =================================================

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// Both buttons were given this listener in onCreate; any other id does nothing.
		switch (v.getId()) {
		case R.id.finish_game_button_remote_mode:
			// ゲーム終了
			showDialog(END_GAME_DIALOG);
			break;
		case R.id.transit_from_setting_button_remote_mode:
			// ゲームに戻る
			backToGame();
			break;
		default:
			// 処理なし
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// For example, clicking the help item gives its key, and the map lookup yields URL_HELP.
		String preferenceKey = preference.getKey();

		// 遷移先取得
		String url = (String) linkPreferenceKeyUrlMap.get(preferenceKey);

		// WebViewコンテナActivityに遷移し、リンクを開く
		transitToWebView = true;
		// The web-view flag is already set, so the leave hint raised by this start only clears the
		// flags.
		Intent toWebViewIntent = new Intent(getApplicationContext(), WebViewContainerActivity.class);
		toWebViewIntent.putExtra("intent_key_open_url", url);
		// The Class object goes in as a Serializable extra so the web view knows which activity to
		// return to.
		toWebViewIntent.putExtra("intent_key_back_activity", getClass());
		transition(toWebViewIntent);

		// Returning true marks the click as handled.
		return true;
	}

	// =================================================
    // 機能メソッド
    // =================================================

    /**
	 * ゲームに戻る.
	 */
	private void backToGame() {
		// Set before starting the game activity, so the resulting leave hint does not end the
		// session.
		transitToGameActivity = true;

		// ゲームActivityに遷移
		Intent backToGameIntent = new Intent(getApplicationContext(), ControllerModeActivity.class);
		backToGameIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Like every transition here, this finishes the settings screen, so a later visit builds
        // it again in onCreate.
        transition(backToGameIntent);
	}

	/**
	 * 指定したIntentに遷移する.
	 *
	 * @param intent Intent
	 */
	final void transition(Intent intent) {
		// Starting first and then finishing keeps this screen off the back stack for each
		// destination.
		startActivity(intent);
		finish();
	}

	/** {@inheritDoc} */
	@Override
    protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time for an id, then reuses the dialog it built.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case END_GAME_DIALOG:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.pad_controller_end_game_dialog_title);
			builder.setMessage(R.string.pad_controller_end_game_dialog_message);
			builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ゲーム終了を通知する
					for (String action : new String[]{"jp.co.plala.game.stopControllerSession", "jp.co.sqex.game.ff13.stopStreamingSession"}) {
						// The same two stop actions as in onUserLeaveHint, sent before leaving for
						// mode select.
						sendBroadcast(new Intent(action));
					}
					// Set before the transition so that onUserLeaveHint does not start mode select again.
					transitToGameActivity = true;
					// モード選択画面に戻る
					Intent intent = new Intent(getApplicationContext(), ModeSelectActivity.class);
					transition(intent);
				}
			});
			// No only closes the dialog, and the game continues on this screen.
			builder.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ダイアログを閉じる
					dialog.dismiss();
				}

			});
			// Cancelling the dialog, for example with Back, also just closes it without ending the
			// game.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// ダイアログを閉じる
					dialog.dismiss();
				}
			});
			break;

		// Any other id falls through, and the builder yields an empty dialog.
		default:
			break;
		}

		return builder.create();
	}
}
