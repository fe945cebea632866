/*
 * Screen for submitting a top-up code as an "acc.tu" request over the shared connection. The
 * static methods take the activity as a parameter and give other classes access to its fields.
 * sendTopup sends the value held in code, and replies arrive through onMessage, which hands them
 * to TopupActivityHandler for the UI thread. The submitting flag allows only one request in flight
 * until handleTopupResponse clears it.
 */
package vn.ralrivo.vinabox;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import unnamed.AppConstants;
import unnamed.DialogUtils;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.TopupActivityHandler;
import unnamed.TopupSubmitListener;
import unnamed.UiHandler;

public class TopupActivity extends NattyActivity {
	private EditText codeEdit;
	private Button submitButton;
	/**
	 * Code to submit; it is set through setCode, and sendTopup reads this field rather than
	 * codeEdit.
	 */
	private String code;
	private boolean submitting = false;

	private final UiHandler handler = new TopupActivityHandler(this );

	public static EditText getCodeEdit(TopupActivity activity) {
		return activity.codeEdit;
	}

	public static void setCode(TopupActivity activity, String code) {
		activity.code = code;
	}

	public static String getCode(TopupActivity activity) {
		return activity.code;
	}

	@Override
	public final void onMessage(Message2 msg) {
		String cmd = msg.getText();
		
		// Only top-up replies are forwarded, with what 0 and the Message2 as obj.
		if ("acc.tu".equals(cmd)) {
			Message m = new Message();
			m.what = 0;
			m.obj = msg;
			handler.sendMessage(m);
		}
	}

	public static void sendTopup(TopupActivity activity, String cmd) {
		// When offline, nothing is sent, and the dialog is shown at most once app-wide through
		// MyApplication.dialogShown.
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(
						activity,
						activity.getString(R.string.menu_exit_title),
						activity.getString(R.string.menu_exit_message),
						activity.getString(R.string.menu_exit_button));
			}
		} else {
			// Only the "acc.tu" command is accepted, and nothing is sent while an earlier request
			// is pending.
			if (!activity.submitting && "acc.tu".equals(cmd)) {
				ObjectValue values = ObjectValue.builder(1) // cod = top-up code
						.put("cod", activity.code).build();

				TaggedMessage request = RequestFactory.create(cmd, values);
				activity.submitting = true;
				activity.setSupportProgressBarIndeterminateVisibility(true);
				activity.connection.send(request);
			}
		}
	}

	public static void handleTopupResponse(TopupActivity activity,
			ObjectValue response) {
		activity.submitting = false;
		activity.setSupportProgressBarIndeterminateVisibility(false);

		// An "ec" key marks a failure; "em" gives the server text, or else a localised connection
		// error is shown.
		if (response.containsKey("ec")) {
			final String errorMessage = response
					.getString("em");
			final String message = StringUtils.isEmpty(errorMessage) ? activity
					.getString(R.string.connection_error_localized)
					: errorMessage;
			DialogUtils.showToast(activity.getApplicationContext(), message);
		} else {
			// get the message
			final String msg = activity
					.getString(R.string.status_sent_message);
			DialogUtils.showToast(activity.getApplicationContext(), msg);
			// Only a success clears the code field; after a failure the code stays for another
			// try.
			activity.codeEdit.setText("");
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Must come before super.onCreate and setContentView for the progress indicator to be
		// available.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(icicle);
		setContentView(R.layout.topup);
		setSupportProgressBarIndeterminateVisibility(false);
		setTitle(R.string.section_topup);

		// get the UI controls
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		submitButton = (Button) findViewById(R.id.okBtn);
		submitButton.setOnClickListener(new TopupSubmitListener(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is registered on each resume and removed in onPause, so this screen handles
		// replies only while resumed.
		connection.addMessageHandler("acc.tu", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		connection.removeMessageHandler("acc.tu");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public static void hideKeyboard(TopupActivity activity) {
		@SuppressWarnings("unused")
		Context context = activity.getApplicationContext();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard shown for the code field.
		imm.hideSoftInputFromWindow(
				activity.codeEdit.getWindowToken(), 0);
	}
}
