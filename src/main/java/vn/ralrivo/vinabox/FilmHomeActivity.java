/*
 * Builds a film home screen with one horizontal row of films per category, filled by a chain of
 * network requests. onResume registers this activity for responses and sends "fi.cat". onMessage
 * posts matching responses to uiHandler, and handleResponse turns them into state and views. A
 * category response stores the categories and requests "fi.ls" for the first one. Each "fi.ls"
 * response adds a row, advances categoryIndex and requests the next category, until the last row
 * shows the Loaded state. The loading flag allows one request at a time, and pendingCommand
 * carries an unanswered request across a pause.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import unnamed.ArrayValue;
import unnamed.AppConstants;
import unnamed.Category;
import unnamed.DialogUtils;
import unnamed.FilmFavoriteStore;
import unnamed.FilmHomeCategoryClickListener;
import unnamed.FilmHomeHandler;
import unnamed.FilmHomeItemClickListener;
import unnamed.FilmHomeItemLongClickListener;
import unnamed.FilmHomeRefreshClickListener;
import unnamed.FilmItem;
import unnamed.FilmListAdapter;
import unnamed.LoadState;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.ResponseMapper;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;

public class FilmHomeActivity extends NattyActivity {
	/**
	 * One film list per inflated row, appended in step with listContainer, so index i here is the
	 * row for category index i.
	 */
	public ArrayList rows = new ArrayList();
	private ArrayList categories, channels;
	private Category currentCategory;
	private int channelId;
	/**
	 * Index into categories of the category whose "fi.ls" request is in flight; handleResponse
	 * advances it after each row.
	 */
	private int categoryIndex = 0;
	/**
	 * Set from the moment a request is sent until a response is handled or the activity pauses;
	 * loadCommand drops any request while it is set.
	 */
	private boolean loading = false;
	/**
	 * Cleared by the first handled response; onResume sends currentCommand only while this is
	 * still true.
	 */
	public boolean shouldLoad = true;
	/**
	 * Not reassigned in this class, so a reload from onResume always starts again with the
	 * category request.
	 */
	private String currentCommand = "fi.cat";
	/**
	 * Command of the last request sent; onPause keeps it only while that request is unanswered,
	 * and onResume sends it again.
	 */
	private String pendingCommand = null;
	
	private FilmFavoriteStore helper;
	private LinearLayout listContainer;
	private ProgressBar progressBar;
	private TextView emptyView;
	private FilmItem dialog;
	/**
	 * Receives each accepted response as a Message with what 0 and the response in obj.
	 */
	private final UiHandler uiHandler = new FilmHomeHandler(this);
	
	/**
	 * Attached to the empty view only in the Empty state, so a tap there can start loading again.
	 */
	private final View.OnClickListener retryListener = new FilmHomeRefreshClickListener(this);

	// Accessors used by the handler and listener classes
	public static ArrayList getCategories(FilmHomeActivity activity) {
		return activity.categories;
	}

	public static FilmFavoriteStore getHelper(FilmHomeActivity activity) {
		return activity.helper;
	}

	public static void resetCategoryIndex(FilmHomeActivity activity) {
		activity.categoryIndex = 0;
	}

	public static void disableAutoLoad(FilmHomeActivity activity) {
		activity.shouldLoad = false;
	}

	public static void clearLoading(FilmHomeActivity activity) {
		activity.loading = false;
	}

	public static boolean isLoading(FilmHomeActivity activity) {
		return activity.loading;
	}

	public static void setDialog(FilmHomeActivity activity, FilmItem dialog) {
		activity.dialog = dialog;
	}

	public static FilmItem getDialog(FilmHomeActivity activity) {
		return activity.dialog;
	}

	public static String getCurrentCommand(FilmHomeActivity activity) {
		return activity.currentCommand;
	}

	public static void sendCommand(FilmHomeActivity activity, String command) {
		activity.loadCommand(command);
	}

	public static void showViewState(FilmHomeActivity activity, LoadState state) {
		activity.applyViewState(state);
	}
	
	@Override
	public final void onMessage(Message2 response) {
		super.onMessage(response);
		final String cmd = response.getText();
		if ("fi.cat".equals(cmd) || "fi.ls".equals(cmd) || "fi.buy".equals(cmd) || "fi.dt".equals(cmd)) {
			final Message message = new Message();
			message.what = 0;
			message.obj = response;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Offline, the network dialog shows at most once while MyApplication.dialogShown stays set.
	 * Only "fi.cat" then switches to Empty, so an offline "fi.ls" ends the row chain and leaves
	 * the screen as it is. Online, only "fi.cat" and "fi.ls" build a request; any other command,
	 * such as "fi.buy", sends nothing.
	 */
	private void loadCommand(final String command) {
		TaggedMessage fiMessage = null;
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown){
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this, this.getString(R.string.error_title), this.getString(R.string.network_unavailable_message), this.getString(R.string.continue_work));
			}
			if ("fi.cat".equals(command)){
				applyViewState(LoadState.Empty);
			}
		}
		else if (!loading) {
			if ("fi.cat".equals(command)) fiMessage = RequestFactory.create(command, null);
			else if ("fi.ls".equals(command)) {
				// The request is for channelId, the id of currentCategory, with a fixed page size
				// of 12 and page index 0.
				final ObjectValue reg = ObjectValue.builder(4)
						.put("cid", channelId)
						.put("ps", 12)
						.put("pi", 0)
						.put("ty", 2)
						.build();
				fiMessage = RequestFactory.create(command, reg);
			}

			if (fiMessage != null) {
				// The flag is set before sending so that a second call made before the response
				// cannot send a duplicate.
				loading = true;
				pendingCommand = command;
				applyViewState(LoadState.Loading);
				AppConstants.defaultStore.send(fiMessage);
			}
		}
	}

	public static void handleResponse(FilmHomeActivity activity, String command, ObjectValue rd) {
		// Both flags are cleared first so that the loadCommand("fi.ls") calls below are not
		// dropped by the loading guard.
		activity.shouldLoad = false;
		activity.loading = false;
		
		if ("fi.cat".equals(command)) {
			// A null response or one holding an "ec" key counts as a failure, and the screen shows
			// Empty.
			if (rd != null && !rd.containsKey("ec")) {
				final ArrayValue categoryList = rd.getArray("rs");
				if (categoryList == null) {
					activity.applyViewState(LoadState.Empty);
				}
				else {
					int i, count = categoryList.size();
					if (count == 0) {
						activity.applyViewState(LoadState.Empty);
					}
					else {
						activity.categories = new ArrayList();
						for (i = 0; i < count; ++i) {
							final Category category = ResponseMapper.parseValueItem(categoryList.getObject(i), 32, "cid");
							activity.categories.add(category);
						}
						// categoryIndex is normally 0 here, after resetCategoryIndex or a fresh
						// start, so the chain begins with the first category.
						activity.currentCategory = (Category)activity.categories.get(activity.categoryIndex);
						activity.channelId = (int)activity.currentCategory.id;
						activity.loadCommand("fi.ls");
						// Returning here keeps category responses from reaching the row-building
						// code; rows are built only from "fi.ls" responses.
						return;
					}
				}
			}
			else{
				activity.applyViewState(LoadState.Empty);
			}
		}
		else if ("fi.ls".equals(command)) {
			// A fresh list for every response, so each row's adapter keeps its own data.
			activity.channels = new ArrayList();
			if (rd != null && !rd.containsKey("ec")) {
				final ArrayValue productList = rd.getArray("rs");
				if (productList == null) {
					activity.applyViewState(LoadState.Loaded);
				}
				else {
					final int count = productList.size();
					// A single item with id 0 counts as no films, the same as an empty array.
					if (count == 0 || (count == 1 && productList.getObject(0).getLong("id") == 0)) {
						// Loaded is shown, but the row below is still built with an empty list and
						// the chain still moves on.
						activity.applyViewState(LoadState.Loaded);
					}
					else {
						for (int i = 0; i < count; ++i) {
							final FilmItem product = ResponseMapper.parseFilm(productList.getObject(i));
							activity.channels.add(product);
						}
					}
				}
			}
			else{
				activity.applyViewState(LoadState.Loaded);
			}
			
			final ArrayList channels = activity.channels;
			final Category category = activity.currentCategory;
			// The category's index becomes the label's view id and is also passed to the adapter,
			// tying both to the row's position.
			final int channelIndex = activity.categoryIndex;
			final View row = View.inflate(activity.getApplicationContext(), R.layout.categoryitem, null);
			final FilmListAdapter adapter = new FilmListAdapter(activity, channels, activity.currentCommand, activity.categoryIndex);
			final ImageView icon = (ImageView)row.findViewById(R.id.search);
			icon.setImageResource(R.drawable.ic_film_category);
			final RelativeLayout categoryLabel = (RelativeLayout)row.findViewById(R.id.slider);
			categoryLabel.setTag(category);
			categoryLabel.setId(channelIndex);
			categoryLabel.setOnClickListener(new FilmHomeCategoryClickListener(activity));
			final TextView labelText = (TextView)row.findViewById(R.id.section_title);
			labelText.setText(category.name);
			final HorizontalListView listView = (HorizontalListView)row.findViewById(R.id.preview_elements);
			// The list view's tag carries the category id, and the label's tag carries the
			// Category itself.
			listView.setTag(Long.valueOf(category.id));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			listView.setOnItemClickListener(new FilmHomeItemClickListener(activity));
			listView.setOnItemLongClickListener(new FilmHomeItemLongClickListener(activity));
			// The view and its data are appended together, keeping listContainer and rows at
			// matching indexes.
			activity.listContainer.addView(row);
			activity.rows.add(activity.channels);
			
			// With three categories, the responses for indexes 0 and 1 each advance the index and
			// request the next, and the response for index 2 shows Loaded.
			if (activity.categoryIndex < activity.categories.size() - 1) {
				++activity.categoryIndex;
				activity.currentCategory = (Category)activity.categories.get(activity.categoryIndex);
				activity.channelId = (int)activity.currentCategory.id;
				activity.loadCommand("fi.ls");
			}
			else {
				activity.applyViewState(LoadState.Loaded);
			}
		}
	}
    
	@Override
	public void onCreate(Bundle arg0) {
		// Window features must be requested before the content view is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(arg0);
		setContentView(R.layout.movie_home);
		setTitle(R.string.movie);
		
		setSupportProgressBarIndeterminateVisibility(false);
		this.listContainer = ((LinearLayout)findViewById(R.id.slider_title));
		this.emptyView = ((TextView)findViewById(android.R.id.empty));
		this.progressBar = ((ProgressBar)findViewById(R.id.progress_container));
		// Created once here; onResume opens it and onPause closes it.
		helper = new FilmFavoriteStore(this);		
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, R.id.menu_menu_search, 0, this.getString(R.string.menu_search)).setIcon(R.drawable.titlebar_search_bg);
		item.setShowAsAction(9);
		
		SubMenu actionMenu = menu.addSubMenu(0, R.id.menu_action_nav, 0, this.getString(R.string.menu_action_nav)).setIcon(R.drawable.ic_action_more);
		actionMenu.add(0, R.id.menu_film_favorite, 0, this.getString(R.string.menu_film_favorite));
		actionMenu.add(0, R.id.menu_order_code, 0, this.getString(R.string.order_code));
		item = actionMenu.getItem();
		item.setShowAsAction(9);
		
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent;
		switch (item.getItemId()) {
			case R.id.menu_menu_search:
				intent = StringUtils.createIntent(getApplicationContext(), "fi.sr", 0, getString(R.string.film_search_title));
				startActivity(intent);
				break;
			case R.id.menu_order_code:
				intent = StringUtils.createIntent(getApplicationContext(), "fi.buy", getString(R.string.order_code));
				startActivity(intent);
				break;
			case R.id.menu_film_favorite:
				intent = StringUtils.createIntent(getApplicationContext(), "fi.fvr", 0, getString(R.string.menu_film_favorite));
				startActivity(intent);
				break;
		}
		// Returns true for every item, matched or not.
		return true;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Handlers are added here and removed in onPause, so responses reach this screen only
		// while it is in front.
		AppConstants.defaultStore.addMessageHandler("fi.cat", this);
		AppConstants.defaultStore.addMessageHandler("fi.ls", this);
		AppConstants.defaultStore.addMessageHandler("fi.buy", this);		
		if (helper != null){
			helper.open();
		}
		// A request left unanswered by onPause is sent again. Otherwise shouldLoad stays true until
		// the first response, so coming back to the screen reloads only if nothing was answered before.
		final String pending = this.pendingCommand;
		this.pendingCommand = null;
		if (pending != null) {
			loadCommand(pending);
		}
		else if (this.shouldLoad) {
			loadCommand(this.currentCommand);
		}
	}
    
	@Override
    public void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler("fi.cat");
		AppConstants.defaultStore.removeMessageHandler("fi.ls");
		AppConstants.defaultStore.removeMessageHandler("fi.buy");
		// An unanswered request stays pending for onResume, and clearing loading stops the guard
		// in loadCommand from blocking that resend.
		if (!loading) pendingCommand = null;
		loading = false;
		if (helper != null){
			helper.close();
		}
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loading and MoreLoading leave the list's visibility unchanged, so rows already built stay
	 * visible while later categories load. Init and Empty hide the list. Empty attaches
	 * retryListener and Init removes it; the other states leave any listener in place.
	 */
	private void applyViewState(LoadState state) {
		if (LoadState.Init.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.VISIBLE);
		}else if (LoadState.MoreLoading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);				
			this.progressBar.setVisibility(View.VISIBLE);				
		}else if (LoadState.Loading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);				
			this.progressBar.setVisibility(View.VISIBLE);
		}else if (LoadState.Loaded.equals(state)) {
			this.listContainer.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);				
			this.progressBar.setVisibility(View.INVISIBLE);
		}else if (LoadState.Empty.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);				
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(this.retryListener);
		}
	}
}
