/*
 * Shows a list whose contents and behaviour are chosen by the "cmd" argument, and offers subscribe
 * or unsubscribe prompts for PopularItem rows. onActivityCreated reads the arguments, picks an
 * ItemActionListener and binds the adapter to the shared items list; onResume registers the
 * fragment for replies under its command and calls loadPage while firstLoad is set. Replies arrive
 * in onMessage and are posted through ContentListHandler to handleResponse, which fills items and
 * calls updateState to switch between the progress, list, footer and empty views. The loading,
 * lastPage, pageIndex and selectedPosition fields gate paging and selection, and
 * ItemClickListener, RetryClickListener3 and PurchaseConfirmListener read or change them directly.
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

/**
 * Fragment to display generic content lists
 */
public final class ContentListFragment extends BaseNewsFragment {
	/**
	 * Taken from hostArguments in onActivityCreated; all argument reading happens there.
	 */
	private Bundle args;

	/**
	 * Request and reply name: it picks the item action, the request payload in loadPage, the
	 * parsing branch in handleResponse and the key onResume registers under.
	 */
	String command = ""; // including command string
	/**
	 * -1 means no page has been shown yet; only the paged replies "rbt.sg" and "au.sg" increment
	 * it, so it is 0 after the first page arrives.
	 */
	int pageIndex = -1;
	/**
	 * Raw list shared with the adapter; it can mix Category, ListEntry and PopularItem rows, and a
	 * null row for a null "fb.lg" entry.
	 */
	ArrayList items; // the data collection
	/**
	 * Set by ItemClickListener before "s2.st" is sent, then read by the "s2.st" branch of
	 * handleResponse.
	 */
	int selectedPosition = -1; // the content selected to purchase
	/**
	 * The "ty" argument; it is sent with "au.*" requests and copied into a Category id on click.
	 */
	int type = 1;

	/**
	 * True from the moment a request is sent until handleResponse runs; while set, loadPage and
	 * sendRequest send nothing.
	 */
	boolean loading = false;
	/**
	 * Set by the paged branches of handleResponse when the page just received is the last one;
	 * RetryClickListener3 clears it.
	 */
	boolean lastPage = false;// if this is last page, no need to load next page.
	/**
	 * onResume loads only while this is true; any reply, or building a local list, clears it.
	 */
	boolean firstLoad = true;
	/**
	 * True once ItemClickListener has registered this fragment for "s2" replies, so
	 * releaseSubscriptions knows to remove that handler too.
	 */
	boolean subscribed = false;

	// reference to the root view
	private View rootView;

	private ListView listView; // main list view
	private ProgressBar progressBar;
	/**
	 * In the Empty state this view also acts as the retry button.
	 */
	private TextView emptyView; // empty list view

	HomeAdapter adapter; // contents data adapter

	/**
	 * Inflated only for "rbt.sg" and "au.sg"; for other commands the footer fields stay null,
	 * which is why updateState checks them.
	 */
	private View footerView; // footer
	private TextView footerText;
	private ProgressBar footerProgress;
	SherlockFragmentActivity activity;
	
	/**
	 * The "key" argument, or "id" when that is empty; it becomes the "cid" parameter and is passed
	 * to the item action for commands without a fixed key.
	 */
	String key = "";
	/**
	 * Stays null for commands with no matching branch, so taps on non-PopularItem rows do nothing.
	 */
	ItemActionListener action = null;// navigate to detail screen

	/**
	 * Handler to process server responses
	 */
	private final UiHandler responseHandler = new ContentListHandler(
			this);

