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
 * A list of games: a store category (ga.ls2, "id" the category), a search (ga.find, "key" the
 * query) or the favourites kept on the device (game.fvr). Server lists come twelve games a page;
 * the next page is asked for when the list is scrolled to its end. Tapping a game opens its page.
 */
public final class GalleryFragment extends BaseNewsFragment {
	static final int PAGE_SIZE = 12;

	SherlockFragmentActivity activity;
	String command = "";
	private int categoryId;
	private String query = "";
	final ArrayList items = new ArrayList();
	ContentListAdapter adapter;
	/** The last page received, 0 before the first. */
	int pageIndex = 0;
	boolean loading = false;
	boolean lastPage = false;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;

	private final UiHandler responseHandler = new GalleryHandler(this);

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
		this.categoryId = hostArguments.getInt("id");
		if ("ga.ls2".equals(this.command)) {
			// Each category page of the pager asks and listens under its own name ("ga.ls2.7").
			this.command = this.command + "." + this.categoryId;
		}
		this.query = hostArguments.getString("key");
		this.adapter = new ContentListAdapter(this.activity, this.items, this.command, 0);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new GalleryItemClickListener(this));
		this.listView.setOnScrollListener(new GalleryScrollListener(this));
	}

	@Override
	public final void onResume() {
		super.onResume();
		if ("game.fvr".equals(this.command)) {
			// The favourites can change on other screens, so they are read again on each return.
			loadFavorites();
		} else if (this.activity != null) {
			AppConstants.defaultStore.addMessageHandler(this.command, this);
			if (this.pageIndex == 0) {
				loadPage();
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (!"game.fvr".equals(this.command)) {
			AppConstants.defaultStore.removeMessageHandler(this.command);
		}
		// A reply arriving while paused is dropped, so the page is no longer on its way.
		if (this.loading) {
			this.loading = false;
			this.activity.setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	public final void onMessage(Message2 msg) {
		super.onMessage(msg);
		if (this.command.equals(msg.getText())) {
			android.os.Message handlerMsg = new android.os.Message();
			handlerMsg.obj = msg;
			this.responseHandler.sendMessage(handlerMsg);
		}
	}

	private void loadFavorites() {
		if (this.activity == null) {
			return;
		}
		GameFavoriteStore store = new GameFavoriteStore(this.activity.getApplicationContext()).open();
		ArrayList games = store.getAllGames();
		store.close();
		this.items.clear();
		this.items.addAll(games);
		this.adapter.notifyDataSetChanged();
		this.lastPage = true;
		showState(this.items.isEmpty() ? LoadState.Empty : LoadState.Loaded);
	}

	/**
	 * Asks for the next page, unless one is on its way or the last has come.
	 */
	final void loadPage() {
		if (this.loading || this.lastPage || "game.fvr".equals(this.command)) {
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
		ObjectBuilder params = ObjectValue.builder(4).put("ty", 2);
		if ("ga.find".equals(this.command)) {
			params.put("key", this.query == null ? "" : this.query);
		} else {
			params.put("cid", this.categoryId);
		}
		TaggedMessage request = RequestFactory.create(this.command,
				params.put("ps", PAGE_SIZE).put("pi", this.pageIndex + 1).build());
		if (request != null) {
			this.loading = true;
			showState(this.items.isEmpty() ? LoadState.Loading : LoadState.MoreLoading);
			AppConstants.defaultStore.send(request);
		}
	}

	final void handleResponse(ObjectValue data) {
		this.loading = false;
		if (this.activity == null) {
			return;
		}
		if (data.containsKey("ec")) {
			DialogUtils.showToast(this.activity.getApplicationContext(), data.getString("em"));
			this.lastPage = true;
		} else {
			ArrayValue rows = data.getArray("rs");
			int count = rows == null ? 0 : rows.size();
			for (int i = 0; i < count; i++) {
				GameFilter game = ResponseMapper.parseGame(rows.getObject(i));
				if (game != null) {
					this.items.add(game);
				}
			}
			this.pageIndex++;
			if (count < PAGE_SIZE) {
				this.lastPage = true;
			}
			this.adapter.notifyDataSetChanged();
		}
		showState(this.items.isEmpty() ? LoadState.Empty : LoadState.Loaded);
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
