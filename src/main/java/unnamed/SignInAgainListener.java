package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The sign-in prompt's button: back to the login screen, the screens above it closed.
 */
final class SignInAgainListener implements DialogInterface.OnClickListener {
	final Context context;

	SignInAgainListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent().setComponent(new ComponentName(context, "vn.ralrivo.vinabox.LoginNewActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