	/**
	 * Only replies named exactly like the command, or starting with "s2", are posted as what 0 for
	 * ContentListHandler; with command "rbt.sg", "s2.st" passes but "ns.cat" does not.
	 */
	@Override
	public final void onMessage(final Message2 msg) {
		super.onMessage(msg);

		if (!active) {
			return;
		}

		final String action = msg.getText();
		if (this.command.equals(action) || action.startsWith("s2")) {
			final Message handlerMsg = new Message();
			handlerMsg.what = 0;
			handlerMsg.obj = msg;
			this.responseHandler.sendMessage(handlerMsg);
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
	        final ViewGroup container, final Bundle savedInstanceState) {

		// inflate the root view
		this.rootView = inflater.inflate(R.layout.ac_news_list, container,
		        false);

		this.listView = (ListView) this.rootView.findViewById(android.R.id.list);

		this.emptyView = (TextView) this.rootView.findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);

		// Created here so the list exists before onActivityCreated binds the adapter to it.
		this.items = new ArrayList();

		return this.rootView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// get the local activity
		this.initFields();
		// hostActivity and hostArguments are read only after initFields() has run.
		this.activity = hostActivity;

		// parsing args
		this.args = hostArguments;
		if (this.args != null) {
			this.command = this.args.getString("cmd");
			this.key = this.args.getString("key");
			this.type = this.args.getInt("ty");
			// Falls back to the "id" argument when "key" is absent or empty.
			if(StringUtils.isEmpty(this.key)){
				this.key = this.args.getString("id");
			}
			if (this.command.equals("ns.cat")) {
				this.action = new NsCategoryAction();
			} else if (this.command.equals("fb.lg")) {
				this.action = new FbListAction(this.activity);
			} else if (this.command.equals("rel.cat")) {
				this.action = new RelCategoryAction();
			} else if (this.command.equals("ho.cat")) {
				this.action = new HoCategoryAction();
			} else if (this.command.equals("fb.87")) {
				this.action = new Fb87Action();
			} else if (this.command.equals("rbt.cat") || this.command.equals("rbt.sg")) {
				this.action = new RbtAction();
			} else if (this.command.equals("vod.cats")) {
				this.action = new VodCategoryAction();
			} else if (this.command.equals("lookup") || this.command.equals("wt")) {
				this.action = new LookupAction();
			} else if (this.command.equals("lot.stc")) {
				this.action = new StcAction();
			} else if (this.command.equals("au.cat") || this.command.equals("au.sg")) {
				this.action = new AudioAction();
			}
		}

		// Views and data are set up only when an activity is present; otherwise adapter stays
		// null.
		if (this.activity != null) {
			// ListView retainer (tricks, force no fading)
			this.listView.setVerticalFadingEdgeEnabled(false);

			// Add the displaying data to the list view.
			if ("rbt.sg".equals(command) || command.equals("au.sg")) {
				// The footer must be added before setAdapter, and only paged commands get one.
				this.footerView = this.activity.getLayoutInflater().inflate(R.layout.comp_footer_list, null, false);
				this.footerText = (TextView) this.footerView.findViewById(R.id.footer_text);
				this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.footer_progress);
				this.listView.addFooterView(this.footerView);
			}

			// The adapter wraps the same items list, so the later clear/add calls followed by
			// notifyDataSetChanged refresh the view.
			this.adapter = new HomeAdapter(this.activity, this.command, this.items, 0);
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this.itemClickListener);

			// lookup and wt are built from local string arrays and firstLoad is cleared, so
			// onResume sends nothing and these lists stay as built.
			if (this.command.equals("lookup")) {
				this.items.clear();
				// Each lookup row uses its array index as id, so the third string gets id "2".
				final String[] wraps = this.activity.getResources().getStringArray(R.array.lookup_wrap);
				for (int i = 0; i < wraps.length; i++) {
					Category cat = new Category(String.valueOf(i), wraps[i]);
					this.items.add(cat);
				}
				this.firstLoad = false;
				this.adapter.notifyDataSetChanged();
				this.updateState(LoadState.Loaded);
				return;
			}

