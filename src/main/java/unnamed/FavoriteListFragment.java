/*
 * Shows entries stored locally through ChatStore for the current user code, with a context menu to
 * delete rows and a child ChatMenuFragment placed in a hidden container. refreshList rebuilds the
 * list from ChatStore when the activity is created, on every resume and after a successful "zz.rm"
 * reply, whose message is saved to ChatStore first. onResume registers the fragment for "zz.ji",
 * "zz.go" and "zz.rm" replies and onPause removes them; onMessage forwards every delivered reply
 * through FavoriteListHandler to handleResponse. onStop switches the command to "zz.go" and sends
 * it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * Favorite list fragment
 */
public final class FavoriteListFragment extends BaseNewsFragment {
	/**
	 * Only checked for null; its contents are not read.
	 */
	private Bundle args;

	/**
	 * Set to "zz.ji" when arguments exist and replaced by "zz.go" in onStop.
	 */
	private String command = ""; // including command string
	/**
	 * Set when requestList sends and cleared by any reply or by onResume; while set, requestList
	 * sends nothing.
	 */
	boolean loading = false;
	/**
	 * Cleared by any reply, after which onResume no longer requests the list.
	 */
	boolean firstLoad = true;
	private int pageIndex = 0;
	/**
	 * Replaced with a new list in onActivityCreated, and the adapter is bound to that new list.
	 */
	ArrayList items; //the data collection

	// reference to the root view
	private View rootView;

	private ListView listView; // main list view
	private ProgressBar progressBar;
	private TextView emptyView; // empty list view

	ContentAdapter adapter; // contents data adapter

	// views
	TextView summaryText;
	/**
	 * Hidden in onCreateView, so the child fragment placed in R.id.ads is attached but not shown.
	 */
	RelativeLayout adContainer;

	ChatMenuFragment adFragment;

	SherlockFragmentActivity activity;
	ItemActionListener action;

	/**
	 * Handler to process server responses
	 */
	private final UiHandler responseHandler = new FavoriteListHandler(
			this);

	/**
	 * Unlike ContentListFragment, replies are not filtered by name here; handleResponse acts only
	 * on "zz.rm".
	 */
	@Override
	public final void onMessage(final Message2 msg) {
		super.onMessage(msg);

		if (!this.active) {
			return;
		}

		final Message handlerMsg = new Message();
		handlerMsg.what = 0;
		handlerMsg.obj = msg;
		this.responseHandler.sendMessage(handlerMsg);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// inflate the root view
		this.rootView = inflater.inflate(R.layout.ac_chooser, container, false);

		this.listView = (ListView) this.rootView.findViewById(R.id.chooser_list);

		this.emptyView = (TextView) this.rootView
				.findViewById(R.id.chooser_empty);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);

		this.items = new ArrayList();

		this.summaryText = (TextView) this.rootView.findViewById(R.id.txt_chooser);
		this.adContainer = (RelativeLayout) this.rootView.findViewById(R.id.layout_ads);

		// The child fragment gets a "TYPE" byte of 0 in its arguments before the transaction
		// commits.
		final FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		this.adFragment = new ChatMenuFragment();
		transaction.replace(R.id.ads, this.adFragment);
		final Bundle bundle = new Bundle();
		bundle.putByte("TYPE", (byte) 0);
		this.adFragment.setArguments(bundle);
		transaction.commit();
		this.adContainer.setVisibility(View.GONE);
		// registers context menu
		this.listView.setOnCreateContextMenuListener(this);

