package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * A paged list of the account's records for the "cmd" argument: "acc.ch", the call history
 * (AccountEntry rows), or "acc.gprs", the data sessions of this month (AccountItem rows). Rows
 * are shown through ResultListAdapter; scrolling to the end asks for the next page.
 */
public final class AccountListFragment extends BaseNewsFragment {
	static final int PAGE_SIZE = 20;

	String command = "";
	/**
	 * The last page received, -1 before the first.
	 */
	int page = -1;
	boolean loading = false;
	boolean lastPage = false;
	boolean firstLoad = true;

	final ArrayList items = new ArrayList();
	ResultListAdapter adapter;
	SherlockFragmentActivity activity;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;

	private final UiHandler handler = new AccountListHandler(this);

	@Override
	public final void onMessage(Message2 message) {
		super.onMessage(message);
		if (active && command.equals(message.getText())) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_account_list, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = hostActivity;
		if (hostArguments != null && hostArguments.getString("cmd") != null) {
			command = hostArguments.getString("cmd");
		}
		adapter = new ResultListAdapter(activity, items, command);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AccountListScrollListener(this));
		showState(items.isEmpty() && !firstLoad ? LoadState.Empty : LoadState.Loaded);
	}

	@Override
	public final void onResume() {
		super.onResume();
		AppConstants.defaultStore.addMessageHandler(command, this);
		if (firstLoad || loading) {
			// A reply pending at pause was dropped with the handler; ask for that page again.
			loading = false;
			requestPage();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(command);
	}

	/**
	 * Asks for the next page, unless one is on its way or the last one has come.
	 */
	final void requestPage() {
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, getString(R.string.connect_error),
						getString(R.string.connect_error_message), getString(R.string.close));
			}
			if (page == -1) {
				showState(LoadState.Empty);
			}
			return;
		}
		if (loading || lastPage) {
			return;
		}
		ObjectValue params;
		if ("acc.gprs".equals(command)) {
			// This month so far, as DataUsageFragment asks for it.
			Calendar calendar = Calendar.getInstance();
			String toDate = StringUtils.formatDate(calendar.getTime());
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			String fromDate = StringUtils.formatDate(calendar.getTime());
			params = ObjectValue.builder(4).put("ps", PAGE_SIZE).put("pi", page + 1).put("fd", fromDate)
					.put("td", toDate).build();
		} else {
			params = ObjectValue.builder(2).put("ps", PAGE_SIZE).put("pi", page + 1).build();
		}
		TaggedMessage request = RequestFactory.create(command, params);
		if (request != null) {
			loading = true;
			showState(page == -1 ? LoadState.Loading : LoadState.MoreLoading);
			AppConstants.defaultStore.send(request);
		}
	}

	/**
	 * Adds the rows of a reply: "rs" holds the page's rows and "tp" the number of pages.
	 */
	static void handleResponse(AccountListFragment fragment, ObjectValue body) {
		fragment.loading = false;
		fragment.firstLoad = false;
		if (body == null || body.containsKey("ec")) {
			String errorMessage = body != null ? body.getString("em") : null;
			DialogUtils.showToast(fragment.activity.getApplicationContext(),
					StringUtils.isEmpty(errorMessage) ? fragment.getString(R.string.unknown_error) : errorMessage);
			fragment.showState(fragment.items.isEmpty() ? LoadState.Empty : LoadState.Loaded);
			return;
		}
		fragment.page++;
		if (body.getInt("tp") <= fragment.page + 1) {
			fragment.lastPage = true;
		}
		ArrayValue rows = body.getArray("rs");
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				ListEntry row = "acc.gprs".equals(fragment.command) ? ResponseMapper.parseBalance(rows.getObject(i))
						: parseCall(fragment, rows.getObject(i));
				if (row != null) {
					fragment.items.add(row);
				}
			}
		}
		if (rows == null || rows.size() == 0) {
			fragment.lastPage = true;
		}
		fragment.adapter.notifyDataSetChanged();
		fragment.showState(fragment.items.isEmpty() ? LoadState.Empty : LoadState.Loaded);
	}

	/**
	 * A call of the "acc.ch" reply: "pn" the other party's number, "du" the duration in seconds,
	 * "ty" the call type (1 incoming, 2 outgoing, 3 missed), "tm" the date and time.
	 */
	static AccountEntry parseCall(AccountListFragment fragment, ObjectValue row) {
		if (row == null) {
			return null;
		}
		String duration = row.getString("du");
		String date = row.getString("tm");
		String detail = fragment.getString(R.string.account_call_detail, date != null ? date : "",
				duration != null ? duration : "0");
		return new AccountEntry(row.getString("pn"), duration, row.getInt("ty"), date, detail);
	}

	final void showState(LoadState state) {
		if (LoadState.Loading.equals(state)) {
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(state)) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Empty.equals(state)) {
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the replies of the list's command to handleResponse on the UI thread.
	 */
	static final class AccountListHandler extends UiHandler {
		final AccountListFragment owner;

		AccountListHandler(AccountListFragment owner) {
			this.owner = owner;
		}

		@Override
		public final void handleMessage(Message msg) {
			Message2 message = (Message2) msg.obj;
			if (message != null && msg.what == 0 && owner.isAdded()) {
				handleResponse(owner, message.getBody());
			}
		}
	}

	/**
	 * Asks for the next page when the list's last row comes into view.
	 */
	static final class AccountListScrollListener implements AbsListView.OnScrollListener {
		final AccountListFragment owner;

		AccountListScrollListener(AccountListFragment owner) {
			this.owner = owner;
		}

		@Override
		public final void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !owner.firstLoad) {
				owner.requestPage();
			}
		}
	}
}
