package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import vn.ralrivo.vinabox.MyApplication;

public final class ProgressDialogFragment extends m {

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
        Bundle args = new Bundle();

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        args.putInt("message", 2131624385);

        fragment.e(args);
        return fragment;
    }

    @Override
    public final Dialog c() {
        ProgressDialog result = new ProgressDialog(D);
        result.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The message is shown only when arguments exist and hold a non-zero resource id.
        if (r != null && r.getInt("message") != 0) {
            result.setMessage(MyApplication.getInstance().getString(r.getInt("message")));
        }
        b(false);

        // Keeps the screen on while the spinner shows; onDismiss clears the flag again.
        D.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return result;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (D != null) {
            D.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public final void a(t manager, String tag) {
        // An IllegalStateException while showing is logged and swallowed, so the caller continues
        // and no dialog appears.
        try {
            super.a(manager, tag);
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
    }
}
