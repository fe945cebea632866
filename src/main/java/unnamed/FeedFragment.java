/*
 * Shows one server-driven list in a ListView, chosen by the "cmd" argument, by sending requests
 * through AppConstants.defaultStore and rendering the replies. Replies reach onMessage, are kept
 * only when their text equals command, and are posted through FeedHandler to handleResponse, which
 * fills the shared items list and sets the screen state through updateViewState. "fb.ls" and
 * "fb.sh" page through results ten at a time using pageIndex and lastPage, with a footer row for
 * the next page; the other commands replace the list in one reply. For "fb.ls", an action-bar list
 * navigation sets status and restarts paging. The loading, firstLoad and staleResponses flags tie
 * the lifecycle callbacks to the request flow.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class FeedFragment extends BaseNewsFragment implements ActionBar.OnNavigationListener {
	/**
	 * Relays posted replies to handleResponse; it holds a reference back to this fragment.
	 */
	private final UiHandler handler = new FeedHandler(this);

	private TextView emptyView;
	private ProgressBar progressBar;
	private ListView listView;
	private View footerView;
	private ProgressBar footerProgressBar;
	private TextView footerText;
	private View rootView;
	
	/**
	 * Backing list shared with the adapter and read by position in ItemClickListener4; it holds
	 * ChatItem, DetailEntry, HeaderEntry, FeedItem or ListItem objects depending on the command,
	 * and null for null reply entries.
	 */
	ArrayList items;
	private final AdapterView.OnItemClickListener itemListener = new ItemClickListener4(
			this);
	FeedAdapter adapter;
	String command = "";
	/**
	 * -1 means no page has arrived yet; otherwise it is the zero-based index of the last page
	 * received. Only the "fb.ls"/"fb.sh" branch advances it, so for the other commands it stays
	 * -1.
	 */
	int pageIndex = -1;
	private int tabIndex = 0;
	/**
	 * Counts replies still owed for requests sent before a tab change; handleResponse discards
	 * that many.
	 */
	private int staleResponses = 0;
	boolean loading = false;
	boolean lastPage = false;
	boolean firstLoad = true;
	boolean tabMode = false;
	private String key = "";
	/**
	 * Sent as the integer "stt" for "fb.ls", and it doubles as the selected tab index in string
	 * form.
	 */
	private String status = "0";
	/**
	 * Set only for "fb.sh"; while null, taps on ordinary rows do nothing.
	 */
	ItemActionListener shareHelper = null;
	private final View.OnClickListener retryListener = new ReloadClickListener2(
			this);
	SherlockFragmentActivity activity;
	private Bundle arguments;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_category, container,
				false);
		this.listView = ((ListView) rootView.findViewById(android.R.id.list));
		this.emptyView = ((TextView) rootView.findViewById(android.R.id.empty));
		this.emptyView.setText(R.string.no_data);
		this.progressBar = ((ProgressBar) rootView
				.findViewById(R.id.progressBar));
		// Created here so that the adapter built in onActivityCreated wraps this same list.
		items = new ArrayList();
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFields();
		this.activity = hostActivity;
		this.arguments = hostArguments;
		if (arguments != null) {
			this.command = arguments.getString("cmd");
			this.key = arguments.getString("key");
			// When "key" is empty, "id" is used as the key instead.
			if (StringUtils.isEmpty(key)) { 
				this.key = arguments.getString("id");
			}
			if (command.equals("fb.ls")) {
				this.status = arguments.getString("stt");
			}
			if (command.equals("fb.sh")) {
				this.shareHelper = new ShareHelperImpl();
			}
		}
		if (activity != null) {
			this.listView.setBackgroundColor(activity
					.getApplicationContext().getResources()
					.getColor(R.color.background));
			this.tabMode = command.equals("fb.ls");
			// Tab mode exists only for "fb.ls"; the spinner entries come from R.array.locations.
			if (tabMode) {
				ArrayAdapter<CharSequence> aAdapter = ArrayAdapter
						.createFromResource(activity
								.getSupportActionBar().getThemedContext(),
								R.array.locations,
								R.layout.sherlock_spinner_item);
				aAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

				// Each selection in this list calls back onNavigationItemSelected.
				activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				activity.getSupportActionBar().setListNavigationCallbacks(
						aAdapter, this);
			}
			this.listView.setVerticalFadingEdgeEnabled(false);
			// Only the paged commands get a footer, so for other commands footerView, footerText
			// and footerProgressBar stay null.
			if ("fb.ls".equals(command) || "fb.sh".equals(command)) {
				footerView = activity.getLayoutInflater().inflate(
						R.layout.listview_footer, null, false);
				this.footerText = ((TextView) footerView
						.findViewById(R.id.footer_text));
				this.footerProgressBar = ((ProgressBar) footerView
						.findViewById(R.id.progress));
				this.listView.addFooterView(footerView);
			}
			String mode = command;
			if (tabMode) {
				// For example, "fb.ls" with status "0" gives mode "fb.ls0". onNavigationItemSelected builds
				// the mode the same way.
				mode = String.valueOf(command) + status;
			}
			// The adapter shares items, so every change to the list below is followed by
			// notifyDataSetChanged.
			adapter = new FeedAdapter(
					activity, this.items, mode);

			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(itemListener);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Responses are matched by command, so registration is keyed by it and removed again in
		// onPause().
		AppConstants.defaultStore.addMessageHandler(command, this);
		// firstLoad stays true until a response arrives, and onPause sets it again for a request it
		// drops, so resuming reloads only when nothing has loaded yet or a reply was lost.
		if (firstLoad) {
			loadData(command);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(command);
		// Replies arriving while paused are dropped, stale ones included; onResume asks again.
		if (loading) {
			loading = false;
			firstLoad = true;
		}
		staleResponses = 0;
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.refresh();
		}
	}

	/**
	 * Connection is checked first; while loading, or once lastPage is set, a connected call sends
	 * nothing, which keeps repeated footer taps from stacking up requests.
	 */
	void loadData(String cmd) {
		if (!AppConstants.defaultStore.isConnected()) {
			// MyApplication.dialogShown keeps the no-wifi dialog to a single showing until
			// something clears that flag.
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(
						activity,
						getString(R.string.no_wifi),
						getString(R.string.get_wifi),
						getString(R.string.ok));
			}
			// The Empty state, with its retry tap, is shown only when no page has been loaded;
			// otherwise the list that is already on screen stays.
			if(pageIndex == -1){
				updateViewState(LoadState.Empty);
			}
		} else if(!loading && !lastPage){
			TaggedMessage request = null;
			// Each branch expects key or status to hold a decimal integer, or parseInt throws
			// NumberFormatException. An unknown command leaves request null, so nothing is sent
			// and the view state does not change.
			if ("fb.ls".equals(cmd)) {
				// Pages hold 10 rows and "pi" is the next page: from pageIndex -1 the first
				// request asks for page 0, and after that reply, page 1.
				request = RequestFactory.create(
						cmd,
						ObjectValue.builder(3).put("stt",
								Integer.parseInt(status))
								.put("ps", 10)
								.put("pi",
										pageIndex + 1).build());
			} else if ("fb.sh".equals(cmd)) {
				request = RequestFactory.create(
						cmd,
						ObjectValue.builder(3).put("lid",
								Integer.parseInt(key)).put("ps", 10)
								.put("pi", pageIndex + 1).build());
			} else if ("fb.fix".equals(cmd)) {
				request = RequestFactory.create(
						cmd,
						ObjectValue.builder(1).put("lid",
								Integer.parseInt(key)).build());
			} else if ("fb.ms".equals(cmd) || "fb.mi".equals(cmd)) {
				request = RequestFactory.create(
						cmd,
						ObjectValue.builder(1).put("id",
								Integer.parseInt(key)).build());
			} else if ("fb.ts".equals(cmd)) {
				request = RequestFactory.create(
						cmd,
						ObjectValue.builder(1).put("id",
								Integer.parseInt(key)).build());
			}


			
			if (request != null) {
				// loading is set before sending so a second loadData is ignored until
				// handleResponse or onPause clears it.
				loading = true;
				// The first page uses the full-screen spinner, while later pages show progress in
				// the footer row.
				if (pageIndex == -1) {
					updateViewState(LoadState.Init);
				} else {
					updateViewState(LoadState.MoreLoading);
				}
				AppConstants.defaultStore.send(request);
			}
		}
	}

	@Override
	public final void onMessage(Message2 paramMessage) {
		// The reply is posted to handler rather than handled here; only replies whose text equals
		// command get through, and only while active is true.
		super.onMessage(paramMessage);
		if (this.active) {
			String text = paramMessage.getText();
			if (this.command.equals(text)) {
				Message localMessage = new Message();
				// what 0 is the only case FeedHandler acts on.
				localMessage.what = 0;
				localMessage.obj = paramMessage;
				this.handler.sendMessage(localMessage);
			}
		}
	}
	
	void handleResponse(String cmd, ObjectValue response) {
		// Responses to requests sent for a previously selected tab are dropped.
		if (staleResponses > 0) {
			staleResponses--;
			return;
		}
		// Any other response, even an error, ends the load, so another request can be sent.
		loading = false;
		firstLoad = false;
		ArrayValue array;
		int count;
		// A reply carrying "ec" counts as a failure: with nothing loaded the Empty state offers a
		// retry, while on later pages the list is kept and the footer is reset.
		if (response.containsKey("ec")) {
			if (pageIndex == -1) {
				updateViewState(LoadState.Empty);
			} else {
				updateViewState(LoadState.MoreLoaded);
			}
		} else {
			array = response.getArray("rs");
			count = array.size();
			// For the non-paged commands pageIndex is always -1 here, so reaching the branches
			// below means count is at least 1 and array.getObject(0) exists.
			if (count == 0 && pageIndex == -1) {
				updateViewState(LoadState.Empty);
			} else {
				if ("fb.mi".equals(cmd)) {
					// The first entry's "tm" decides the whole reply; if it is empty, nothing is
					// shown.
					String dt = array.getObject(0).getString("tm");
					if (!StringUtils.isEmpty(dt)) {
						items.clear();
						for (int i = 0; i < count; i++) {
							ObjectValue entry = array.getObject(i);
							items.add(entry == null ? null
									: new ChatItem(entry.getString("dt"),
											entry.getString("tm"), ""));
						}
						adapter.notifyDataSetChanged();
						updateViewState(LoadState.Loaded);
					} else {
						updateViewState(LoadState.Empty);
					}
				} else if ("fb.ms".equals(cmd)) {
					String ms = array.getObject(0)
							.getString("hn");
					if (!StringUtils.isEmpty(ms)) {
						items.clear();
						for (int i = 0; i < count; i++) {
							ObjectValue entry = array.getObject(i);
							items.add(entry == null ? null
									: new ChatItem(entry.getString("na"),
											entry.getString("hn"),
											entry.getString("aw")));
						}
						adapter.notifyDataSetChanged();
						updateViewState(LoadState.Loaded);
					} else {
						updateViewState(LoadState.Empty);
					}

				} else if ("fb.ts".equals(cmd)) {
					String ts = array.getObject(0)
							.getString("hn");
					if (!StringUtils.isEmpty(ts)) {
						items.clear();
						// A section header is inserted before the first entry of each state 0, 1
						// and 2, once per state. For states 0,0,1 the list becomes
						// finished-header, e0, e0, finishing-header, e1; a state that returns
						// later gets no second header.
						boolean finishedHeaderAdded = false;
						boolean finishingHeaderAdded = false;
						boolean incomingHeaderAdded = false;
						for (int i = 0; i < count; i++) {
							ObjectValue entry = array.getObject(i);
							DetailEntry item;
							if (entry == null) {
								item = null;
							} else {
								item = new DetailEntry(entry.getString("hn"),
										entry.getString("hs"),
										entry.getString("aw"),
										entry.getString("as"),
										entry.getString("ln"),
										entry.getInt("stt"),
										entry.getString("st"));
							}
							if(item.state == 0 && !finishedHeaderAdded){
								finishedHeaderAdded = true;
								items.add(new HeaderEntry(getString(R.string.ALLFINISHED)));
							}
							if(item.state == 1 && !finishingHeaderAdded){
								finishingHeaderAdded = true;
								items.add(new HeaderEntry(getString(R.string.ALLFINISHING)));
							}
							if(item.state == 2 && !incomingHeaderAdded){
								incomingHeaderAdded = true;
								items.add(new HeaderEntry(getString(R.string.ALLINCOMING)));
							}
							
							items.add(item);
						}
						adapter.notifyDataSetChanged();
						updateViewState(LoadState.Loaded);
					} else {
						updateViewState(LoadState.Empty);
					}
				} else if ("fb.fix".equals(cmd)) {
					// "fb.fix" replaces the list without checking the first entry.
					items.clear();
					for (int i = 0; i < count; i++) {
						ObjectValue entry = array.getObject(i);
						items.add(entry == null ? null
								: new FeedItem(entry.getInt("ps"),
										entry.getString("na"),
										entry.getInt("w"),
										entry.getInt("d"),
										entry.getInt("l"),
										entry.getString("gd"),
										entry.getInt("pt")));
					}
					adapter.notifyDataSetChanged();
					updateViewState(LoadState.Loaded);
				} else if ("fb.ls".equals(cmd)
						|| "fb.sh".equals(cmd)) {
					// "tp" is the total page count. pageIndex is advanced first and then compared:
					// with tp 3, the third reply brings pageIndex to 2, 3 equals 2 + 1, and
					// lastPage is set.
					int total = response.getInt("tp");
					pageIndex++;
					if (total == pageIndex + 1) {
						lastPage = true;
					}
					// Paged rows are appended to what is already loaded; the list is cleared only
					// on a tab change.
					for (int i = 0; i < count; i++) {
						ObjectValue entry = array.getObject(i);
						ListItem item;
						if (entry == null) {
							item = null;
						} else {
							// in tab mode the item also carries the "tn" value that the status tabs show
							if (tabMode) {
								item = new ListItem(entry.getInt("id"),
										entry.getString("hn"),
										entry.getString("hs"),
										entry.getString("hl"),
										entry.getString("aw"),
										entry.getString("as"),
										entry.getString("al"),
										entry.getString("st"),
										entry.getString("tn"));
							} else {
							item = new ListItem(entry.getInt("id"),
									entry.getString("hn"),
									entry.getString("hs"),
									entry.getString("hl"),
									entry.getString("aw"),
									entry.getString("as"),
									entry.getString("al"),
									entry.getString("st"));
							}
							StringUtils.trace();
						}
						items.add(item);
					}
					adapter.notifyDataSetChanged();
					// pageIndex 0 is the first page, which swaps the spinner for the list; later
					// pages only reset the footer.
					if (pageIndex == 0) {
						updateViewState(LoadState.Loaded);
					} else {
						updateViewState(LoadState.MoreLoaded);
					}
				}
			}
		}
	}

	/**
	 * MoreLoading and MoreLoaded touch the footer without null checks; they are reached only when
	 * pageIndex is past -1, which happens only for the paged commands that have a footer.
	 */
	private void updateViewState(LoadState loadState) {
		if (LoadState.Init.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			// The retry tap set by the Empty state is detached while the first page loads.
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(loadState)) {
			this.footerText.setText(getString(R.string.loading));
			this.footerProgressBar.setVisibility(View.VISIBLE);
			// Once the last page is reached the footer row is removed, so no further page can be
			// requested from it; onNavigationItemSelected adds it back.
			if(lastPage && footerView != null && listView != null) this.listView.removeFooterView(footerView);
		} else if (LoadState.MoreLoaded.equals(loadState)) {
			this.footerText.setText(getString(R.string.load_more));
			this.footerProgressBar.setVisibility(View.GONE);
			if(lastPage && footerView != null && listView != null) this.listView.removeFooterView(footerView);
		} else if (LoadState.Loaded.equals(loadState)) {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			if(footerText != null) this.footerText.setText(getString(R.string.load_more));
			if(footerProgressBar != null) this.footerProgressBar.setVisibility(View.GONE);
			if(lastPage && footerView != null && listView != null) this.listView.removeFooterView(footerView);
		} else if (LoadState.Empty.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText(getString(R.string.no_data));
			// Tapping the empty message runs ReloadClickListener2, which restarts from the first
			// page.
			emptyView.setOnClickListener(retryListener);
		}
	}

	@Override
	public final boolean onNavigationItemSelected(int index, long itemId) {
		// Returns false outside tab mode or when the current tab is picked again. Otherwise the
		// tab index becomes the status and adapter mode: index 2 gives status "2" and mode
		// "fb.ls2".
		if (!tabMode || index == tabIndex)
			return false;
		tabIndex = index;
		adapter.setMode(command + String.valueOf(index));
		// A request still in flight will be answered for the old tab, so its reply is marked to be
		// skipped.
		if (loading) {
			staleResponses++;
		}
		loading = false;
		lastPage = false;
		// The footer may have been removed at the last page of the previous tab.
		if (footerView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		pageIndex = -1;
		items.clear();
		status = String.valueOf(index);
		loadData(command);
		return true;
	}
}
