/*
 * Runs a paged film search over the shared message store and shows the results in a list with a
 * "more" footer. performSearch reads the keyword and a type code from the check boxes, resets
 * paging and calls loadSearch, which sends one request per page. Each reply reaches onMessage and
 * is passed to PageHandler, which appends films, advances pageIndex and sets lastPage. loading,
 * pageIndex, totalPages, lastPage and films are shared with PageHandler and the click listeners,
 * and showState switches the visible views for each LoadState. Replies are received only between
 * onResume and onPause, while the fragment is registered under cmd.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * Fragment for searching films.
 */
public final class FilmSearchFragment extends BaseNewsFragment 
	implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Both the request command and the key under which the fragment subscribes; it stays empty
	 * until onActivityCreated reads the "cmd" argument.
	 */
	String cmd = "";
	private String keyword = "";
	/**
	 * Sum of the filter weights 2, 3 and 4 set in performSearch and sent as "ty".
	 */
	private int searchType = 0;

	SherlockFragmentActivity activity;
	private Bundle arguments;
	
	private EditText searchField;
	private ImageView searchButton;
	private CheckBox filterBox1;
	private CheckBox filterBox2;
	private CheckBox filterBox3;
	
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	
	FilmListAdapter adapter;
	FilmFavoriteStore favorites;
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private View rootView;

	/** The result set of the current search. */
	ArrayList films;
	/** The latest selected index. */
	int selectedIndex = -1;
	/** The latest selected film. */
	FilmItem selectedFilm;
	
	/**
	 * Index of the last page received, or -1 before any reply; the next request asks for pageIndex
	 * + 1, and -1 also selects the full-screen Loading and Empty states.
	 */
	int pageIndex = -1;
	/**
	 * Replaced by the "tp" value of each non-empty reply and shown in the footer on the last page.
	 */
	int totalPages = 1;
	/**
	 * True from sending a request until PageHandler handles its reply, so a second page cannot be
	 * requested while one is outstanding.
	 */
	boolean loading = false;
	
	/**
	 * Created once per fragment; each listener keeps this fragment and reads its current fields
	 * when it fires.
	 */
	private final UiHandler handler = new PageHandler(this);
	private final View.OnClickListener retryListener = new RetryClickListener5(this);
	private final AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new SearchItemLongClickListener(this);

	/**
	 * Set by PageHandler after the final page; loadSearch sends nothing while it is true, until
	 * performSearch or the retry listener clears it.
	 */
	boolean lastPage = false;

	/**
	 * Forwards the received message to the UI handler while the fragment is active.
	 * @param message is the message received.
	 */
	@Override
	public final void onMessage(final Message2 message) {
		super.onMessage(message);
		// A reply that arrives while the fragment is not active goes only to the superclass and is
		// dropped; what 0 is the only code PageHandler processes.
		if (this.active) {
			Message handlerMessage = new Message();
			handlerMessage.what = 0;
			handlerMessage.obj = message;
			this.handler.sendMessage(handlerMessage);
		}
	}
	
	/**
	 * Requests the next page of search results.
	 * @param command is the search command.
	 */
	final void loadSearch(final String command) {
		// Offline, the connection dialog is shown only while the application-wide flag is unset,
		// and this method sets it and never clears it. On the first page the Empty state is shown
		// so that the retry listener is attached.
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this.activity,
						getString(R.string.titleConnectionError),
						getString(R.string.messageConnectionError),
						getString(R.string.dialog_continue));
			}
			if (this.pageIndex == -1) {
				showState(LoadState.Empty);
			}
		} else {
			// Nothing is sent while a request is pending or after the last page, so repeated
			// footer taps cannot skip or duplicate pages.
			if (!this.loading && !this.lastPage) {
				TaggedMessage m = null;
				// Only commands starting with "fi.sr" build a request; for any other command m
				// stays null, nothing is sent and loading is not set. Pages hold 10 items, so
				// pageIndex -1 asks for "pi" 0, and pageIndex 2 asks for "pi" 3.
				if (command.startsWith("fi.sr")) {
					m = RequestFactory.create(command, ObjectValue.builder(4)
						.put("key", keyword)
						.put("ps", 10)
						.put("pi", pageIndex + 1)
						.put("ty", searchType).build());
				}
				if (m != null) {
					this.loading = true;
					// The first page hides the list behind the central progress bar, while later
					// pages keep the rows visible and only show the progress bar.
					if (this.pageIndex == -1) {
						showState(LoadState.Loading);
					} else {
						showState(LoadState.MoreLoading);
					}
					AppConstants.defaultStore.send(m);
				}
			}
		}
	}

	/** Called when the fragment is created. **/
	@Override
	public final void onCreate(final Bundle state) {
		super.onCreate(state);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Initializes the Android UI fields.
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_film_search_old, container, false);

		this.searchField = (EditText) this.rootView.findViewById(R.id.titleSearch);
		this.searchButton = (ImageView) this.rootView.findViewById(R.id.buttonSearch);
		this.filterBox1 = (CheckBox) this.rootView.findViewById(R.id.filterBox1);
		this.filterBox2 = (CheckBox) this.rootView.findViewById(R.id.filterBox2);
		this.filterBox3 = (CheckBox) this.rootView.findViewById(R.id.filterBox3);
		this.listView = (ListView) this.rootView.findViewById(R.id.list);
		this.emptyView = (TextView) this.rootView.findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);

		// PageHandler appends to this list, the click listeners index into it, and performSearch
		// clears it in place.
		this.films = new ArrayList();

		this.searchField.setOnEditorActionListener(this);
		this.searchButton.setOnClickListener(this);

		return this.rootView;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Performes other UI initializations.
	 */
	@Override
	public final void onActivityCreated(final Bundle state) {
		super.onActivityCreated(state);
		initFields();
		this.activity = hostActivity;
		this.arguments = hostArguments;
		// When either is missing, setup is skipped and favorites and adapter stay null, which
		// onResume, onPause and onStop check before use.
		if (this.activity != null
			&& this.arguments != null) {
			this.activity.setTitle(R.string.topicDaphim);

			this.cmd = this.arguments.getString("cmd");
			this.favorites = new FilmFavoriteStore(this.activity);
			
			this.listView.setVerticalFadingEdgeEnabled(false);
			// The footer is added before setAdapter, which older ListView versions require. It
			// sits at position films.size(), the index that the click listeners treat as "load
			// more".
			this.footerView = this.activity.getLayoutInflater().inflate(R.layout.film_search_footer, null, false);
			this.footerText = (TextView) this.footerView.findViewById(R.id.footerText);
			if (this.footerText != null) {
				this.footerText.setText(getString(R.string.title_item_more));
			}
			this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.progressFooter);
			if (this.footerProgress != null) {
				this.footerProgress.setVisibility(View.INVISIBLE);
			}
			this.listView.addFooterView(this.footerView);
			this.adapter = new FilmListAdapter(this.activity, this.films, this.cmd, 0);
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this.itemClickListener);
			this.listView.setOnItemLongClickListener(this.itemLongClickListener);
			// Init hides the list, the empty view and the progress bar until the first search.
			showState(LoadState.Init);
		}
	}

	/** 
	 * Subscribes to search responses and opens the favorites store.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// The subscription is keyed by cmd and is removed in onPause, so replies reach onMessage
		// only while the fragment is resumed.
		AppConstants.defaultStore.addMessageHandler(this.cmd, this);
		if (this.favorites != null) {
			this.favorites.open();
		}
	}

	/** 
	 * Unsubscribes from search responses and closes the favorites store.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(this.cmd);
		if (this.favorites != null) {
			this.favorites.close();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (this.adapter != null) {
			// The adapter is released on every stop, even when the fragment is later restarted.
			this.adapter.release();
		}
	}

	/**
	 * Shows the UI elements corresponding to the specified state.
	 * @param loadState is the state.
	 */
	final void showState(final LoadState loadState) {
		if (LoadState.Init.equals(loadState)) {
			// Init puts the "more" label back in the footer, replacing the "n/n" text left by the
			// last page of an earlier search.
			if (this.footerView != null
				 && this.listView != null) {
				this.footerText.setText(getString(R.string.title_item_more));
			}
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.INVISIBLE);
		} else if (LoadState.MoreLoading.equals(loadState)) {
			// Only the progress bar changes, so rows already loaded stay visible while the next
			// page loads.
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoaded.equals(loadState)) {
			this.listView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			// On the final page the footer shows the page count twice, for example "5/5" when tp
			// is 5.
			if (this.lastPage
				 && this.footerView != null
				 && this.listView != null) {
				this.footerText.setText(this.totalPages + "/" + this.totalPages);
			}
		} else if (LoadState.Loading.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.Empty.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			// Only the Empty state makes the empty view clickable; tapping it runs
			// RetryClickListener5, which restarts the search from page 0.
			this.emptyView.setOnClickListener(this.retryListener);
		}
	}
	
	/** 
	 * Performs a search upon EditText action.
	 */
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean retValue = false;
		// Only action id 3 starts a search and is reported as handled; other actions return false
		// so the default handling proceeds.
		if (3 == actionId) {
			performSearch();
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Performs search with the current fields.
	 */
	private void performSearch() {
		// A new search is ignored while a page request is pending, so that reply cannot be mixed
		// into a cleared list.
		if (!this.loading) {
			this.searchType = 0;
			this.keyword = this.searchField.getText().toString();
			if (!StringUtils.isEmpty(this.keyword)) {
				// The emptiness test is repeated after trimming and normalizing, so text that
				// becomes empty is also rejected with the toast.
				this.keyword = FileNameUtil.normalize(this.keyword.trim());
			}
			if (StringUtils.isEmpty(this.keyword)) {
				DialogUtils.showToast(this.activity,
						getString(R.string.messageErrorNoFileName));
			} else {
				// The weights give a distinct sum for each combination: box 1 alone gives 2, boxes
				// 1 and 3 give 6, and all three give 9. With no box checked, type 2 is used and
				// box 1 is ticked to match.
				if (this.filterBox1.isChecked()) {
					this.searchType += 2;
				}
				if (this.filterBox2.isChecked()) {
					this.searchType += 3;
				}
				if (this.filterBox3.isChecked()) {
					this.searchType += 4;
				}
				if (this.searchType == 0) {
					this.searchType = 2;
					this.filterBox1.setChecked(true);
				}
				// The list, footer and paging are reset before loadSearch, so the request asks for
				// page 0 and the replies start a fresh list.
				showState(LoadState.Init);
				hideKeyboard();
				this.films.clear();
				this.adapter.notifyDataSetChanged();
				this.lastPage = false;
				this.pageIndex = -1;
				loadSearch(this.cmd);
			}
		}
	}
	
	/**
	 * Calls {@code performSearch()} upon the search button click.
	 */
	@Override
	public final void onClick(final View view) {
		// Clicks are dropped while loading, and performSearch repeats the same check for the
		// editor action path.
		if (!this.loading) {
			switch (view.getId()) {
				case R.id.buttonSearch:
					performSearch();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Hides the keyboard from the screen.
	 */
	final void hideKeyboard() {
		((InputMethodManager) this.activity.getSystemService("input_method"))
			.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
	}
}
