/*
 * Screen for composing a text message to one or more comma-separated numbers, sending it over the
 * shared connection one number at a time, and listing earlier sends from a local SMS store.
 * sendSms normalises and splits the recipients, and sendNext issues one "sms.sd" request for the
 * number at sendIndex. Each reply reaches handleSmsResponse on the UI thread through onMessage and
 * the handler, which advances sendIndex and calls sendNext again until the array is used up. The
 * sending flag allows one request in flight and is shared with onPause and onResume, which drop or
 * resume that request. On the first connected resume an "sms.rm" request fetches a remaining count
 * that is shown in the action bar title.
 */
package vn.ralrivo.vinabox;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.reptilemobile.MultipleContactsPicker.ContactData;
import com.reptilemobile.MultipleContactsPicker.ContactPickerActivity;

import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.DialogUtils;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.SmsDbHelper;
import unnamed.SmsListItemClickListener;
import unnamed.SmsListItemLongClickListener;
import unnamed.SmsStore;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;

import vn.ralrivo.vinabox.util.ContactAccessor;
import vn.ralrivo.vinabox.util.ContactInfo;

public class SmsNewActivity extends NattyActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	public EditText recipientsEdit, messageEdit;
	TextView sendButton;
	ImageView pickContactButton;
	ProgressBar progressBar;
	TextView emptyView;
	public ListView listView;

	/**
	 * Request code for the multiple-contact picker; onActivityResult matches it to read the chosen
	 * numbers.
	 */
	final int requestCode = 100;
	private String messageText, recipientsText;
	private SmsStore smsDatabase;
	/**
	 * sending marks one request in flight and blocks others. firstResume stays true until a resume
	 * finds the connection up. needsRefresh is only read here, so each resume reloads the list.
	 */
	private boolean sending = false, firstResume = true, needsRefresh = true;
	private boolean resumeSend = false;
	/**
	 * Count reported by "sms.rm" and shown in the title; each successful send lowers it by one
	 * while it is above zero.
	 */
	private int remainingCount = 0;
	private SimpleCursorAdapter adapter;
	/**
	 * Cursor columns bound in order to the row views in viewIds, so both arrays must keep the same
	 * length and order.
	 */
	private final String[] columns = new String[] {
			"msisdn", "content",
			"time" };
	private final int[] viewIds = new int[] { R.id.tbMsisdn, R.id.tbContent,
			R.id.tbTime };
	public Uri contactUri;
	public ContactInfo contactInfo;
	private final ContactAccessor contactAccessor = ContactAccessor.getInstance();
	/**
	 * Numbers for the current batch, walked by sendIndex; set by sendSms or, for a single loaded
	 * contact, by refreshRunnable.
	 */
	String[] phoneNumbers = null;
	int sendIndex = 0;

	/**
	 * Runs replies on the thread that owns the handler; what 0 carries a Message2 whose text is
	 * the command tag and whose body is the server response.
	 */
	private final UiHandler handler = new UiHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String tag = ((Message2) msg.obj).getText();
				ObjectValue response = ((Message2) msg.obj).getBody();
				handleSmsResponse(SmsNewActivity.this, tag, response);
				break;
			}
		}
	};

	public static SmsStore getSmsStore(SmsNewActivity activity) {
		return activity.smsDatabase;
	}

	public static boolean isSending(SmsNewActivity activity) {
		return activity.sending;
	}

	public static ContactAccessor getContactAccessor(SmsNewActivity activity) {
		return activity.contactAccessor;
	}

	@Override
	public final void onMessage(Message2 msg) {
		String cmd = msg.getText();
		// Only "sms"-prefixed commands are forwarded, such as "sms.sd" and "sms.rm".
		if (cmd.startsWith("sms")) {
			Message m = new Message();
			m.what = 0;
			m.obj = msg;
			handler.sendMessage(m);
		}
	}

	public static void handleSmsResponse(SmsNewActivity activity, String cmd,
			ObjectValue response) {
		// Any reply ends the in-flight request, so a further request can go out.
		activity.sending = false;
		activity.setSupportProgressBarIndeterminateVisibility(false);

		if (cmd.equals("sms.sd")) {
			// An "ec" key marks a failure; "em" holds the server text, with a localised fallback
			// when it is empty.
			if (response.containsKey("ec")) {
				final String errorMessage = response.getString("em");
				final String message = StringUtils.isEmpty(errorMessage) ? activity
						.getString(R.string.connection_error_localized)
						: errorMessage;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			} else {
				final String msg = activity
						.getString(R.string.status_sent_message);
				DialogUtils.showToast(activity.getApplicationContext(), msg);

				// Example: with 5 remaining, a success sets the title count to (4); at zero the
				// title is left as it is.
				if (activity.remainingCount > 0) {
					activity.remainingCount--;
					activity.getSupportActionBar()
							.setTitle(activity.getString(R.string.menu_newsms) + " ("
									+ activity.remainingCount + ")");
				}

				// Only the first number's success stores the message, once per batch with the
				// whole recipients string, and clears the message box. messageText stays set, so
				// the later numbers still send the same text.
				if (activity.sendIndex == 0) {
					activity.smsDatabase.insert(activity.recipientsText,
							activity.messageText);
					activity.messageEdit.setText("");
					activity.refreshList();
				}
			}

			// Reached on success and failure alike, so a failed number is skipped and the batch
			// carries on.
			activity.sendIndex++;
			activity.sendNext();
		} else if (cmd.equals("sms.rm")) {
			if (response.containsKey("ec")) {
				activity.remainingCount = 0;
			} else {
				// This title uses the plain SMS label, not the new-message label used after sends.
				activity.remainingCount = response.getInt("rm");
				activity.getSupportActionBar()
						.setTitle(activity.getString(R.string.menu_sms) + " ("
								+ activity.remainingCount + ")");
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before super.onCreate and setContentView add the
		// content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(icicle);
		setContentView(R.layout.tab2);
		setSupportProgressBarIndeterminateVisibility(false);

		recipientsEdit = (EditText) findViewById(R.id.msisdn);
		pickContactButton = (ImageView) findViewById(R.id.pickContactButton);
		listView = (ListView) findViewById(R.id.list);
		messageEdit = (EditText) findViewById(R.id.content);
		sendButton = (TextView) findViewById(R.id.sendButton);
		emptyView = (TextView) findViewById(android.R.id.empty);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		recipientsEdit.setOnEditorActionListener(this);
		messageEdit.setOnEditorActionListener(this);
		pickContactButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		smsDatabase = new SmsStore(this);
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
		connection.addMessageHandler("sms", this);

		// reopen the local SMS database
		if (smsDatabase != null) {
			// onPause closes the helper, so a new helper and writable database are made on each
			// resume before refreshList queries them.
			smsDatabase.helper = new SmsDbHelper(smsDatabase.context);
			smsDatabase.database = smsDatabase.helper.getWritableDatabase();
		}

		// A send interrupted by onPause is not sent twice: as after a failed reply, that number is
		// skipped and the next one goes out.
		if (resumeSend) {
			resumeSend = false;
			sendIndex++;
			sendNext();
		}

		// The remaining-count request is made only on the first resume of this instance that finds
		// the connection up.
		if (firstResume == true) {
			// Stays true while offline, so the next resume tries again.
			firstResume = !AppConstants.defaultStore.isConnected();

			if (!AppConstants.defaultStore.isConnected()) {
				if (!MyApplication.dialogShown) {
					MyApplication.dialogShown = true;
					DialogUtils.showDialog(
							SmsNewActivity.this,
							getString(R.string.menu_exit_title),
							getString(R.string.menu_exit_message),
							getString(R.string.menu_exit_button));
				}
			} else {
				if (!sending) {
					final TaggedMessage message = RequestFactory.create(
							"sms.rm", null);

					if (message != null) {
						sending = true;
						setSupportProgressBarIndeterminateVisibility(true);
						connection.send(message);
					}
				}
			}
		}

		if (needsRefresh) {
			refreshList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		connection.removeMessageHandler("sms");

		// A response arriving while paused is not delivered, so the in-flight request is dropped
		// here. messageText is only set by sendSms, so a null value means the count request.
		resumeSend = sending && messageText != null;
		if (sending && messageText == null) {
			firstResume = true;
		}
		sending = false;
		setSupportProgressBarIndeterminateVisibility(false);

		// Only the helper is closed; the store object is kept so that onResume can reopen it.
		if (smsDatabase != null) {
			if (smsDatabase.helper != null) {
				smsDatabase.helper.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// changeCursor closes the adapter's current cursor.
			adapter.changeCursor(null);
		}
		super.onDestroy();
	}

	public static void reloadList(SmsNewActivity activity) {
		activity.refreshList();
	}

	private void refreshList() {
		// An empty store shows only the empty view, and no cursor is queried.
		if (smsDatabase.count() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			// Newest rows come first by descending _id; "_id" is included because
			// SimpleCursorAdapter needs that column.
			Cursor rpCursor = smsDatabase.database.query("Sms",
					new String[] { "_id",
							"msisdn", "content",
							"time" }, null, null, null, null,
					"_id desc");

			if (rpCursor != null) {
				rpCursor.moveToFirst();
			}

			// The adapter and the list listeners are set up once; later refreshes swap in the new
			// cursor, and changeCursor closes the old one.
			if (adapter == null) {
				adapter = new SimpleCursorAdapter(this, R.layout.rp,
						rpCursor, columns, viewIds);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new SmsListItemClickListener(this));
				listView.setOnItemLongClickListener(new SmsListItemLongClickListener(this));
			} else {
				adapter.changeCursor(rpCursor);
			}

			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionCode, KeyEvent arg2) {
		boolean eventConsumed = false;

		if (EditorInfo.IME_ACTION_SEND == actionCode) {
			sendSms();
			eventConsumed = true;
		}

		return eventConsumed;
	}

	private void sendSms() {
		recipientsText = recipientsEdit.getText().toString().trim();
		messageText = messageEdit.getText().toString().trim();

		if (StringUtils.isEmpty(messageText)) {
			DialogUtils.showToast(getApplicationContext(),
					getString(R.string.wanring_empty_message));
			return;
		} else if (StringUtils.isEmpty(recipientsText)) {
			DialogUtils.showToast(getApplicationContext(),
					getString(R.string.wanring_empty_recipients));
			return;
		}

		hideKeyboard();

		// Spaces, dots and dashes are stripped before splitting. Example: "090 123.4567,091-222"
		// becomes "0901234567,091222" and gives two numbers; split drops trailing empty pieces, so
		// a final comma adds none.
		recipientsText = recipientsText.replace(" ", "");
		recipientsText = recipientsText.replace(".", "");
		recipientsText = recipientsText.replace("-", "");

		phoneNumbers = recipientsText.split("\\,");
		// Each batch starts at the first number.
		sendIndex = 0;
		sendNext();
	}

	private void sendNext() {
		// Nothing is sent when there is no batch or once sendIndex has passed the last number;
		// this ends the chain of replies.
		if (phoneNumbers == null || phoneNumbers.length <= 0)
			return;

		if (sendIndex >= phoneNumbers.length)
			return;

		final String phoneNumber = phoneNumbers[sendIndex];
		// The request carries the current number under "pn" and the trimmed text under "me".
		final ObjectValue values = ObjectValue.builder(2) // me = message, pn = phone number
				.put("pn", phoneNumber).put("me", messageText).build();

		if (!AppConstants.defaultStore.isConnected()) {
			// MyApplication.dialogShown limits the offline dialog to one showing across the app.
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(SmsNewActivity.this,
						getString(R.string.menu_exit_title),
						getString(R.string.menu_exit_message),
						getString(R.string.menu_exit_button));
			}
		} else {
			// While a request is in flight this call does nothing; the reply handler calls
			// sendNext again.
			if (!sending) {
				final TaggedMessage request = RequestFactory.create(
						"sms.sd", values);

				if (request != null) {
					sending = true;
					setSupportProgressBarIndeterminateVisibility(true);
					connection.send(request);
				}
			}
		}
	}

	/** Called when a View has been clicked. */
	@Override
	public void onClick(View view) {
		// Clicks are ignored while a request is in flight.
		if (sending) {
			return;
		}

		switch (view.getId()) {
		case R.id.sendButton: {
			sendSms();
			break;
		}
		case R.id.pickContactButton: {
			hideKeyboard();

			Intent pickContactIntent = new Intent(this,
					ContactPickerActivity.class);
			// The picker opens with nothing pre-checked, and its result comes back under
			// requestCode.
			pickContactIntent.putExtra("CHECK_ALL", false);
			pickContactIntent.setPackage("com.reptilemobile.MultipleContactsPicker");
			startActivityForResult(pickContactIntent, requestCode);

			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 passes a single contact URI, which contactLoader loads on a background
		// thread.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			contactUri = data.getData();
			setSupportProgressBarIndeterminateVisibility(true);
			new Thread(null, contactLoader).start();
		} else if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			if (data.hasExtra("CONTACTS_DATA")) {
				ArrayList<ContactData> contactsData = data.getParcelableArrayListExtra("CONTACTS_DATA");
				if (contactsData != null) {
					String numbers = "";

					// Numbers are joined with commas and the trailing comma is removed. Example:
					// contacts 0901 and 0902 give "0901,0902". An empty list leaves "" and skips
					// the substring.
					for (ContactData contactData : contactsData) {
						numbers += (contactData.phoneNmb + ",");
					}

					if (!StringUtils.isEmpty(numbers)) {
						numbers = numbers.substring(0,
								numbers.length() - 1);
					}

					recipientsEdit.setText(numbers);
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static Runnable getRefreshRunnable(SmsNewActivity activity) {
		return activity.refreshRunnable;
	}

	/**
	 * Runs off the UI thread and stores the contact query result in contactInfo. It then posts
	 * refreshRunnable to the handler so that the views are touched on the UI thread.
	 */
	private Runnable contactLoader = new Runnable() {
		@Override
		public void run() {
			contactInfo = contactAccessor.loadContact(
					SmsNewActivity.this.getContentResolver(), contactUri);
			handler.post(refreshRunnable);
		}
	};

	/**
	 * Sets the batch to the loaded contact's numbers and shows the contact's name in the
	 * recipients field.
	 */
	private Runnable refreshRunnable = new Runnable() {
		public void run() {
			// Refresh views
			SmsNewActivity.this.phoneNumbers = contactInfo.phoneNumbers;
			recipientsEdit.setText(contactInfo.name);
			SmsNewActivity.this.setSupportProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * Hides the soft keyboard for the windows of both input fields.
	 */
	private void hideKeyboard() {
		@SuppressWarnings("unused")
		Context context = getApplicationContext();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(recipientsEdit.getWindowToken(), 0);
	}
}
