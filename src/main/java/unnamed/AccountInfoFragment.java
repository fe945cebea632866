/*
 * Shows the user's account details: the name, a number line, an amount and a time label. onResume
 * registers this fragment with AppConstants.defaultStore under the command "acc.inf". If
 * needsRefresh is set, it also sends that request. A matching reply reaches onMessage and goes
 * through AccountInfoHandler to showResponse, which fills the views. For an account type other
 * than "POST", showResponse also starts CallLogLoader, which later writes an estimated amount from
 * this month's outgoing calls. The loading flag stops a second request while one is in flight.
 * updateState switches between the progress bar, the retry-able empty view and neither.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class AccountInfoFragment extends BaseNewsFragment {
	private TextView emptyView;
	private ProgressBar progressBar;
	TextView nameView;
	TextView numberView;
	TextView amountView;
	TextView timeView;
	SherlockFragmentActivity activity;
	private View rootView;

	/**
	 * Serves both as the key this fragment registers under with the store and as the only request
	 * command requestInfo builds.
	 */
	String command = "acc.inf";
	/**
	 * Set true just before a request is sent. showResponse or a retry click clears it. While it is
	 * true, requestInfo sends nothing.
	 */
	boolean loading = false;
	/**
	 * The next onResume() sends a request only while this is true. An error response leaves it false.
	 */
	boolean needsRefresh = true;

	/**
	 * Receives the what=0 messages posted by onMessage and calls showResponse with the reply body.
	 */
	private final UiHandler handler = new AccountInfoHandler(this);
	/**
	 * Attached to the empty view only when the Empty state is shown, so a tap there sends the
	 * request again.
	 */
	private final View.OnClickListener retryClickListener = new RetryClickListener2(this);

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_account, container, false);
		this.emptyView = (TextView) this.rootView.findViewById(android.R.id.empty);
		this.nameView = (TextView) this.rootView.findViewById(R.id.name);
		this.numberView = (TextView) this.rootView.findViewById(R.id.phoneNumber);
		this.amountView = (TextView) this.rootView.findViewById(R.id.accountAmount);
		this.timeView = (TextView) this.rootView.findViewById(R.id.createTime);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
		return this.rootView;
	}
	
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = hostActivity;
		// If no user info is loaded, the name view is left blank.
		this.nameView.setText(AppConstants.userInfo != null ? AppConstants.userInfo.name : "");
		// The time label starts with an empty value. A POST reply or CallLogLoader fills it later.
		this.timeView.setText(String.format(this.getString(R.string.today), ""));
	}
		
	public final void onMessage(Message2 message) {
		super.onMessage(message);
		// active comes from the base class. Replies that arrive while the fragment is inactive are
		// dropped.
		if (this.active) {
			String command = message.getText();
			if (this.command.equals(command)) {
				Message uiMessage = new Message();
				// 0 is the only code AccountInfoHandler acts on.
				uiMessage.what = 0;
				uiMessage.obj = message;
				this.handler.sendMessage(uiMessage);
			}
		}
	}
	
	public final void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause(), so replies arrive only between the two.
		AppConstants.defaultStore.addMessageHandler(this.command, this);
		if(this.needsRefresh) {
			this.requestInfo(this.command);
		}
	}

	public final void onPause() {
		super.onPause();
		// Unregistering by command means a reply that arrives after this is not delivered until
		// the next onResume registers again.
		AppConstants.defaultStore.removeMessageHandler(this.command);
	}

	public final void onStop() {
		super.onStop();
	}

	private void updateState(LoadState state) {
		// A state other than these three leaves both views as they are.
		if (LoadState.Loading.equals(state)) {
			this.emptyView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Loaded.equals(state)) {
			this.emptyView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.GONE);			
		} else if (LoadState.Empty.equals(state)) {
			this.emptyView.setOnClickListener(this.retryClickListener);
			this.emptyView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Static entry point used by RetryClickListener2.
	 */
	static void retryRequest(AccountInfoFragment fragment, String command) {
		fragment.requestInfo(command);
	}

	private void requestInfo(String command) {
		TaggedMessage request = null;
		// When offline, the connection dialog appears only while MyApplication.dialogShown is
		// false. Once the flag is set, later offline calls show nothing from here.
		if (AppConstants.defaultStore.isConnected()) {
			if (!this.loading) {
				// Any other command leaves request null, so nothing is sent and loading stays
				// false.
				if ("acc.inf".equals(command)) { 
					request = RequestFactory.create("acc.inf", null);
				}

				if (null != request) {
					// The flag and the Loading state are set before send, so a second call made
					// during the send is ignored.
					this.loading = true;
					updateState(LoadState.Loading);	
					AppConstants.defaultStore.send(request);
				}
			}
		} else if(!MyApplication.dialogShown) {
			MyApplication.dialogShown = true;
            DialogUtils.showDialog(this.activity, this.getString(R.string.connect_error), this.getString(R.string.connect_error_message), this.getString(R.string.close));			
		}
	}

	static void showResponse(AccountInfoFragment fragment, ObjectValue body) {
		PaymentInfo data = null;

		// Clears loading first, so a later resume or a retry can send again whatever the reply
		// was.
		fragment.loading = false;
		fragment.needsRefresh = false;
		// The presence of "ec" marks an error reply. Its "em" text is toasted, or unknown_error if
		// that text is empty. Control then falls through to the Empty state.
		if(body.containsKey("ec")) {
			String errorMessage = body.getString("em");
			errorMessage = StringUtils.isEmpty(errorMessage) ? fragment.getString(R.string.unknown_error) : errorMessage;
			DialogUtils.showToast(fragment.activity.getApplicationContext(), errorMessage);
		} else {
			// For any other command it returns without calling updateState, so the progress bar
			// stays as it was.
			if(!"acc.inf".equals(fragment.command)) {
				return;
			}
			// After a successful reply, every later onResume requests fresh data. This holds even
			// if parsing yields null, in which case the Empty state follows.
			fragment.needsRefresh = true;
			data = ResponseMapper.parseTransaction(body);
			if (null != data) {
				// For "POST" accounts the reply itself supplies the time label (expiry) and the
				// amount. For other types the name and number views get the msisdn and account
				// type, and CallLogLoader fills time and amount afterwards.
				if(data.accountType.equals("POST")) {
					fragment.numberView.setText(R.string.currency);
					fragment.timeView.setText(String.format(fragment.getString(R.string.today), data.expiry));
					fragment.amountView.setText(data.mainAccount);
				} else {
					fragment.nameView.setText(data.msisdn);
					fragment.numberView.setText(data.accountType);
					// OUTGOING_TYPE selects the call-log branch of CallLogLoader.loadLog.
					new CallLogLoader(fragment, fragment.hostActivity).execute(new Integer[] { CallLog.Calls.OUTGOING_TYPE });
				}
				fragment.updateState(LoadState.Loaded);
				return;
			}
		}
		// Reached on an error reply or when parsing yields no data. It shows the empty view with
		// the retry listener.
		fragment.updateState(LoadState.Empty);
	}

	// True when the call date is in the same month and year as today and not after today.
	static boolean isInCurrentMonth(String date, String historyDate) {
		// Reads fixed positions: day from 0-1, month from 2-3, and
		// year from 4-7. For example "05032024" gives day 5, month 3, year 2024. A non-digit
		// character there throws NumberFormatException.
		int currentDay = Integer.parseInt(date.substring(0, 2));
		int currentMonth = Integer.parseInt(date.substring(2, 4));
		int currentYear = Integer.parseInt(date.substring(4, 8));
		int historyDay = Integer.parseInt(historyDate.substring(0, 2));
		int historyMonth = Integer.parseInt(historyDate.substring(2, 4));
		// Example: today "15032024" and call "10032024" give 2024 == 2024, 3 == 3 and 10 <= 15, so
		// true. A call on "20032024" gives false. Strings shorter than eight characters throw
		// StringIndexOutOfBoundsException.
		return currentYear == Integer.parseInt(historyDate.substring(4, 8)) && currentMonth == historyMonth && historyDay <= currentDay;
	}
}
