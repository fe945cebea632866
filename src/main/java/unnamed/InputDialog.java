package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;

import vn.ralrivo.vinabox.R;

/**
 * Asks the user for one line of text (a top-up card code, a friend's number). OK hands the text
 * to the listener as "bd" with the request code; cancel closes the dialog. When the screen is
 * recreated, the listener is the screen again if it is a DialogResultListener.
 */
public class InputDialog extends DialogFragment {
	private DialogResultListener listener;

	private Bundle args() {
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			setArguments(args);
		}
		return args;
	}

	public void setTitle(String title) {
		args().putString("title", title);
	}

	public void setMessage(String message) {
		args().putString("message", message);
	}

	public void setPositiveText(String text) {
		args().putString("positive", text);
	}

	public void setRequestCode(int requestCode) {
		args().putInt("requestCode", requestCode);
	}

	public void setListener(DialogResultListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = args();
		final EditText input = new EditText(getActivity());
		input.setId(R.id.input);
		input.setSingleLine(true);
		String positive = args.getString("positive");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(input)
				.setPositiveButton(TextUtils.isEmpty(positive) ? getString(R.string.input_ok) : positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DialogResultListener target = listener;
								if (target == null && getActivity() instanceof DialogResultListener) {
									target = (DialogResultListener) getActivity();
								}
								if (target != null) {
									Bundle result = new Bundle();
									result.putString("bd", input.getText().toString().trim());
									target.onDialogResult(result, args.getInt("requestCode"));
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null);
		if (args.getString("title") != null) {
			builder.setTitle(args.getString("title"));
		}
		if (args.getString("message") != null) {
			builder.setMessage(args.getString("message"));
		}
		return builder.create();
	}
}
