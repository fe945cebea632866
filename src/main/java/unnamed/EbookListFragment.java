package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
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

import vn.ralrivo.vinabox.EbookDetailActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * A list of ebooks, chosen by the "cmd" argument: "eb.ls" pages through the books of the category
 * given as "id" (eb.ls {cid, ps, pi}, sent as "eb.ls.&lt;id&gt;" so that each category's page of a
 * pager gets its own replies), "eb.sr" pages through the books matching the "key" argument
 * (eb.sr {key, ps, pi}), "eb.fvr" lists the library kept in EbookFavoriteDao and "eb.br" the
 * bought books kept in EbookBuyDao. The footer row of a paged list asks for the next page. A tap
 * opens the book (its "ty" the list's command); a long press saves it to the library, or on the
 * two local lists removes it.
 */
public final class EbookListFragment extends BaseNewsFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener, View.OnClickListener {
	private static final int PAGE_SIZE = 10;

	String cmd = "";
	private int categoryId;
	private String keyword = "";

	private SherlockFragmentActivity activity;
	private EbookFavoriteDao libraryStore;
	private EbookBuyDao purchaseStore;

	/** The books shown, in list order. */
	private final ArrayList books = new ArrayList();
	/** The book the open long-press dialog acts on. */
	private ContactItem selectedBook;

	/** The last page received, -1 before the first; the next request asks for pageIndex + 1. */
	private int pageIndex = -1;
	private int totalPages = 1;
	private boolean loading = false;
	private boolean lastPage = false;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private EbookListAdapter adapter;

	private final UiHandler handler = new EbookListHandler(this);

	private boolean isPaged() {
		return this.cmd.startsWith("eb.ls") || this.cmd.startsWith("eb.sr");
	}

	private boolean isLocal() {
		return this.cmd.startsWith("eb.fvr") || this.cmd.startsWith("eb.br");
	}

	/**
	 * The command the list's requests go under and its replies come back under.
	 */
	private String replyKey() {
		return this.cmd.startsWith("eb.ls") ? this.cmd + "." + this.categoryId : this.cmd;
	}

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

	/**
	 * Asks for the next page of a paged list. Nothing is sent while a page is on its way or after
	 * the last page; offline, the alert shows once and an empty list shows its empty state.
	 */
	private void loadPage() {
		if (!isPaged()) {
			return;
		}
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this.activity, getString(R.string.dialog_alert_title),
						getString(R.string.msg_no_network), getString(R.string.dialog_alert_ok));
			}
			if (this.pageIndex == -1) {
				showState(LoadState.Empty);
			}
		} else if (!this.loading && !this.lastPage) {
			ObjectValue params;
			if (this.cmd.startsWith("eb.sr")) {
				params = ObjectValue.builder(3).put("key", this.keyword).put("ps", PAGE_SIZE)
						.put("pi", this.pageIndex + 1).build();
			} else {
				params = ObjectValue.builder(3).put("cid", this.categoryId).put("ps", PAGE_SIZE)
						.put("pi", this.pageIndex + 1).build();
			}
			TaggedMessage m = RequestFactory.create(replyKey(), params);
			if (m != null) {
				this.loading = true;
				showState(this.pageIndex == -1 ? LoadState.Loading : LoadState.MoreLoading);
				AppConstants.defaultStore.send(m);
			}
		}
	}

	/**
	 * Shows the list again from its start: a local list is read again from its store, a paged one
	 * is asked for from its first page.
	 */
	private void reload() {
		if (this.adapter == null) {
			return;
		}
		this.books.clear();
		if (this.cmd.startsWith("eb.fvr")) {
			this.books.addAll(this.libraryStore.getAll());
		} else if (this.cmd.startsWith("eb.br")) {
			this.books.addAll(this.purchaseStore.getAll());
		}
		this.adapter.notifyDataSetChanged();
		if (isPaged()) {
			this.loading = false;
			this.lastPage = false;
			this.pageIndex = -1;
			loadPage();
		} else {
			showState(this.books.isEmpty() ? LoadState.Empty : LoadState.Loaded);
		}
	}

	/**
	 * A page of a paged list: its books are added below the ones shown; an empty first page (no
	 * row, or one row with id 0) or an error shows the empty state.
	 */
	final void handleResponse(final String command, final ObjectValue data) {
		this.loading = false;
		if (!isPaged()) {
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
			this.books.add(ResponseMapper.parseContact(nodes.getObject(i)));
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
		Bundle arguments = hostArguments;
		if (this.activity == null || arguments == null) {
			return;
		}
		this.cmd = arguments.getString("cmd");
		if (this.cmd == null) {
			this.cmd = "";
		}
		this.categoryId = arguments.getInt("id");
		this.keyword = arguments.getString("key");
		this.libraryStore = new EbookFavoriteDao(this.activity);
		this.purchaseStore = new EbookBuyDao(this.activity);

		this.listView.setVerticalFadingEdgeEnabled(false);
		if (isPaged()) {
			this.footerView = this.activity.getLayoutInflater().inflate(R.layout.film_search_footer, null, false);
			this.footerText = (TextView) this.footerView.findViewById(R.id.footerText);
			this.footerText.setText(getString(R.string.ebook_item_more));
			this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.progressFooter);
			this.footerProgress.setVisibility(View.INVISIBLE);
			this.listView.addFooterView(this.footerView);
		}
		this.adapter = new EbookListAdapter(this.activity, this.books, this.cmd, 0);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		showState(LoadState.Init);
	}

	/**
	 * Listens for the list's replies and opens the stores; the first resume fills the list, a
	 * later one reads a local list again (a book may have been bought or saved meanwhile).
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AppConstants.defaultStore.addMessageHandler(replyKey(), this);
		if (this.libraryStore != null) {
			this.libraryStore.open();
		}
		if (this.purchaseStore != null) {
			this.purchaseStore.open();
		}
		if (isLocal() || (this.pageIndex == -1 && !this.loading)) {
			reload();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(replyKey());
		// A reply arriving while paused is dropped, so no page is on its way any more.
		this.loading = false;
		if (this.libraryStore != null) {
			this.libraryStore.close();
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
	 * A tap on a book opens it; a tap on the footer asks for the next page.
	 */
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		if (position >= this.books.size()) {
			loadPage();
			return;
		}
		ContactItem book = (ContactItem) this.books.get(position);
		if (book != null) {
			Intent intent = new Intent(this.activity.getApplicationContext(), EbookDetailActivity.class);
			intent.putExtra("id", book);
			intent.putExtra("ty", this.cmd);
			startActivity(intent);
		}
	}

	/**
	 * A long press on a book asks to save it to the library, or on a local list to remove it.
	 */
	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		if (position >= this.books.size()) {
			return false;
		}
		this.selectedBook = (ContactItem) this.books.get(position);
		if (this.selectedBook != null) {
			String question = getString(isLocal() ? R.string.messageDeleteItemName : R.string.ebook_save_question);
			DialogUtils.showConfirmDialog(this.activity, getString(R.string.ebook_dialog_title),
					this.selectedBook.title + "\n" + question, getString(R.string.dialog_ok), this,
					getString(R.string.dialog_cancel), null);
		}
		return true;
	}

	/**
	 * The long-press dialog's confirm button.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (this.selectedBook == null) {
			return;
		}
		if (this.cmd.startsWith("eb.fvr")) {
			this.libraryStore.deleteById(this.selectedBook.rowId);
			reload();
		} else if (this.cmd.startsWith("eb.br")) {
			this.purchaseStore.deleteById(this.selectedBook.rowId);
			reload();
		} else {
			if (!this.libraryStore.contains(this.selectedBook)) {
				this.libraryStore.insert(this.selectedBook);
			}
			DialogUtils.showToast(this.activity, getString(R.string.eb_saved));
		}
	}

	/**
	 * A tap on the empty text asks for the list again.
	 */
	@Override
	public final void onClick(final View view) {
		reload();
	}

	/**
	 * Shows the views of a state: Init hides all, Loading the progress alone, MoreLoading the
	 * footer's progress below the list, Loaded and MoreLoaded the list, Empty the empty text, which
	 * a tap reloads.
	 */
	private void showState(final LoadState loadState) {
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
				this.footerText.setText(this.totalPages + "/" + this.totalPages);
			}
		} else if (LoadState.Empty.equals(loadState)) {
			this.listView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setOnClickListener(this);
		}
	}
}
