/*
 * Shows a paged list of video ("vod.cat") or simple ("ns.ls") items, or a locally stored favorites
 * list. Small listener classes handle taps, long presses and purchases and reach back into its
 * package-visible fields. loadPage asks for the next page of ten, and onMessage queues each reply
 * to ListResultHandler, which appends to items, advances pageIndex and sets endOfPages. The
 * loading flag blocks overlapping requests, and firstLoad marks a list still to be loaded on the
 * next onResume. Purchases go through sendRequest with a "vod.buy." command, and the reply starts
 * a download.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class VodListFragment extends BaseNewsFragment {
	
	SherlockFragmentActivity activity;
	private Bundle arguments;
	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;

	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerView;
	ContentListAdapter adapter;
	/**
	 * Backing list shared with the adapter and read by the click listeners. It is created in
	 * onCreateView, so it exists before onActivityCreated builds the adapter.
	 */
	ArrayList items;
	/**
	 * Full request command, built as the "cmd" argument, a dot and key; "vod.cat" and "5" give
	 * "vod.cat.5". Its prefix selects both the request body and how replies are parsed.
	 */
	String command = "";
	/**
	 * Index of the last page received, -1 before any. loadPage asks for pageIndex + 1, so the
	 * first request carries pi 0, and each list reply increments it.
	 */
	int pageIndex = -1;
	int selectedPosition = -1;
	boolean loading = false;
	boolean endOfPages = false;
	boolean firstLoad = true;
	String key = "";
	boolean favoriteMode = false;
	
	/**
	 * Item the current dialog or purchase acts on. The click listeners set it, and the favorite
	 * code, the purchase code and the vod.buy reply read it.
	 */
	BannerItem selectedItem;
	FavoriteStore favoriteStore;
	
	private final UiHandler resultHandler = new ListResultHandler(this);
	
	private final View.OnClickListener retryListener = new RetryClickListener7(this);
	
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener3(this);
	
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	
	@Override
	public final void onMessage(Message2 message)
	{
		super.onMessage(message);
		
		// Unlike TableFragment, this forwards every message while active, whatever its command;
		// ListResultHandler sorts them by prefix.
		if (active)
		{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = message;
			resultHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Used for the purchase request. It checks the connection first, then drops the call if a
	 * request is pending. Only after that does it mark loading, show the spinner and Loading
	 * state, and send. A null request returns with loading untouched.
	 */
	public final void sendRequest(String requestCommand, ObjectValue body)
	{
		if (!AppConstants.defaultStore.isConnected())
		{
			if (!MyApplication.dialogShown)
			{
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, 
						getString(R.string.connection_error), 
						getString(R.string.reconnect_message),
						getString(R.string.ok));
			}
			return;
		}
		if (loading)
		{
			return;
		}
		String message = "doRequest: cmd=" + requestCommand;
		StringUtils.trace();
		TaggedMessage request = RequestFactory.create(requestCommand, body);
		if (request == null)
		{
			return;
		}
		loading = true;
		activity.setSupportProgressBarIndeterminateVisibility(true);
		showState(LoadState.Loading);
		AppConstants.defaultStore.send(request);
	}
	
	void loadPage(String requestCommand)
	{
		if (!AppConstants.defaultStore.isConnected())
		{
			if (!MyApplication.dialogShown)
			{
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, 
						getString(R.string.connection_error), 
						getString(R.string.reconnect_message),
						getString(R.string.ok));
			}
			// The empty view appears only when nothing has loaded yet, which gives
			// RetryClickListener7 something to tap. With pages already shown, the list stays as it
			// is.
			if (pageIndex == -1)
			{
				showState(LoadState.Empty);
			}
			return;
		}
		// endOfPages stays set until RetryClickListener7 resets it, so after the last page no
		// further page is requested.
		if ((loading) || (endOfPages))
		{
			return;
		}
		TaggedMessage request = null;
		if (requestCommand.startsWith("vod.cat"))
		{
			// Video lists send key as an int, so a non-numeric key makes Integer.parseInt throw
			// here; "ns.ls" lists send it as a string.
			request = RequestFactory.create(requestCommand, 
					ObjectValue.builder(3)
					.put("cid", Integer.parseInt(key))
					.put("ps", 10)
					.put("pi", pageIndex + 1)
					.build());
		}
		else if (requestCommand.startsWith("ns.ls"))
		{
			request = RequestFactory.create(requestCommand, 
					ObjectValue.builder(3)
					.put("cid", key)
					.put("ps", 10)
					.put("pi", pageIndex + 1)
					.build());
		}
		if (request == null)
		{
			return;
		}
		// ListResultHandler clears loading when a reply arrives, and onPause when none can.
		loading = true;
		// The first page uses the full-screen spinner; later pages update only the footer.
		if (pageIndex == -1)
		{
			showState(LoadState.Init);
		}
		else 
		{
			showState(LoadState.MoreLoading);
		}
		AppConstants.defaultStore.send(request);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list_content, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
		items = new ArrayList();
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initFields();		
		
		activity = hostActivity;
		arguments = hostArguments;
		if (arguments != null) {
			command = arguments.getString("cmd");
			key = arguments.getString("key");
			if(StringUtils.isEmpty(key)) {
				key = arguments.getString("id");
			}
			// a boolean "key" argument marks the favorites list
			favoriteMode = arguments.getBoolean("key", false);
			command = new StringBuilder().append(command).append(".").append(key).toString();
		}
		
		// Without a host activity, no store, adapter, footer or listeners are set up.
		if (activity != null) {

			favoriteStore = new FavoriteStore(activity);
			
			listView.setVerticalFadingEdgeEnabled(false);
			

			adapter = new ContentListAdapter(activity, items, command, 0);
	
			// The footer is added before setAdapter, which older ListView versions require, and
			// only outside favorites mode. Its position equals items.size(), and the click
			// listeners test for that to tell it apart from items.
			if (!favoriteMode) {
				footerView = activity.getLayoutInflater().inflate(
						R.layout.footer_more, null, false);
				footerText = (TextView) footerView.findViewById(R.id.footer_text);
				footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
				listView.addFooterView(footerView);
			}
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnItemLongClickListener(itemLongClickListener);
		}
	}
	
	/**
	 * Replaces items with the video favorites from favoriteStore, which onResume opens. A null or
	 * empty result leaves items cleared and shows the empty view.
	 */
	final void loadFavorites() {
		items.clear();
		ArrayList<ListEntry> favItems = new ArrayList<ListEntry>();
		favItems = favoriteStore.getVideoFavorites();
		if(favItems != null && favItems.size() > 0) {
			for(int i = 0; i < favItems.size(); i++) {
				items.add(favItems.get(i));
			}
			showState(LoadState.Loaded);
			adapter.notifyDataSetChanged();
		} else {
			showState(LoadState.Empty);
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		// Video lists also register for "vod.buy." plus key, e.g. "vod.buy.5", which matches the
		// command PurchaseConfirmListener2 sends.
		AppConstants.defaultStore.addMessageHandler(command, this);
		if (command.startsWith("vod.cat"))
			AppConstants.defaultStore.addMessageHandler("vod.buy." + key, this);
		
		// The store is opened on each resume and closed in onPause, so favorite reads and writes
		// belong between the two.
		if (favoriteStore != null) { 
			favoriteStore.open();
		}
		
		// Any reply clears firstLoad, so a later resume does not reload pages unless onPause
		// dropped one. Favorites mode sends no request, so it reloads from the store on every
		// resume.
		if (firstLoad && favoriteMode) {
			firstLoad = true;
			loadFavorites();
		} else if(firstLoad && !favoriteMode) {
			loadPage(command);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		AppConstants.defaultStore.removeMessageHandler(command);
		if (command.startsWith("vod.cat"))
			AppConstants.defaultStore.removeMessageHandler("vod.buy." + key);
		// A reply arriving while paused is dropped, so onResume asks for the list again.
		if (loading) {
			loading = false;
			firstLoad = true;
			// Unlike TableFragment, this also hides the action-bar spinner.
			activity.setSupportProgressBarIndeterminateVisibility(false);
		}
		
		if (favoriteStore != null) {
			favoriteStore.close();
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adapter != null)
		{
			// adapter is null when no host activity was present in onActivityCreated.
			adapter.release();
		}
	}

	/**
	 * MoreLoading and MoreLoaded write to the footer views, which exist only outside favorites
	 * mode; Loaded checks them for null first. Every state except Init and Empty removes the
	 * footer once endOfPages is set, so the last page leaves no load-more row. Empty attaches
	 * RetryClickListener7 to the empty view, and Init detaches it.
	 */
	void showState(LoadState state)
	{
		if (LoadState.Init.equals(state))
		{
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			emptyView.setOnClickListener(null);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.MoreLoading.equals(state))
		{
			footerText.setText(getString(R.string.loading));
			footerProgress.setVisibility(View.VISIBLE);
			if ((endOfPages) && (footerView != null) && (listView != null))
			{
				listView.removeFooterView(footerView);
			}
		}
		else if (LoadState.MoreLoaded.equals(state))
		{
			footerText.setText(getString(R.string.load_more));
			footerProgress.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
			if ((endOfPages) && (footerView != null) && (listView != null))
			{
				listView.removeFooterView(footerView);
			}
		}
		else if (LoadState.Loading.equals(state))
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			if ((endOfPages) && (footerView != null) && (listView != null))
			{
				listView.removeFooterView(footerView);
			}
		}
		else if (LoadState.Loaded.equals(state))
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			if (footerText != null)
				footerText.setText(getString(R.string.load_more));
			if (footerProgress != null)
				footerProgress.setVisibility(View.GONE);
			if ((endOfPages) && (footerView != null) && (listView != null))
			{
				listView.removeFooterView(footerView);
			}
		}
		else if (LoadState.Empty.equals(state))
		{
			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(retryListener);
		}
	}
}
