/*
 * Base activity that manages one progress-indicator dialog fragment across the activity lifecycle
 * and routes the back key to a hook. `onCreate`, `onResume`, `onPause` and `onStop` keep
 * `isForeground` current, and both showing and dismissing only act while it is true. `onPause`
 * takes down a visible indicator and records it as pending, so that `onResume` can show it again.
 * Back-key presses go to the overridable `onPressBackKey` instead of the default handling.
 */
package jp.co.synenex.game.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import unnamed.ProgressDialogFragment;

/**
 * Activity基底クラス
 *
 */
public class MyFragmentActivity extends FragmentActivity {
	/** インジケーターダイアログ */
	private ProgressDialogFragment planeProgressDialog = null;
	
	/** 自身が最前面か判定する */
	private boolean isForeground = true;

	/** 一時停止時に表示中だったインジケーターを復帰時に再表示するか */
	private boolean isProgressDialogPending = false;

	/**
	 * 生成.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.isForeground = true;
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 復帰時.
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		this.isForeground = true;
		super.onResume();
		// The pending flag is cleared before calling `showProgressDialog`, so a second resume does
		// not show the indicator again unless another pause sets the flag.
		if (this.isProgressDialogPending) {
			this.isProgressDialogPending = false;
			showProgressDialog();
		}
	}

	/**
	 * 停止.
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		this.isForeground = false;
		super.onStop();
	}
	
	/**
	 * 一時停止.
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// The dialog state has to be captured before `dismissProgressDialog`, because that call
		// nulls the field and resets the pending flag to false. The flag is therefore assigned
		// after the dismiss, otherwise it would be wiped.
		boolean isShowing = this.planeProgressDialog != null;
		dismissProgressDialog();
		this.isProgressDialogPending = isShowing;
		// This is cleared only after the dismiss, because `dismissProgressDialog` does nothing
		// while the activity is not in the foreground.
		this.isForeground = false;
		super.onPause();
	}
	
	/**
	 * キーイベント.
	 * @param event キーイベント
	 * @return 消費済みの場合、true。違うならfalse。
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the `ACTION_DOWN` event of the back key is consumed here. Every other event,
		// including the back key's `ACTION_UP`, goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				onPressBackKey();
				return true;
			}
		}
        return super.dispatchKeyEvent(event);
    }

	/**
	 * 戻るボタンのイベント.
	 */
	protected void onPressBackKey() {
	}
	
	/**
	 * インジケーターの表示を行います.
	 */
	protected void showProgressDialog() {
		// At most one indicator exists at a time. A call while paused or stopped, or while a
		// dialog is already shown, is ignored.
		if (this.isForeground && this.planeProgressDialog == null) {
			this.planeProgressDialog = ProgressDialogFragment.newInstance();
			this.planeProgressDialog.show(getSupportFragmentManager(), "dialog");
		}
	}
	
	/**
	 * インジケーターの表示を削除します.
	 */
	protected void dismissProgressDialog() {
		this.isProgressDialogPending = false;
		// When the activity is not in the foreground, the field is left set and the dialog is not
		// dismissed. The pending flag is still cleared.
		if (this.isForeground && this.planeProgressDialog != null) {
			this.planeProgressDialog.dismiss();
			this.planeProgressDialog = null;
		}
	}
}
