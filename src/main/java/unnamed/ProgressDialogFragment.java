/*
 * A non-cancelable spinner dialog that keeps the screen on while it is shown. newInstance stores a
 * message resource id in the arguments. onCreateDialog resolves that id and sets the
 * keep-screen-on flag on the host activity's window, and onDismiss clears the flag.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
        Bundle args = new Bundle();

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        args.putInt("message", R.string.progress_message);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog result = new ProgressDialog(getActivity());
        result.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // A message id of 0, which is the Bundle default for a missing key, leaves the dialog
        // without text.
        if (getArguments() != null && getArguments().getInt("message") != 0) {
            result.setMessage(MyApplication.getInstance().getString(getArguments().getInt("message")));
        }
        setCancelable(false);

        // The flag sits on the activity window, not the dialog, so onDismiss must clear it or the
        // screen stays on after the dialog closes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return result;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs only when the fragment has no activity; when it has one, only the
        // flag is cleared.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // show can throw IllegalStateException, for example once the activity's state has been
        // saved; the exception is logged and the dialog is not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
    }
}
