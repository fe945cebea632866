/*
 * Builds the ebook home feed: one row per category, each holding a horizontal list of books.
 * Loading is a chain of requests. An "eb.cat" reply stores the categories, picks the one at
 * categoryIndex and requests "eb.ls". Each "eb.ls" reply adds a row and requests the next category
 * until the last, then shows the Loaded state. The busy flag allows one request at a time,
 * needsLoad and currentRequest decide what onResume starts, and showState switches between the
 * list, a progress bar and a tappable empty view.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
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
import unnamed.EbookHomeHandler;
import unnamed.EbookHomeRefreshListener;
import unnamed.EbookHomeCategoryClickListener;
import unnamed.EbookHomeItemClickListener;
import unnamed.EbookHomeItemLongClickListener;
import unnamed.EbookHomeSearchListener;
import unnamed.UiHandler;
import unnamed.EbookListAdapter;
import unnamed.EbookFavoriteDao;
import unnamed.Category;
import unnamed.ContactItem;
import unnamed.DialogUtils;
import unnamed.ResponseMapper;
import unnamed.StringUtils;

public class EbookHomeActivity extends NattyActivity {

	/**
	 * Replaced as a whole on each category reply; categoryIndex points into it.
	 */
	private ArrayList categories = new ArrayList();
	private ArrayList books = new ArrayList();
	/**
	 * Gets one book list appended per row added, in the same order as the rows in listContainer.
	 */
	public ArrayList rows = new ArrayList();
	/**
	 * Id of the category being listed, narrowed to int from category.id and sent as "cid".
	 */
	private int categoryId;
	private int categoryIndex = 0;
	private Category category;
	private TextView emptyView;
	private ProgressBar progressBar;
	private LinearLayout listContainer;
	private SearchView searchView;
	private ContactItem selectedBook;
	private EbookFavoriteDao libraryStore;
	/**
	 * Only one request is in flight at a time. handleResponse and onPause clear this.
	 */
	private boolean busy = false;
	/**
	 * True until the first reply arrives; onPause sets it again when a request was cut off, so
	 * onResume restarts the load.
	 */
	public boolean needsLoad = true;
	/**
	 * Never changes in this class, so each restart begins with the category request.
	 */
	private String currentRequest = "eb.cat";
	private final UiHandler handler = new EbookHomeHandler(this);
	/**
	 * Attached to the empty view only in the Empty state and removed in Init, so a tap retries
	 * only when there is nothing to show.
	 */
	private final View.OnClickListener emptyClickListener = new EbookHomeRefreshListener(this);

	public static SearchView getSearchView(EbookHomeActivity p) {
		return p.searchView;
	}

	public static ArrayList getCategories(EbookHomeActivity p) {
		return p.categories;
	}

	public static EbookFavoriteDao getLibraryStore(EbookHomeActivity p) {
		return p.libraryStore;
	}

	public static void resetCategoryIndex(EbookHomeActivity p) {
		p.categoryIndex = 0;
	}

	public static void clearNeedsLoad(EbookHomeActivity p) {
		p.needsLoad = false;
	}

	public static void clearBusy(EbookHomeActivity p) {
		p.busy = false;
	}

	public static boolean isBusy(EbookHomeActivity p) {
		return p.busy;
	}

	public static void setSelectedBook(EbookHomeActivity p, ContactItem book) {
		p.selectedBook = book;
	}

	public static ContactItem getSelectedBook(EbookHomeActivity p) {
		return p.selectedBook;
	}

	public static String getCurrentRequest(EbookHomeActivity p) {
		return p.currentRequest;
	}

	@Override
	public final void onMessage(Message2 msg) {
		super.onMessage(msg);
		String text = msg.getText();
		// Exact matches, unlike the detail screen's prefix test. Only "eb.cat" and "eb.ls" are
		// registered in onResume.
		if ("eb.cat".equals(text) || "eb.ls".equals(text) || "eb.buy".equals(text) || "eb.dt".equals(text)) {
			Message message = new Message();
			message.what = 0;
			message.obj = msg;
			this.handler.sendMessage(message);
		}

	}

	public static void requestFor(EbookHomeActivity p, String command) {
		p.requestData(command);
	}

	/**
	 * When offline, the no-network dialog shows only if MyApplication.dialogShown is still false.
	 * Only "eb.cat" then switches to Empty so the user can tap to retry. Commands other than
	 * "eb.cat" and "eb.ls" build no request, and nothing is sent.
	 */
	private void requestData(String command) {
		TaggedMessage request = null;
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this, this.getString(R.string.dialog_alert_title),
						this.getString(R.string.msg_no_network), this.getString(R.string.dialog_alert_ok));
			}

			if ("eb.cat".equals(command)) {
				this.showState(LoadState.Empty);
			}
		} else if (!busy) {
			if ("eb.cat".equals(command)) {
				request = RequestFactory.create(command, null);
			} else if ("eb.ls".equals(command)) {
				// Every "eb.ls" request uses the fixed values "ps" 12 and "pi" 0, with only "cid"
				// changing between categories.
				request = RequestFactory.create(command,
						ObjectValue.builder(3).put("cid", categoryId).put("ps", 12).put("pi", 0).build());
			}

			if (request != null) {
				busy = true;
				this.showState(LoadState.Loading);
				AppConstants.defaultStore.send(request);
			}
		}
	}

	/**
	 * Clears needsLoad and busy before any branch, so the chained requestData calls below are not
	 * blocked by busy.
	 */
	public static void handleResponse(EbookHomeActivity activity, String msg, ObjectValue params) {
		activity.needsLoad = false;
		activity.busy = false;
		if ("eb.cat".equals(msg)) {
			if (params != null && !params.containsKey("ec")) {
				ArrayValue array = params.getArray("rs");
				if (array == null) {
					activity.showState(LoadState.Empty);
				} else {
					int length = array.size();
					if (length == 0) {
						activity.showState(LoadState.Empty);
					} else {
						activity.categories = new ArrayList();

						for (int count = 0; count < length; ++count) {
							activity.categories
									.add(ResponseMapper.parseValueItem(array.getObject(count), 32, "cid"));
						}

						// Starts at the current categoryIndex, not at 0, so a load restarted after
						// a pause goes on from where it stopped.
						activity.category = (Category) activity.categories.get(activity.categoryIndex);
						activity.categoryId = (int) activity.category.id;
						activity.requestData("eb.ls");
					}
				}
			} else {
				activity.showState(LoadState.Empty);
			}
		} else if ("eb.ls".equals(msg)) {
			activity.books = new ArrayList();
			if (params != null && !params.containsKey("ec")) {
				ArrayValue array = params.getArray("rs");
				if (array == null) {
					activity.showState(LoadState.Loaded);
				} else {
					int length = array.size();
					if (length == 0) {
						activity.showState(LoadState.Loaded);
					} else if (length != 1 || array.getObject(0).getLong("id") != 0L) {
						for (int count = 0; count < length; ++count) {
							activity.books.add(ResponseMapper.parseContact(array.getObject(count)));
						}
					} else {
						activity.showState(LoadState.Loaded);
					}
				}
			} else {
				activity.showState(LoadState.Loaded);
			}

			ArrayList bookList = activity.books;
			Category category = activity.category;
			int index = activity.categoryIndex;
			// Each row's header carries the Category as its tag and the row index as its view id;
			// the list carries the category id as a Long tag.
			View row = View.inflate(activity.getApplicationContext(), R.layout.ebook_home_feed_item, null);
			RelativeLayout layout = (RelativeLayout) row.findViewById(R.id.ebook_home_item_top);
			layout.setTag(category);
			layout.setId(index);
			layout.setOnClickListener(new EbookHomeCategoryClickListener(activity));
			TextView categoryText = (TextView) row.findViewById(R.id.ebook_home_item_title);
			categoryText.setText(category.name);
			HorizontalListView bookList2 = (HorizontalListView) row.findViewById(R.id.ebook_home_item_list);
			bookList2.setTag(Long.valueOf(category.id));
			if (bookList != null) {
				EbookListAdapter adapter = new EbookListAdapter(activity, bookList, activity.currentRequest,
						activity.categoryIndex);
				bookList2.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				bookList2.setOnItemClickListener(new EbookHomeItemClickListener(activity));
				bookList2.setOnItemLongClickListener(new EbookHomeItemLongClickListener(activity));
			}

			activity.listContainer.addView(row);
			activity.rows.add(activity.books);
			// With 3 categories, indexes 0, 1 and 2 each get one "eb.ls" request. After the reply
			// for index 2, the index stays at 2 and the Loaded state is shown.
			if (activity.categoryIndex < activity.categories.size() - 1) {
				++activity.categoryIndex;
				activity.category = (Category) activity.categories.get(activity.categoryIndex);
				activity.categoryId = (int) activity.category.id;
				activity.requestData("eb.ls");
			} else {
				activity.showState(LoadState.Loaded);
			}
		} else {
			if ("eb.buy".equals(msg)) {
				;
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebook_home_activity);
		this.setTitle(R.string.eb_label);
		this.setSupportProgressBarIndeterminateVisibility(false);
		this.listContainer = (LinearLayout) this.findViewById(R.id.ebook_home_feed);
		this.emptyView = (TextView) this.findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) this.findViewById(R.id.ebook_home_progress);
		this.libraryStore = new EbookFavoriteDao(this);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The search view is built on the action bar's themed context. Flag 9 is
		// SHOW_AS_ACTION_IF_ROOM with SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, so the view expands in
		// place.
		this.searchView = new SearchView(super.getSherlock().getActionBar().getThemedContext());
		this.searchView.setQueryHint(this.getString(R.string.hint_search));
		this.searchView.setOnQueryTextListener(new EbookHomeSearchListener(this));
		menu.add(0, R.id.menuItem_search, 0, this.getString(R.string.hint_search))
				.setIcon(R.drawable.ic_action_search).setActionView(this.searchView).setShowAsAction(9);
		SubMenu submenu = menu.addSubMenu(0, R.id.menuItem_search, 0, this.getString(R.string.abc_sports));
		submenu.add(0, R.id.menuItem_save, 0, this.getString(R.string.eb_library));
		submenu.add(0, R.id.menuItem_br, 0, this.getString(R.string.eb_buy_code));
		submenu.add(0, R.id.menuItem_mf, 0, this.getString(R.string.eb_myfeed));
		// The overflow submenu holds library, buy code and my-feed entries; flag 5 is IF_ROOM with
		// WITH_TEXT.
		submenu.getItem().setIcon(R.drawable.ic_action_more).setShowAsAction(5);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		super.onOptionsItemSelected(item);
		// While a request is pending, selections are ignored and false is returned. Otherwise it
		// returns true even for ids it does not match. Each match opens an activity built by
		// StringUtils.createIntent with a type code and a title.
		if (!busy) {
			switch (item.getItemId()) {
			default:
				break;
			case R.id.menuItem_br:
				this.startActivity(StringUtils.createIntent(this.getApplicationContext(), "eb.br", this.getString(R.string.eb_buy_code)));
				break;
			case R.id.menuItem_save:
				this.startActivity(StringUtils.createIntent(this.getApplicationContext(), "eb.fvr", 0, this.getString(R.string.eb_library)));
				break;
			case R.id.menuItem_mf:
				this.startActivity(StringUtils.createIntent(this.getApplicationContext(), "eb.mf", 0, this.getString(R.string.eb_myfeed)));
			}
			handled = true;
		}

		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConstants.defaultStore.addMessageHandler("eb.cat", this);
		AppConstants.defaultStore.addMessageHandler("eb.ls", this);
		if (this.libraryStore != null) {
			this.libraryStore.open();
		}

		// Restarts the load only on first resume or after onPause cut off a request.
		if (this.needsLoad) {
			this.requestData(this.currentRequest);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler("eb.cat");
		AppConstants.defaultStore.removeMessageHandler("eb.ls");
		// A reply arriving while paused is dropped, so no request stays in flight; the load starts
		// again on resume and goes on from the category it stopped at.
		if (this.busy) {
			this.needsLoad = true;
		}
		this.busy = false;
		if (this.libraryStore != null) {
			this.libraryStore.close();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void setViewState(EbookHomeActivity p, LoadState state) {
		p.showState(state);
	}

	/**
	 * Loading and MoreLoading leave the list's visibility untouched, so rows already added stay on
	 * screen while the next one loads. Only Loaded and Empty hide the action-bar spinner.
	 */
	private void showState(LoadState state) {
		if (LoadState.Init.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.emptyView.setOnClickListener((View.OnClickListener) null);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Loading.equals(state)) {
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Loaded.equals(state)) {
			this.listContainer.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.setSupportProgressBarIndeterminateVisibility(false);
		} else if (LoadState.Empty.equals(state)) {
			this.listContainer.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(this.emptyClickListener);
			this.setSupportProgressBarIndeterminateVisibility(false);
		}

	}

}
