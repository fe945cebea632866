/*
 * Dialog button handler that opens a fixed download address through StringUtils.createViewIntent.
 * It then marks LoginNewActivity as exit-requested and finishes it.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.LoginNewActivity;

final class OpenDownloadDialogClickListener implements DialogInterface.OnClickListener {

	final LoginNewStateRunnable runnable;

    OpenDownloadDialogClickListener(LoginNewStateRunnable runnable) {
        this.runnable = runnable;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        runnable.activity.startActivity(StringUtils.createViewIntent("http://downloads.example/dl"));
        LoginNewActivity.setExitRequested(runnable.activity);
        runnable.activity.finish();
    }

}
