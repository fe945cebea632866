package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and the app's alert dialogs. A dialog needs a screen to show on: asked from any other
 * context (the application's, a service's), the message is shown as a toast instead.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	public static void showToast(Context context, String message) {
		if (context != null && !StringUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A message with one button that closes it.
	 */
	public static void showDialog(Context context, String title, String message, String button) {
		if (!(context instanceof Activity)) {
			showToast(context, message);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	/**
	 * Asks to confirm: the positive button runs listener, the other closes the dialog.
	 */
	public static void showConfirmDialog(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener listener) {
		showConfirmDialog(context, title, message, positive, listener,
				context.getString(android.R.string.cancel), null);
	}

	/**
	 * Two choices, each with its own listener (a null listener just closes the dialog).
	 */
	public static void showConfirmDialog(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		if (!(context instanceof Activity)) {
			showToast(context, message);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).show();
	}

	/**
	 * A message whose only way out is its button (the restart and update offers).
	 */
	public static void showActionDialog(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener) {
		if (!(context instanceof Activity)) {
			showToast(context, message);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).setCancelable(false).show();
	}

	/**
	 * Tells the user to sign in again: the positive button goes back to the login screen, the
	 * other closes the dialog.
	 */
	public static void showPrompt(Context context, String message, String positive, String negative) {
		if (!(context instanceof Activity)) {
			showToast(context, message);
			return;
		}
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positive, new SignInAgainListener(context))
				.setNegativeButton(negative, null).show();
	}
}