			if (this.command.equals("wt")) {
				this.items.clear();
				final String[] wraps = this.activity.getResources().getStringArray(R.array.tags);
				// values[i] is read for every index of tags, so tag_values needs at least as many
				// entries as tags.
				final String[] values = this.activity.getResources().getStringArray(R.array.tag_values);
				for (int i = 0; i < wraps.length; i++) {
					Category cat = new Category(values[i], wraps[i]);
					this.items.add(cat);
				}
				this.firstLoad = false;
				this.adapter.notifyDataSetChanged();
				this.updateState(LoadState.Loaded);
				return;
			}
		}
	}

	/**
	 * Load user data
	 */
	@Override
	public final void onResume() {

		super.onResume();

		// Removes any earlier registration before adding it again.
		this.releaseSubscriptions();

		AppConstants.defaultStore.addMessageHandler(this.command, this);
		// validate the data in order to make sure the server request will send
		// only if there is no data retrieved.
		if (this.firstLoad) {
			this.loadPage(this.command);
		}
	}

	// listener
	private final View.OnClickListener retryListener = new RetryClickListener3(
	        this);
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
	        this);

	// //////////////////////////////////////////////////
	/**
	 * Release resources
	 */
	@Override
	public final void onPause() {

		super.onPause();
		this.releaseSubscriptions();
	}

	// //////////////////////////////////////////////////

	/**
	 * Stop resources
	 */
	@Override
	public final void onStop() {

		super.onStop();
	}

	/**
	 * Retries to load page
	 *
	 * @param key
	 */
	final void loadPage(String key) {

		// Sends the request for key unless offline, already loading or past the last page;
		// commands without a branch here, such as "lookup" or "wt", leave req null so nothing is
		// sent and loading stays false.
		TaggedMessage req = null;

		// connectivity checking
		if (!AppConstants.defaultStore.isConnected()) {
			// MyApplication.dialogShown is a shared flag, so the network dialog appears at most
			// once across screens that check it.
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				// showing dialogs
				DialogUtils.showDialog(this.activity,
				        this.getString(R.string.gen_compl),
				        this.getString(R.string.err_api_net),
				        this.getString(R.string.gen_ok));

			}
			// With nothing loaded yet, the Empty state exposes the retry view.
			if (this.pageIndex == -1) {
				this.updateState(LoadState.Empty);
			}
		} else if (!this.loading && !this.lastPage) {
			if ("rbt.cat".equals(key) || "vod.cats".equals(key) || "fb.lg".equals(key) || "fb.87".equals(key) || "ns.cat".equals(key)) {
				req = RequestFactory.create(key, null);
			} else if ("rbt.sg".equals(key)) {
				// Page size 10 with pi = pageIndex + 1, so the first request sends pi 0 and the
				// next sends pi 1.
				req = RequestFactory.create(key, ObjectValue.builder(2)
				.put("ps", 10).put("pi", this.pageIndex + 1).build());
			} else if ("rel.cat".equals(key)) {
				req = RequestFactory.create(key, ObjectValue.builder(1)
				.put("cid", StringUtils.isEmpty(this.key) ? "0" : this.key)
				.build());
			} else if ("ho.cat".equals(key)) {
				int id = 1;
				if (!StringUtils.isEmpty(this.key)) {
					// A non-numeric key makes parseInt throw NumberFormatException; an empty key
					// keeps cid 1.
					id = Integer.parseInt(this.key);
				}
				req = RequestFactory.create(key, ObjectValue.builder(1)
				.put("cid", id)
				.build());
			} else if ("lot.stc".equals(key)) {
				req = RequestFactory.create(key, ObjectValue.builder(1).put("reId", "1").build());
			} else if ("au.sg".equals(key)) {
				// pi = pageIndex + 2 here, so the first request sends pi 1 and the one after a
				// loaded page sends pi 2.
				req = RequestFactory.create(key, ObjectValue.builder(3)
				.put("ty", this.type).put("ps", 10)
				.put("pi", this.pageIndex + 2).build());
			} else if ("au.cat".equals(key)) {
				req = RequestFactory.create(key, ObjectValue.builder(1).put("ty", this.type).build());
			}
			if (req != null) {
				this.loading = true;
				// The first page uses the full-screen progress bar; later pages use the footer
				// spinner.
				if (this.pageIndex == -1) {
					this.updateState(LoadState.Init);
				} else {
					this.updateState(LoadState.MoreLoading);
				}
				AppConstants.defaultStore.send(req);
			}
		}
	}

	/**
	 * Clears loading and firstLoad for every reply, then treats "s2.rg"/"s2.urg" and "s2.st" as
	 * subscription replies and anything else as a list reply parsed by its name; a reply
	 * containing "ec" counts as an error.
	 */
	final void handleResponse(String action, ObjectValue data) {

		this.loading = false;
		this.firstLoad = false;

		// new request
		if ("s2.rg".equals(action) || "s2.urg".equals(action)) {
			// Stops the action-bar spinner that sendRequest started.
			this.activity.setSupportProgressBarIndeterminateVisibility(false);
			if (data.containsKey("ec")) {
				// show error message to user
				String msg = data.getString("em");
				if (StringUtils.isEmpty(msg)) {
					msg = this.getString(R.string.gen_unknown);
				}
				DialogUtils.showToast(this.activity.getApplicationContext(), msg);
			} else {
				DialogUtils.showToast(this.activity.getApplicationContext(), this.getString(R.string.reg_success));
			}
		} else if ("s2.st".equals(action)) {
			this.activity.setSupportProgressBarIndeterminateVisibility(false);
			if (data.containsKey("ec")) {
				// show error message to user
				String msg = data.getString("em");
				if (StringUtils.isEmpty(msg)) {
					msg = this.getString(R.string.gen_unknown);
				}
				DialogUtils.showToast(this.activity.getApplicationContext(), msg);
			} else {
				// Status 0 offers "s2.rg" with the OK label and the item description; any other
				// status offers "s2.urg" with the yes label and the unreg_success text formatted
				// with "N/A".
				int status = data.getInt("stt");
				// Uses the row stored by ItemClickListener when "s2.st" was sent.
				final PopularItem chooserItem = (PopularItem) this.items.get(this.selectedPosition);

				// command
				final String cmd = (status == 0) ? "s2.rg" : "s2.urg";// subscribe or unsubscribe

				// OK button
				final String btnOk = (status == 0) ? this.activity.getString(R.string.btn_ok) : this.activity.getString(R.string.btn_yes);//register or unregister

				// message
				String msg = (status == 0) ? chooserItem.description : String.format(this.activity.getString(R.string.unreg_success), "N/A");

				// Confirming sends the chosen command through PurchaseConfirmListener.
				DialogUtils.showConfirmDialog(this.activity,
				        chooserItem.title,
				        msg,
				        btnOk,
				        new PurchaseConfirmListener(this, cmd, chooserItem));
			}
		} else {
			// load data
			if (data.containsKey("ec")) {
				// no data
				if (this.pageIndex == -1) {
					// An error reply with nothing loaded shows Empty; after earlier pages it only
					// resets the footer.
					this.updateState(LoadState.Empty);
				} else {
					this.updateState(LoadState.MoreLoaded);
				}
			} else {
				// extract result list
				final ArrayValue arr = data.getArray("rs");
				final int m = arr.size();
				// An empty first page shows Empty; an empty later page still goes through its
				// command branch.
				if (m == 0 && this.pageIndex == -1) {
					this.updateState(LoadState.Empty);
				} else if ("rel.cat".equals(action) || "ns.cat".equals(action) || "au.cat".equals(action)) {
					// Category replies replace the whole list: the popular items added by
					// addPopularItems come first, then one entry per "rs" row.
					this.items.clear();

					ResponseMapper.addPopularItems(data, this.items);

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 99, "cid");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("ho.cat".equals(action)) {
					this.items.clear();

					ResponseMapper.addPopularItems(data, this.items);

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 69, "cid");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("rbt.cat".equals(action)) {
					this.items.clear();

					// Unlike the other category replies, this one adds no popular items.
					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 64, "id");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("vod.cats".equals(action)) {
					this.items.clear();

					ResponseMapper.addPopularItems(data, this.items);

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 32, "cid");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("fb.lg".equals(action)) {
					this.items.clear();

					for (int i = 0; i < m; i++) {
						final ObjectValue obj = arr.getObject(i);
						Category item;
						// A null row is kept as a null element so positions still match the reply.
						if (obj == null) {
							item = null;
						} else {
							item = new Category();
							item.id = obj.getInt("lid");
							item.name = obj.getString("ln");
							item.code = String.valueOf(obj.getInt("ir"));
						}
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("fb.87".equals(action)) {
					this.items.clear();

					ResponseMapper.addPopularItems(data, this.items);

					for (int i = 0; i < m; i++) {
						Category item = ResponseMapper.parseProductPrice(arr.getObject(i));
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("rbt.sg".equals(action)) {

					// Pages are appended, not replaced; with "tp" 3, the third page raises
					// pageIndex to 2, and 2 + 1 == 3 sets lastPage.
					int totalPage = data.getInt("tp");
					this.pageIndex++;
					if (totalPage == this.pageIndex + 1) {
						this.lastPage = true;
					}

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 32, "id");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					if (this.pageIndex == 0) {
						this.updateState(LoadState.Loaded);
					} else {
						this.updateState(LoadState.MoreLoaded);
					}
				} else if ("lot.stc".equals(action)) {
					this.items.clear();

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 32, "cid");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					this.updateState(LoadState.Loaded);
				} else if ("au.sg".equals(action)) {
					int totalPage = data.getInt("tp");
					this.pageIndex++;
					// Same paging rule as "rbt.sg", but a "tp" of 0 also ends paging.
					if (totalPage == this.pageIndex + 1 || totalPage == 0) { // no data
						this.lastPage = true;
					}

					for (int i = 0; i < m; i++) {
						ListEntry item = ResponseMapper.parseValueItem(arr.getObject(i), 99, "cid");
						this.items.add(item);
					}

					this.adapter.notifyDataSetChanged();
					if (this.pageIndex == 0) { // first page
						this.updateState(LoadState.Loaded);
					} else {// more
						this.updateState(LoadState.MoreLoaded);
					}
				}
			}
		}
	}

	private void releaseSubscriptions() {
		// The command handler is always removed; the "s2" handler only if ItemClickListener added
		// it.
		AppConstants.defaultStore.removeMessageHandler(this.command);
		if (this.subscribed) {
			AppConstants.defaultStore.removeMessageHandler("s2");
		}
	}

	/**
	 * Init hides the list and shows the progress bar; MoreLoading and MoreLoaded only change the
	 * footer; Loaded shows the list; Empty shows the retry view. The footer is removed once
	 * lastPage is set.
	 */
	private void updateState(LoadState newState) {
		if (LoadState.Init.equals(newState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			// The retry listener is detached while loading so a tap cannot start a second load.
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(newState)) {
			this.footerText.setText(this.getString(R.string.loading));
			this.footerProgress.setVisibility(View.VISIBLE);
			if (this.lastPage && this.footerView != null && this.listView != null) { // no more item
				this.listView.removeFooterView(this.footerView);
			}
		} else if (LoadState.MoreLoaded.equals(newState)) {
			this.footerText.setText(this.getString(R.string.more));
			this.footerProgress.setVisibility(View.GONE);
			// no more item
			if (this.lastPage && this.footerView != null && this.listView != null) {
				this.listView.removeFooterView(this.footerView);
			}
		} else if (LoadState.Loaded.equals(newState)) {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			if (this.footerText != null) {
				this.footerText.setText(this.getString(R.string.more));
			}
			if (this.footerProgress != null) {
				this.footerProgress.setVisibility(View.GONE);
			}

			// no more item
			if (this.lastPage && this.footerView != null && this.listView != null) {
				this.listView.removeFooterView(this.footerView);
			}
		} else if (LoadState.Empty.equals(newState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);

			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(this.retryListener);
		}
	}

	/**
	 * Sends a request for the given command.
	 *
	 * @param action
	 * @param data
	 */
	public final void sendRequest(String action, ObjectValue data) {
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
			// Unlike loadPage, this ignores lastPage and pageIndex; it sets loading and shows the
			// action-bar spinner, and handleResponse clears both when the reply comes.
			final TaggedMessage req = RequestFactory.create(action,
			        data);
			if (req != null) {
				this.loading = true;
				this.activity.setSupportProgressBarIndeterminateVisibility(true);
				AppConstants.defaultStore.send(req);
			}
		}
	}
}
