/*
 * Decides which screen to open at startup and reports the chosen `Intent` through
 * `OnDispatcherListener`. If the launch bundle has a game name or screen ID, the result is a
 * streaming-mode intent flagged to restart the game. Otherwise any token in the bundle is saved to
 * `SharedStbPreference`, and the stored token is read back. A stored token leads to
 * `onPreNetworkAccess`, so the listener continues with network work. With no stored token, the
 * result is a mode-select intent. Each `execute` call ends in exactly one listener callback.
 */
package jp.co.synenex.game.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import jp.co.synenex.game.activity.ModeSelectActivity;
import jp.co.synenex.game.activity.StreamingModeActivity;
import jp.co.synenex.game.context.SharedStbPreference;

import vn.ralrivo.vinabox.MyApplication;

/**
 * 起動パラメータとトークンから遷移先を決定するクラスです.
 *
 */
public class TransitionDispatcher {

	/** ゲーム名 */
	public static final String START_GAME_NAME = "startGameName";
	/** ゲーム画面ID */
	public static final String START_SCREEN_ID = "startScreenId";
	/** トークン */
	public static final String TOKEN = "token";
	/** 世帯ID */
	public static final String HOUSE_HOLD_ID = "hhId";

	/** メインループへアクセスするハンドラ */
	private final Handler handler = new Handler();
	/** コンテキスト遷移のリスナ */
	private OnDispatcherListener listener = null;
	/** 起動パラメータ */
	private Bundle startupParameters = null;
	/** ストリーミングトークン */
	private String streamingToken = null;

	/**
	 * ディスパッチャのリスナ.
	 *
	 */
	public interface OnDispatcherListener {
		/** 通信前の処理を行う */
		void onPreNetworkAccess();
		/**
		 * 遷移先の決定.
		 *
		 * @param descIntent インテント
		 */
		void onDispatcherEnd(Intent descIntent);
	}

	/**
	 * コンストラクタ.
	 *
	 * @param listener リスナ
	 */
	public TransitionDispatcher(final OnDispatcherListener listener) {
		// `listener` must be non-null, because `executeDispatcher` calls it without a check.
		this.listener = listener;
	}

	/**
	 * パラメータ保持のためのコンストラクタです.
	 *
	 * @param listener リスナ
	 * @param startupParam 起動パラメータ
	 */
	public TransitionDispatcher(final OnDispatcherListener listener, final Bundle startupParam) {
		this.listener = listener;
		this.startupParameters = startupParam;
	}

	/**
	 * 実行メソッドです.
	 */
	public void execute() {
		executeDispatcher();
	}

	/**
	 * 処理実行.
	 */
	private void executeDispatcher() {

		// A null or empty bundle counts as no parameters, so the flow goes straight to the
		// stored-token check.
		final boolean hasParam = this.startupParameters != null && this.startupParameters.size() > 0;

		final Context appContext = MyApplication.getInstance().getApplicationContext();

		if (hasParam) {
			// 起動パラメータがある場合

			final String startGameName = this.startupParameters.getString(TransitionDispatcher.START_GAME_NAME);
			final String startScreenId = this.startupParameters.getString(TransitionDispatcher.START_SCREEN_ID);

			// Either value is enough, and both are copied as extras even when one is null. For
			// example, a game name of "a" with no screen ID gives extras "a" and null. The token
			// is then not examined.
			if (hasParameter(startGameName) || hasParameter(startScreenId)) {
				// ゲーム名または画面IDが設定された場合
				final Intent streamingIntent = new Intent(appContext, StreamingModeActivity.class);
				streamingIntent.putExtra(TransitionDispatcher.START_GAME_NAME, startGameName);
				streamingIntent.putExtra(TransitionDispatcher.START_SCREEN_ID, startScreenId);
				streamingIntent.putExtra("restart_game", true);
				listener.onDispatcherEnd(streamingIntent);
				return;
			}

			final String token = this.startupParameters.getString(TOKEN);
			// An absent or empty token leaves any previously stored token untouched, so a token
			// saved on an earlier launch still leads to the network path.
			if (hasParameter(token)) {
				// トークンが設定された場合
				SharedStbPreference.getInstance().setStreamingToken(token);
			}
		}

		// The token is read back from preferences rather than taken from the bundle, so both a
		// newly saved token and one kept from before are honoured.
		this.streamingToken = SharedStbPreference.getInstance().getStreamingToken();
		if (this.streamingToken != null) {
			// ストリーミングトークンが存在する場合
			listener.onPreNetworkAccess();
		} else {
			// 存在しない場合
			final Intent modeIntent = new Intent(appContext, ModeSelectActivity.class);
			listener.onDispatcherEnd(modeIntent);
		}
	}

	/**
	 * 文字列の存在を判定します.
	 * @param param 文字列
	 * @return 設定されていればtrue
	 */
	private boolean hasParameter(final String param) {
		// Only non-null, non-empty strings count. A string of spaces passes here, although
		// `setStreamingToken` later ignores it.
		if (param != null && !param.isEmpty()) {
			return true;
		}
		return false;
	}
}