		return this.rootView;
	}

	/**
	 * Builds the menu only for the chooser list; each entry's item id equals its index in
	 * ctx_chooser, so onContextItemSelected's id 0 is the first entry.
	 */
	@Override
	public final void onCreateContextMenu(final ContextMenu menu,
			final View view, final ContextMenu.ContextMenuInfo info) {
		final int viewId = view.getId();
		switch (viewId) {
		// ignore all other
		case R.id.chooser_list:
			final AdapterView.AdapterContextMenuInfo adaptInfo = (AdapterView.AdapterContextMenuInfo) info;
			final ChooserItem selectedChatItem = (ChooserItem) this.items.get(adaptInfo.position);
			menu.setHeaderTitle(selectedChatItem.title);
			final String[] ctxMenu = this.getResources().getStringArray(
					R.array.ctx_chooser);
			for (int i = 0; i < ctxMenu.length; i++) {
				menu.add(0, i, i, ctxMenu[i]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Id 0 removes the entry from ChatStore by user code and title, then from items; every
	 * selection returns true, so it is always consumed.
	 */
	@Override
	public final boolean onContextItemSelected(final MenuItem item) {

		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			final int position = menuInfo.position;
			final ChooserItem selectedItem = (ChooserItem) this.items.get(position);
			ChatStore.remove(this.activity, AppConstants.userInfo.code, selectedItem.title);
			// Removal from the store comes first because it needs the item's title.
			this.items.remove(position);
			this.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// get the local activity
		this.initFields();
		this.activity = this.hostActivity;

		// parsing args
		this.args = this.hostArguments;
		if (this.args != null) {
			this.command = "zz.ji";
			// getSupportActionBar is called on activity here, before the null check below.
			this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.menu_favorite));
			this.action = new DefaultItemAction();
		}

		// ListView retainer (tricks, force no fading)
		if (this.activity != null) {
			this.listView.setVerticalFadingEdgeEnabled(false);

			// Add the displaying data to the list view.
			this.items = new ArrayList();
			final SherlockFragmentActivity activity = this.activity;
			final ArrayList items = this.items;
			final int defaultAdHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.ad_height_default);
			// The adapter is built over the same items list that refreshList later fills.
			this.adapter = new ContentAdapter(activity, items, "zz.hs");
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this.itemClickListener);

			// Fills the list from local storage at once, before any reply.
			this.refreshList();
		}
	}

	/**
	 * Load user data
	 */
	@Override
	public final void onResume() {

		super.onResume();

		AppConstants.defaultStore.addMessageHandler("zz.ji", this);
		AppConstants.defaultStore.addMessageHandler("zz.go", this);
		AppConstants.defaultStore.addMessageHandler("zz.rm", this);
		// replies that arrived while the handlers were removed were not handled
		this.loading = false;
		// validate the data in order to make sure the server request will send
		// only if there is no data retrieved.
		if (this.firstLoad) {
			// The server request is sent only until the first reply arrives.
			this.requestList(this.command);
		}
		// Runs on every resume so entries stored meanwhile are shown.
		this.refreshList();
	}

	/**
	 * Any reply clears loading and firstLoad; only "zz.rm" is acted on, with an error toast, or by
	 * saving a ChatMessage built from "fr", "to", "bd" and "st" and then reloading the list.
	 */
	void handleResponse(final String action, final ObjectValue data) {

		this.loading = false;
		this.firstLoad = false;

		if ("zz.rm".equals(action)) {
			if (data.containsKey("ec")) {
				// show error message to user
				String msg = data.getString("em");
				if (StringUtils.isEmpty(msg)) {
					msg = this.getString(R.string.gen_unknown);
				}
				DialogUtils.showToast(this.activity.getApplicationContext(), msg);
			} else if ("zz.rm".equals(action)) {
				final ArrayList list = new ArrayList();

				final ChatMessage chatMess = new ChatMessage();
				chatMess.sender = data.getString("fr");
				chatMess.receiver = data.getString("to");
				chatMess.body = data.getString("bd");
				chatMess.type = 1;
				chatMess.sentAt = data.getString("st");

				list.add(chatMess);

				// store the message
				ChatStore.save(this.activity, list);
				this.refreshList();
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	// listener
	private final AdapterView.OnItemClickListener itemClickListener = new ChooserItemClickListener(
	        this);

	/**
	 * Offline, it shows the network dialog once via the shared flag; online, it sends cmd with no
	 * payload unless a request is still pending.
	 */
	private void requestList(final String cmd) {

		TaggedMessage req = null;

		// connectivity checking
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				// showing dialogs
				DialogUtils.showDialog(this.activity,
						this.getString(R.string.gen_compl),
						this.getString(R.string.err_api_net),
						this.getString(R.string.gen_ok));

			}
		} else if (!this.loading) {

			req = RequestFactory.create(cmd, null);
			if (req != null) {
				this.loading = true;
				AppConstants.defaultStore.send(req);
			}
		}
	}

	/**
	 * Copies every stored entry for the user code into items; newState is fixed to Loaded, so only
	 * that branch runs and the list is shown even when it is empty.
	 */
	final void refreshList() {
		final ArrayList list = ChatStore.load(this.activity,
				AppConstants.userInfo.code);
		this.items.clear();
		for (int i = 0; i < list.size(); i++) {
			final ListEntry chatItem = (ListEntry) list.get(i);
			this.items.add(chatItem);
		}
		this.adapter.notifyDataSetChanged();

		// auto state update
		final LoadState newState = LoadState.Loaded;
		if (LoadState.Init.equals(newState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Loaded.equals(newState)) {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
		} else if (LoadState.Empty.equals(newState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	// //////////////////////////////////////////////////
	/**
	 * Release resources
	 */
	@Override
	public final void onPause() {

		super.onPause();

		// The three handlers removed here match those added in onResume.
		AppConstants.defaultStore.removeMessageHandler("zz.ji");
		AppConstants.defaultStore.removeMessageHandler("zz.go");
		AppConstants.defaultStore.removeMessageHandler("zz.rm");
	}

	// //////////////////////////////////////////////////

	/**
	 * Stop resources
	 */
	@Override
	public final void onStop() {

		super.onStop();
		// The command stays "zz.go" afterwards, so a later first-load request would also send
		// "zz.go".
		this.command = "zz.go";
		this.requestList(this.command);
		if (this.adapter != null) {
			// adapter is null if the activity was missing when onActivityCreated ran.
			this.adapter.warmUp();
		}
	}

	final private Handler uiHandler = new Handler();

	final private Runnable refreshTask = new ChooserRefreshRunnable(this);
}
