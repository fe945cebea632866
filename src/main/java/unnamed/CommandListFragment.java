package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * The list of one server command ("cmd" argument; "id" the lottery, category or page it is
 * for), drawn by ResultListAdapter: lottery results, draws and forecasts (lot.com, lot.lis, lot.le,
 * lot.sc), the lottery statistics home (lotteryhome_thongke) and stories (rel.ls, ho.ls); the
 * account's histories are AccountListFragment's. Pages of PAGE_SIZE rows are asked for as the
 * list is scrolled to its end; a tap opens the row (see CommandListItemClickListener).
 */
public final class CommandListFragment extends BaseNewsFragment {
	static final int PAGE_SIZE = 20;

	SherlockFragmentActivity activity;
	String command = "";
	String id = "";
	final ArrayList items = new ArrayList();
	ResultListAdapter adapter;
	/** The last page received, 0 before the first. */
	int pageIndex = 0;
	boolean loading = false;
	boolean lastPage = false;
	/** The forecast whose lot.buy is on its way (lot.sc). */
	PrizeEntry buying;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;

	private final UiHandler responseHandler = new CommandListHandler(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ac_news_list, container, false);
		this.listView = (ListView) rootView.findViewById(android.R.id.list);
		this.emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFields();
		this.activity = hostActivity;
		if (this.activity == null || hostArguments == null) {
			return;
		}
		this.command = hostArguments.getString("cmd");
		this.id = hostArguments.getString("id");
		// The statistics home lists lottery draws as the lottery home does.
		String rows = "lotteryhome_thongke".equals(this.command) ? "lotteryhome" : this.command;
		this.adapter = new ResultListAdapter(this.activity, this.items, rows);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new CommandListItemClickListener(this));
		this.listView.setOnScrollListener(new CommandListScrollListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.activity != null) {
			AppConstants.defaultStore.addMessageHandler(this.command, this);
			if ("lot.sc".equals(this.command)) {
				AppConstants.defaultStore.addMessageHandler("lot.buy", this);
			}
			if (this.pageIndex == 0) {
				loadPage();
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(this.command);
		if ("lot.sc".equals(this.command)) {
			AppConstants.defaultStore.removeMessageHandler("lot.buy");
		}
		// A reply arriving while paused is dropped, so no page or purchase is on its way any more.
		if (this.loading) {
			this.loading = false;
			this.activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public final void onMessage(Message2 msg) {
		super.onMessage(msg);
		if (this.command.equals(msg.getText()) || "lot.buy".equals(msg.getText())) {
			android.os.Message handlerMsg = new android.os.Message();
			handlerMsg.obj = msg;
			this.responseHandler.sendMessage(handlerMsg);
		}
	}

	/**
	 * Asks for the next page, unless one is on its way or the last has come. Every command sends
	 * its id (when it has one), the page size and the page number from 1.
	 */
	final void loadPage() {
		if (this.loading || this.lastPage) {
			return;
		}
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this.activity, getString(R.string.gen_compl), getString(R.string.err_api_net),
						getString(R.string.gen_ok));
			}
			if (this.items.isEmpty()) {
				showState(LoadState.Empty);
			}
			return;
		}
		ObjectBuilder params = ObjectValue.builder(3);
		if (!StringUtils.isEmpty(this.id)) {
			params.put("rel.ls".equals(this.command) || "ho.ls".equals(this.command) ? "cid" : "id", this.id);
		}
		TaggedMessage request = RequestFactory.create(this.command,
				params.put("ps", PAGE_SIZE).put("pi", this.pageIndex + 1).build());
		if (request != null) {
			this.loading = true;
			showState(this.items.isEmpty() ? LoadState.Loading : LoadState.MoreLoading);
			AppConstants.defaultStore.send(request);
		}
	}

	/**
	 * A forecast with a price: asks the user to pay it; a free one opens at once (as the lottery
	 * home does).
	 */
	final void askToBuy(PrizeEntry forecast) {
		String message = String.format(getString(R.string.lottery_booking_confirm_text),
				StringUtils.formatNumber(forecast.price));
		DialogUtils.showConfirmDialog(this.activity, forecast.title, message, getString(R.string.ok_button_label),
				new CommandListBuyListener(this, forecast));
	}

	final void buy(PrizeEntry forecast) {
		if (this.loading) {
			return;
		}
		if (!AppConstants.defaultStore.isConnected()) {
			DialogUtils.showDialog(this.activity, getString(R.string.gen_compl), getString(R.string.err_api_net),
					getString(R.string.gen_ok));
			return;
		}
		this.buying = forecast;
		this.loading = true;
		this.activity.setSupportProgressBarIndeterminateVisibility(true);
		AppConstants.defaultStore.send(RequestFactory.create("lot.buy", ObjectValue.builder(1).put("id", forecast.id).build()));
	}

	/** The lot.buy reply: the bought forecast's numbers open, or the server's refusal shows. */
	final void handleBought(ObjectValue data) {
		this.loading = false;
		this.activity.setSupportProgressBarIndeterminateVisibility(false);
		if (data.containsKey("ec")) {
			String em = data.getString("em");
			DialogUtils.showToast(this.activity.getApplicationContext(),
					StringUtils.isEmpty(em) ? getString(R.string.error_global_error) : em);
		} else if (this.buying != null) {
			startActivity(StringUtils.createIntent(this.activity.getApplicationContext(), "lot.buy",
					String.valueOf(this.buying.id), this.buying.title).putExtra("key", this.buying.body));
		}
		this.buying = null;
	}

	final void handleResponse(ObjectValue data) {
		this.loading = false;
		if (this.activity == null) {
			return;
		}
		if (data.containsKey("ec")) {
			String em = data.getString("em");
			DialogUtils.showToast(this.activity.getApplicationContext(),
					StringUtils.isEmpty(em) ? getString(R.string.gen_unknown) : em);
			this.lastPage = true;
		} else {
			// The lottery lists open with the packages offered for them.
			if (this.pageIndex == 0 && this.command.startsWith("lot.") && !"lot.lis".equals(this.command)) {
				ResponseMapper.addPopularItems(data, this.items);
			}
			ArrayValue rows = data.getArray("rs");
			int count = rows == null ? 0 : rows.size();
			for (int i = 0; i < count; i++) {
				addRow(rows.getObject(i));
			}
			this.pageIndex++;
			if (count < PAGE_SIZE || (data.containsKey("tp") && this.pageIndex >= data.getInt("tp"))) {
				this.lastPage = true;
			}
			this.adapter.notifyDataSetChanged();
		}
		showState(this.items.isEmpty() ? LoadState.Empty : LoadState.Loaded);
	}

	/**
	 * One reply row, as the adapter draws this command's rows. A lottery result row with its own
	 * "rs" list is a station: its name heads its prizes.
	 */
	private void addRow(ObjectValue row) {
		if (row == null) {
			return;
		}
		if ("lot.lis".equals(this.command)) {
			this.items.add(ResponseMapper.parseLotteryResult(row));
		} else if ("rel.ls".equals(this.command) || "ho.ls".equals(this.command)) {
			this.items.add(ResponseMapper.parseDataPlan(row, false));
		} else if (row.containsKey("rs")) {
			this.items.add(new HeaderEntry(row.getString("tl")));
			ArrayValue prizes = row.getArray("rs");
			for (int i = 0; i < prizes.size(); i++) {
				this.items.add(ResponseMapper.parseService(prizes.getObject(i), false));
			}
		} else {
			this.items.add(ResponseMapper.parseService(row, false));
		}
	}

	private void showState(LoadState state) {
		boolean busy = LoadState.Loading.equals(state) || LoadState.MoreLoading.equals(state);
		this.activity.setSupportProgressBarIndeterminateVisibility(busy);
		this.progressBar.setVisibility(LoadState.Loading.equals(state) ? View.VISIBLE : View.GONE);
		this.emptyView.setVisibility(LoadState.Empty.equals(state) ? View.VISIBLE : View.GONE);
		this.listView.setVisibility(LoadState.Empty.equals(state) || LoadState.Loading.equals(state) ? View.GONE
				: View.VISIBLE);
	}
}
