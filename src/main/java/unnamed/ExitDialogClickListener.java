/*
 * Dialog button handler that marks LoginNewActivity as exit-requested and then finishes it,
 * reaching the activity through the LoginNewStateRunnable that created the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.LoginNewActivity;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final LoginNewStateRunnable runnable;

    ExitDialogClickListener(LoginNewStateRunnable runnable) {
        this.runnable = runnable;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        LoginNewActivity.setExitRequested(runnable.activity);
        runnable.activity.finish();
    }

}
