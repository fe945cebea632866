/*
 * Shows the game catalog as a vertical stack of rows, each holding one category name and a
 * horizontally scrolling list of its games. On each resume it registers for "ga.cat" and "ga.ls2"
 * messages and, while reloadPending is set, calls loadData with the command taken from the
 * launching intent. onMessage wraps each matching event in a Message and posts it to eventHandler.
 * handleResponse takes a reply's command and payload: it turns a category reply into the category
 * list, then requests the game list of each category in turn and adds one inflated row per
 * non-empty reply. The loading flag allows only one outstanding request, and updateViewState
 * switches between the list, the empty text and the progress bar.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ArrayValue;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.GameHomeHandler;
import unnamed.GameHomeRefreshClickListener;
import unnamed.GameHomeCategoryClickListener;
import unnamed.GameHomeItemClickListener;
import unnamed.GameHomeItemLongClickListener;
import unnamed.GameHomeFirstTabClickListener;
import unnamed.GameHomeSecondTabClickListener;
import unnamed.GameHomeSearchListener;
import unnamed.UiHandler;
import unnamed.ContentListAdapter;
import unnamed.GameFavoriteStore;
import unnamed.Category;
import unnamed.GameFilter;
import unnamed.DialogUtils;
import unnamed.ResponseMapper;

public class GameHomeActivity extends NattyActivity {

	private LinearLayout listContainer;
	private TextView emptyView;
	private ProgressBar progressBar;
	private Button refreshButton;
	private Button moreButton;

	/**
	 * Category objects parsed from the last "ga.cat" reply, in server order; null until such a
	 * reply has been handled, and indexed by categoryIndex.
	 */
	private ArrayList categories;
	private ArrayList games;
	/**
	 * Gets one entry per "ga.ls2" reply handled, in the order the replies were handled, including
	 * an empty list for error or empty replies; nothing here clears it.
	 */
	public ArrayList gameLists = new ArrayList();

	private SearchView searchView;
	private GameFavoriteStore updater;

	private Category currentCategory;
	/**
	 * Numeric id of currentCategory, sent as "cid" in every "ga.ls2" request.
	 */
	private int categoryId;

	/**
	 * Position in categories of the category being loaded; handleResponse advances it after each
	 * game-list reply, and it also becomes the view id of that category's header.
	 */
	private int categoryIndex = 0;
	/**
	 * True from the moment loadData sends a request until handleResponse runs or the activity
	 * pauses; loadData sends nothing while it is set.
	 */
	private boolean loading = false;
	// cate moi
	public boolean reloadPending = true;
	private GameFilter currentFilter;

	private String command = "ga.cat";

	private final UiHandler eventHandler = new GameHomeHandler(this);

	/**
	 * The what code for every reply forwarded by onMessage, whichever of the two commands it
	 * answers.
	 */
	static final int EVT_CATE_LOADED = 0;
	/**
	 * Attached to the empty text only in the Empty state, so tapping that text runs the refresh
	 * listener; the Init state removes it again.
	 */
	private final View.OnClickListener emptyClickListener = new GameHomeRefreshClickListener(
			this);

	@Override
	public void onResume() {
		super.onResume();

		// lang nghe events
		AppConstants.defaultStore.addMessageHandler("ga.cat", this);
		AppConstants.defaultStore.addMessageHandler("ga.ls2", this);
		// updater is opened on every resume and closed in onPause, so it is open only while the
		// screen is in the foreground.
		if (updater != null)
			updater.open();
		// neu cate moi
		if (reloadPending) {
			// reloadPending starts true, so the first resume loads, and handleResponse clears it
			// once a reply is processed; a pause before the reply leaves it true, so the next
			// resume loads again.
			loadData(command);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler("ga.cat");
		AppConstants.defaultStore.removeMessageHandler("ga.ls2");
		// reply se bi bo qua, cho phep load lai khi resume
		loading = false;
		if (updater != null)
			updater.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_home);
		setTitle(R.string.main_app_game);
		setSupportProgressBarIndeterminateVisibility(false);

		// tham chieu views
		this.listContainer = (LinearLayout) findViewById(R.id.list_container);
		this.emptyView = (TextView) findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		this.moreButton = (Button) findViewById(R.id.btn_more);
		this.refreshButton = (Button) findViewById(R.id.btn_refresh);

		Intent i = getIntent();
		// Replaces the default "ga.cat" with the intent extra; without the extra it becomes null,
		// and loadData then builds no request.
		command = i.getStringExtra("cmd");

		updater = new GameFavoriteStore(this);

		// events
		this.refreshButton.setOnClickListener(new GameHomeFirstTabClickListener(this));
		this.moreButton.setOnClickListener(new GameHomeSecondTabClickListener(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Create the SearchView and set its listener
		this.searchView = new SearchView(super.getSherlock().getActionBar().getThemedContext());

		searchView.setQueryHint(getString(R.string.game_menu_search));
		searchView.setOnQueryTextListener(new GameHomeSearchListener(this));

		menu.add(0, R.id.menu_item_search, 0, getString(R.string.game_menu_search))
				.setIcon(R.drawable.navigation_search)
				.setActionView(searchView)
				.setShowAsAction(9);

		return true;
	}

	@Override
	public final void onMessage(Message2 event) {
		// Only the two list commands are forwarded, with the whole event as obj; posting to
		// eventHandler moves the work onto that handler's thread, whichever thread delivered the
		// event.
		super.onMessage(event);
		final String command = event.getText();

		if ("ga.cat".equals(command) || "ga.ls2".equals(command)) {
			// signal
			Message msg = new Message();
			msg.what = EVT_CATE_LOADED;
			msg.obj = event;

			this.eventHandler.sendMessage(msg);
		}
	}

	// ==============================================
	@SuppressWarnings("unchecked")
	public static void handleResponse(GameHomeActivity activity, String command, ObjectValue payload) {
		// Both flags are cleared first, so any reply, even an error one, counts as handled and
		// unblocks the next loadData call.
		activity.reloadPending = false;
		activity.loading = false;

		if ("ga.cat".equals(command)) {
			// A payload containing an "ec" key is treated like a missing one: the empty view with
			// its refresh tap is shown.
			if (payload != null && !payload.containsKey("ec")) {
				ArrayValue array = payload.getArray("rs");

				int size = array.size();
				if (size == 0) {
					activity.updateViewState(LoadState.Empty);
				} else {
					// tao categories
					activity.categories = new ArrayList();
					for (int i = 0; i < size; i++) {
						activity.categories.add(ResponseMapper.parseValueItem(
								array.getObject(i), 32, "cid"));
					}

					// loading categories dau tien
					activity.currentCategory = (Category) activity.categories.get(activity.categoryIndex);
					activity.categoryId = (int) activity.currentCategory.id;
					activity.loadData("ga.ls2");
				}
			} else {
				activity.updateViewState(LoadState.Empty);
			}
		} else if ("ga.ls2".equals(command)) {
			// A new list for each reply, so every row's adapter keeps its own data when the next
			// category is loaded.
			activity.games = new ArrayList();

			if (payload != null && !payload.containsKey("ec")) {
				ArrayValue array = payload.getArray("rs");

				int size = array.size();
				// A single entry whose id is 0 counts as an empty list. For example, rs=[{"id":0}]
				// adds no row, but the code below still moves on to the next category.
				if (size == 0 || (size == 1 && array.getObject(0).getInt("id") == 0)) {
					activity.updateViewState(LoadState.Loaded);
				} else {
					// tao items
					for (int i = 0; i < size; i++) {
						activity.games.add(ResponseMapper.parseGame(array.getObject(i)));
					}

					// them category + games
					if(activity.games != null && activity.currentCategory != null){
						final ArrayList delegate = activity.games;
						final Category category = activity.currentCategory;
						final int id = activity.categoryIndex;
						
						// Each category gets its own inflated row: a header with the category name
						// and a horizontal list backed by this reply's games.
						final View rowView = View.inflate(
								activity.getApplicationContext(),
								R.layout.endless_search_horizontally_list, null);
						
						final int height = activity.getResources().getDimensionPixelSize(
								R.dimen.content_list_item_height);
						
						final String listCommand = activity.command;
						final int categoryIndex = activity.categoryIndex;
						final ContentListAdapter adapter = new ContentListAdapter(activity, delegate, listCommand, categoryIndex);
						
						RelativeLayout ll_smallCat = (RelativeLayout) rowView
								.findViewById(R.id.ll_smallCat);
						// The header carries the Category as its tag and the category's position
						// as its view id, so both can be read back from the clicked view.
						ll_smallCat.setTag(category);
						ll_smallCat.setId(id);
						ll_smallCat.setOnClickListener(new GameHomeCategoryClickListener(activity));
						
						// cap nhat ten
						TextView catName = (TextView) rowView
								.findViewById(R.id.category_name);
						catName.setText(category.name);
							
						final HorizontalListView hlv = (HorizontalListView) rowView
								.findViewById(R.id.list);
						// The list's tag is the category key, which identifies the row from its
						// list view.
						hlv.setTag(category.key);

						hlv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						hlv.setOnItemClickListener(new GameHomeItemClickListener(activity));
						hlv.setOnItemLongClickListener(new GameHomeItemLongClickListener(activity));
						
						// Rows are appended to the container in the order replies arrive; this
						// code never removes earlier rows.
						activity.listContainer.addView(rowView);
					}
				}
			} else {
				activity.updateViewState(LoadState.Loaded);
			}

			// Added even when the reply was empty or an error, so gameLists keeps one entry per
			// category requested.
			activity.gameLists.add(activity.games);

			// cap nhat view
			if (activity.categoryIndex < activity.categories.size() - 1) {
				activity.categoryIndex += 1;
				activity.currentCategory = (Category) activity.categories.get(activity.categoryIndex);
				activity.categoryId = (int) activity.currentCategory.id;
				activity.loadData("ga.ls2");
			} else {
				// da xong het
				activity.updateViewState(LoadState.Loaded);
			}
		}
	}
	
	// kiem tra load lists
	private void loadData(String command) {
		// Builds a request only for "ga.cat" or "ga.ls2", so any other command, including null,
		// sends nothing. Sending sets loading, and a later call does nothing until that flag is
		// cleared. When offline, the warning dialog appears only while MyApplication.dialogShown
		// is false, and this code then sets it true.
		TaggedMessage request = null;

		if (AppConstants.defaultStore.isConnected()) {
			if (!loading) {
				if ("ga.cat".equals(command)) {
					request = RequestFactory.create(command, null);
				} else if ("ga.ls2".equals(command)) {
					// The request fields are "ty" fixed at 2, "cid" set to the current categoryId,
					// "ps" set to 12 and "pi" set to 1.
					ObjectValue payload = ObjectValue.builder(4)
							.put("ty", 2)
							.put("cid", categoryId)
							.put("ps", 12)
							.put("pi", 0 + 1).build();
					request = RequestFactory.create(command, payload);
				}

				if (request != null) {
					loading = true; // danh dau dang load
					reloadPending = true; // its reply is awaited (the handler drops replies otherwise)
					this.updateViewState(LoadState.Loading);

					AppConstants.defaultStore.send(request);
				}
			}
		} else {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this,
						this.getString(R.string.warning_title),
						this.getString(R.string.warning_empty_connection),
						this.getString(R.string.button_close_exit));
			}

			// An offline game-list load leaves the view as it is; only a category load falls back
			// to the empty view.
			if ("ga.cat".equals(command)) {
				this.updateViewState(LoadState.Empty);
			}
		}
	}

	// ==============================================
	private void updateViewState(LoadState state) {

		// The action bar spinner is turned off in every state. Loading and MoreLoading leave the
		// list's visibility untouched, so rows already shown stay visible under the progress bar.
		// A state not listed here changes nothing.
		if (LoadState.Init.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.VISIBLE);

			this.setSupportProgressBarIndeterminateVisibility(false);
		} else if (LoadState.MoreLoading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);

			this.setSupportProgressBarIndeterminateVisibility(false);
		} else if (LoadState.Loading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);

			this.setSupportProgressBarIndeterminateVisibility(false);
		} else if (LoadState.Loaded.equals(state)) {
			this.listContainer.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);

			this.setSupportProgressBarIndeterminateVisibility(false);
		} else if (LoadState.Empty.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(emptyClickListener);

			this.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * These static accessors let code outside the class read and change the activity's private
	 * state, taking the activity as a parameter.
	 */
	public static SearchView getSearchView(GameHomeActivity activity) {
		return activity.searchView;
	}

	public static ArrayList getCategories(GameHomeActivity activity) {
		return activity.categories;
	}

	public static GameFavoriteStore getUpdater(GameHomeActivity activity) {
		return activity.updater;
	}

	/**
	 * Resets only the index; the category list and the rows already added are kept.
	 */
	public static void resetCategoryIndex(GameHomeActivity activity) {
		activity.categoryIndex = 0;
	}

	public static void clearReloadPending(GameHomeActivity activity) {
		activity.reloadPending = false;
	}

	public static void clearLoading(GameHomeActivity activity) {
		activity.loading = false;
	}

	public static boolean isLoading(GameHomeActivity activity) {
		return activity.loading;
	}

	public static void setCurrentFilter(GameHomeActivity activity, GameFilter currentFilter) {
		activity.currentFilter = currentFilter;
	}

	public static GameFilter getCurrentFilter(GameHomeActivity activity) {
		return activity.currentFilter;
	}

	public static void loadDataFor(GameHomeActivity activity, String command) {
		activity.loadData(command);
	}

	public static void applyViewState(GameHomeActivity activity,
			LoadState state) {
		activity.updateViewState(state);
	}

	public static String getCommand(GameHomeActivity activity) {
		return activity.command;
	}
}
