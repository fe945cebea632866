package unnamed;

import android.os.Bundle;
import android.os.Message;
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
 * A list of films, chosen by the "cmd" argument: "fi.ls" pages through the films of the category
 * given as "id" (fi.ls {cid, ps, pi, ty:2}, the footer row asking for the next page; sent as
 * "fi.ls.&lt;id&gt;" so that each category's page of a pager gets its own replies), "fi.fvr"
 * lists the favourite films kept in FilmFavoriteStore and "fi.buy" the bought films kept in
 * FilmBuyDao. A tap opens the film; a long press adds it to the favourites, or on the two local
 * lists removes it.
 */
public final class FileListFragment extends BaseNewsFragment {
	private static final int PAGE_SIZE = 10;

	/** Command of this list, read from the "cmd" argument; also the key its replies come under. */
	String cmd = "";
	/** The category of a "fi.ls" list. */
	private int categoryId;

	SherlockFragmentActivity activity;
	private Bundle arguments;

	/** True for the favourites list, whose long press removes the film. */
	boolean favoritesMode = false;
	FilmFavoriteStore favorites;
	FilmBuyDao purchaseStore;

	/** The films shown, in list order. */
	ArrayList films = new ArrayList();
	/** The latest tapped position. */
	int selectedIndex = -1;
	/** The film the open long-press dialog acts on. */
	FilmItem selectedFilm;

	/** The last page received, -1 before the first; the next request asks for pageIndex + 1. */
	int pageIndex = -1;
	int totalPages = 1;
	/** True from sending a page request until its reply is handled. */
	boolean loading = false;
	/** Set once the last page is in; no further page is asked for. */
	boolean lastPage = false;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	FilmListAdapter adapter;

	private final UiHandler handler = new FileListHandler(this);
	private final View.OnClickListener retryListener = new ReloadClickListener(this);

	/**
	 * Passes the reply to the UI handler while the fragment is active.
	 */
	@Override
	public final void onMessage(final Message2 message) {
		super.onMessage(message);
		if (this.active) {
			Message handlerMessage = new Message();
			handlerMessage.what = 0;
			handlerMessage.obj = message;
			this.handler.sendMessage(handlerMessage);
		}
	}

	static void loadFiles(final FileListFragment fragment, final String command) {
		fragment.loadPage(command);
	}

	static void clearLoading(final FileListFragment fragment) {
		fragment.loading = false;
	}

	static void clearLastPage(final FileListFragment fragment) {
		fragment.lastPage = false;
	}

	static void resetPageIndex(final FileListFragment fragment) {
		fragment.pageIndex = -1;
	}

	/**
	 * Asks for the next page of a "fi.ls" list; the local lists have no pages. Nothing is sent
	 * while a page is on its way or after the last page; offline, the alert shows once and an
	 * empty list shows its empty state.
	 */
	private void loadPage(final String command) {
		if (!command.startsWith("fi.ls")) {
			return;
		}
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
		} else if (!this.loading && !this.lastPage) {
			TaggedMessage m = RequestFactory.create(replyKey(command), ObjectValue.builder(4)
					.put("cid", this.categoryId)
					.put("ps", PAGE_SIZE)
					.put("pi", this.pageIndex + 1)
					.put("ty", 2).build());
			if (m != null) {
				this.loading = true;
				showState(this.pageIndex == -1 ? LoadState.Loading : LoadState.MoreLoading);
				AppConstants.defaultStore.send(m);
			}
		}
	}

	/**
	 * The command a list's requests go under and its replies come back under: a category's
	 * "fi.ls" carries the category id.
	 */
	private String replyKey(final String command) {
		return command.startsWith("fi.ls") ? command + "." + this.categoryId : command;
	}

	/**
	 * Shows the list again from its start: the local lists are read again from their store, a
	 * "fi.ls" list is asked for from its first page.
	 */
	final void performSearch() {
		if (this.adapter == null) {
			return;
		}
		this.films.clear();
		if (this.favoritesMode) {
			this.films.addAll(this.favorites.getAllFilms());
		} else if (this.cmd.startsWith("fi.buy")) {
			this.films.addAll(this.purchaseStore.getAll());
		}
		this.adapter.notifyDataSetChanged();
		if (this.cmd.startsWith("fi.ls")) {
			this.loading = false;
			this.lastPage = false;
			this.pageIndex = -1;
			loadPage(this.cmd);
		} else {
			showState(this.films.isEmpty() ? LoadState.Empty : LoadState.Loaded);
		}
	}

	/**
	 * A "fi.ls" page: its films are added below the ones shown; an empty first page (no row, or
	 * one row with id 0) or an error shows the empty state.
	 */
	final void handleResponse(final String command, final ObjectValue data) {
		this.loading = false;
		if (!command.startsWith("fi.ls")) {
			return;
		}
		ArrayValue nodes = (data != null && !data.containsKey("ec")) ? data.getArray("rs") : null;
		int count = nodes == null ? 0 : nodes.size();
		if (count == 0 || (count == 1 && nodes.getObject(0).getLong("id") == 0L)) {
			if (this.pageIndex == -1) {
				showState(LoadState.Empty);
			} else {
				this.lastPage = true;
				showState(LoadState.MoreLoaded);
			}
			if (data != null && data.containsKey("ec") && !StringUtils.isEmpty(data.getString("em"))) {
				DialogUtils.showToast(this.activity, data.getString("em"));
			}
			return;
		}
		for (int i = 0; i < count; i++) {
			this.films.add(ResponseMapper.parseFilm(nodes.getObject(i)));
		}
		this.pageIndex += 1;
		// Without "tp" a page shorter than asked for is the last one.
		if (data.containsKey("tp")) {
			this.totalPages = data.getInt("tp");
			this.lastPage = this.totalPages <= this.pageIndex + 1;
		} else {
			this.lastPage = count < PAGE_SIZE;
			this.totalPages = this.pageIndex + 1;
		}
		this.adapter.notifyDataSetChanged();
		showState(LoadState.MoreLoaded);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_film_list, container, false);
		this.listView = (ListView) rootView.findViewById(R.id.list);
		this.emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		return rootView;
	}

	@Override
	public final void onActivityCreated(final Bundle state) {
		super.onActivityCreated(state);
		initFields();
		this.activity = hostActivity;
		this.arguments = hostArguments;
		if (this.activity == null || this.arguments == null) {
			return;
		}
		this.cmd = this.arguments.getString("cmd");
		if (this.cmd == null) {
			this.cmd = "";
		}
		this.categoryId = this.arguments.getInt("id");
		this.favoritesMode = this.cmd.startsWith("fi.fvr");
		this.favorites = new FilmFavoriteStore(this.activity);
		this.purchaseStore = new FilmBuyDao(this.activity);

		this.listView.setVerticalFadingEdgeEnabled(false);
		if (this.cmd.startsWith("fi.ls")) {
			// The footer takes the position right after the last film, which the item listeners
			// treat as "load more".
			this.footerView = this.activity.getLayoutInflater().inflate(R.layout.film_search_footer, null, false);
			this.footerText = (TextView) this.footerView.findViewById(R.id.footerText);
			this.footerText.setText(getString(R.string.title_item_more));
			this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.progressFooter);
			this.footerProgress.setVisibility(View.INVISIBLE);
			this.listView.addFooterView(this.footerView);
		}
		this.adapter = new FilmListAdapter(this.activity, this.films, this.cmd, 0);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ListItemClickListener(this));
		this.listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		showState(LoadState.Init);
	}

	/**
	 * Listens for the list's replies and opens the stores; the first resume fills the list, a
	 * later one reads the local lists again (a film may have been bought or saved meanwhile).
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AppConstants.defaultStore.addMessageHandler(replyKey(this.cmd), this);
		if (this.favorites != null) {
			this.favorites.open();
		}
		if (this.purchaseStore != null) {
			this.purchaseStore.open();
		}
		if (!this.cmd.startsWith("fi.ls") || (this.pageIndex == -1 && !this.loading)) {
			performSearch();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(replyKey(this.cmd));
		// A reply arriving while paused is dropped, so no page is on its way any more.
		this.loading = false;
		if (this.favorites != null) {
			this.favorites.close();
		}
		if (this.purchaseStore != null) {
			this.purchaseStore.close();
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (this.adapter != null) {
			this.adapter.release();
		}
	}

	/**
	 * Shows the views of a state: Init hides all, Loading the progress alone, MoreLoading the
	 * footer's progress below the list, Loaded and MoreLoaded the list, Empty the empty text, which
	 * a tap reloads.
	 */
	final void showState(final LoadState loadState) {
		if (this.listView == null) {
			return;
		}
		if (this.footerProgress != null) {
			this.footerProgress.setVisibility(LoadState.MoreLoading.equals(loadState) ? View.VISIBLE : View.INVISIBLE);
		}
		if (LoadState.Init.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.emptyView.setOnClickListener(null);
			this.progressBar.setVisibility(View.INVISIBLE);
		} else if (LoadState.Loading.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(loadState)) {
			this.progressBar.setVisibility(View.INVISIBLE);
		} else if (LoadState.Loaded.equals(loadState) || LoadState.MoreLoaded.equals(loadState)) {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			if (this.footerView != null && this.lastPage) {
				// For example, 5 pages show "5/5" on the footer once the last one is in.
				this.footerText.setText(this.totalPages + "/" + this.totalPages);
			}
		} else if (LoadState.Empty.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(this.retryListener);
		}
	}
}
