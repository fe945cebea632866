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
 * Shows a paged list of results.
 * 
 */
public final class ResultListFragment extends BaseNewsFragment {
    /* Shows progress while loading items */
    private ProgressBar loadingBar;

    /* Shows a message when the list is empty */
    private TextView emptyView;

    /* List view showing the results */
    private ListView listView;

    /* Shows progress while loading more items */
    private ProgressBar footerProgress;

    /* Shows a message when more items are fetched */
    private TextView footerText;

    /* A footer for the list view */
    private View footerView;

    /* Command to fetch items */
    public String cmd = "";

    /* Index of the last loaded page, -1 if none */
    int page = -1;

    /* Indicates a request is in progress */
    boolean loading = false;

    /* Indicates last page was loaded */
    boolean lastPage = false;

    /* Indicates item list should be reloaded */
    boolean needsReload = true;

    /* Shows root view of this fragment */
    private View rootView;

    /* A key to perform the search type */
    private String key = "";

    /* Fragment arguments */
    private Bundle args;

    /**
     * Set from the base class in onActivityCreated; it stays null until then, and the network
     * dialog and item actions use it.
     */
    SherlockFragmentActivity activity;

    /**
     * The adapter wraps this same list. ResultHandler2 changes it in place, then calls
     * notifyDataSetChanged. The item click listener treats position == items.size() as the footer.
     */
    ArrayList items;
    ThreeLineListAdapter adapter;

    ItemActionListener songPlayer = null;

    /**
     * Server responses reach ResultHandler2 through this handler as what 0, with the Message2 in
     * obj.
     */
    private final UiHandler handler = new ResultHandler2(this);
    private final View.OnClickListener retryListener = new RetryClickListener11(
            this);
    private final AdapterView.OnItemClickListener itemClickListener = new ResultItemClickListener3(
            this);

    public ResultListFragment() {
        super();
    }

    /**
     * Handles response message from server.
     * 
     * @param msg
     *            The message from server
     */
    @Override
    public final void onMessage(Message2 msg) {
        super.onMessage(msg);
        // Nothing is forwarded while active is false.
        if (!active)
            return;

        final String action = msg.getText();

        // "rbt.ls.si" requests go out under the name "rbt.ls.key", so replies carry that text and
        // must be accepted alongside cmd.
        if (cmd.equals(action) || action.equals("rbt.ls.key")) {
            Message m = new Message();
            m.what = 0;
            m.obj = msg;
            handler.sendMessage(m);
        }
    }

    /**
     * Requests a page of items from server.
     */
    void requestPage(String type) {
        if (!AppConstants.defaultStore.isConnected()) {
            // The offline dialog is shown at most once across the app, using the shared flag.
            // Nothing here clears it.
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity,
                        getString(R.string.error_network),
                        getString(R.string.error_network_message),
                        getString(R.string.error_dialog_button_settings));

            }

            // The retry view replaces the screen only before any page has loaded. With pages
            // already shown, the list stays as it is.
            if (page == -1) {
                // Shows error message in the empty view.
                showState(LoadState.Empty);
            }

            return;
        }

        // Blocks overlapping requests and requests past the last page. search and the retry
        // listener clear both flags first.
        if (loading || lastPage) {
            return;
        }

        TaggedMessage msg = null;

        // Hot and new lists send no page index. ResultHandler2 replaces the whole list for them,
        // and they get no footer.
        if ("rbt.ls.nw".equals(type)
                || "rbt.ls.hot".equals(type)) {
            msg = RequestFactory.create(type,
                    ObjectValue.builder(1).put("ps", 10).build());
        } else if ("rbt.ls.mine".equals(type)) {
            // "pi" is page + 1, so counting starts at 0. The first request sends 0 (page -1), and
            // after two loaded pages (page 1) the next sends 2. Every paged request asks for "ps"
            // 10.
            msg = RequestFactory.create(type,
                    ObjectValue.builder(2).put("ps", 10).put("pi", page + 1)
                            .build());
        } else if ("rbt.ls.cat".equals(type)) {
            // key must hold a decimal long here. Otherwise parseLong throws and nothing is sent.
            msg = RequestFactory.create(type,
                    ObjectValue.builder(3).put("id", Long.parseLong(key))
                            .put("ps", 10).put("pi", page + 1).build());

        } else if ("rbt.ls.si".equals(type)) {
            // Sent as "rbt.ls.key" with km 3. A plain key search uses the same name with km 0.
            msg = RequestFactory.create("rbt.ls.key",
                    ObjectValue.builder(4).put("km", 3).put("key", key)
                            .put("ps", 10).put("pi", page + 1).build());
        } else if ("rbt.ls.key".equals(type)) {
            // Search by key.
            msg = RequestFactory.create(type,
                    ObjectValue.builder(4).put("km", 0).put("key", key)
                            .put("ps", 10).put("pi", page + 1).build());
        }

        // An unrecognised type leaves msg null, so nothing is sent and loading stays false.
        if (msg != null) {
            // Set before sending and cleared when ResultHandler2 gets a reply or in onPause. Until
            // then, further requests return early unless search or retry resets it.
            loading = true;
            if (page == -1) {
                // First page.
                showState(LoadState.Init);
            } else {
                showState(LoadState.MoreLoading);
            }

            AppConstants.defaultStore.send(msg);
        }
    }

    /**
     * Starts over from the first page with the new key. cmd still decides whether the key is used.
     */
    public final void search(String key) {
        this.key = key;
        items.clear();
        adapter.notifyDataSetChanged();
        loading = false;
        lastPage = false;
        page = -1;

        requestPage(cmd);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.result_list_view, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        // Created here so the adapter built in onActivityCreated wraps a non-null list.
        items = new ArrayList();

        return rootView;

    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFields();

        activity = super.hostActivity;

        args = super.hostArguments;
        if (args != null) {
            // Bundle.getString gives null for a missing entry. When "key" is blank, key falls back
            // to "id".
            cmd = args.getString(("cmd"));
            key = args.getString(("key"));
            if (StringUtils.isEmpty(key)) {
                key = args.getString(("id"));
            }

            // songPlayer exists only when arguments were given. Without it, item clicks do
            // nothing.
            songPlayer = new DefaultSongPlayer();
        }

        // Without a parent activity, the list gets no footer, adapter or click listener.
        if (activity == null)
            return;

        listView.setVerticalFadingEdgeEnabled(false);

        // Only paged commands get the load-more footer. Hot and new lists arrive in one response.
        if (!"rbt.ls.hot".equals(cmd)
                && !"rbt.ls.nw".equals(cmd)) {
            footerView = activity.getLayoutInflater().inflate(
                    R.layout.list_item_loading, null, false);
            footerText = (TextView) footerView.findViewById(R.id.list_text);
            footerProgress = (ProgressBar) footerView
                    .findViewById(R.id.list_loading);

            listView.addFooterView(footerView);
        }

        adapter = new ThreeLineListAdapter(activity, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Must register the same name that onPause unregisters. For "rbt.ls.si" that is
        // "rbt.ls.key".
        if ("rbt.ls.si".equals(cmd)) {
            AppConstants.defaultStore.addMessageHandler("rbt.ls.key", this);
        } else {
            AppConstants.defaultStore.addMessageHandler(cmd, this);
        }

        // needsReload stays true until the first reply arrives, and onPause sets it again for a
        // dropped reply, so resuming re-requests only while nothing has come back.
        if (needsReload) {
            requestPage(cmd);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if ("rbt.ls.si".equals(cmd)) {
            AppConstants.defaultStore.removeMessageHandler("rbt.ls.key");
        } else {
            AppConstants.defaultStore.removeMessageHandler(cmd);
        }

        // The reply is dropped while paused, so onResume asks for that page again.
        if (loading) {
            loading = false;
            needsReload = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Changes layout based on a given state.
     * 
     * @param state
     *            The load state
     */
    void showState(LoadState state) {
        // MoreLoading and MoreLoaded use the footer views without null checks. They are reached
        // only when page is not -1, and page advances only for paged commands, which always add
        // the footer.
        if (LoadState.Init.equals(state)) {
            // Shows loading state when app fetches required data.
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
            loadingBar.setVisibility(View.VISIBLE);

        } else if (LoadState.MoreLoading.equals(state)) {
            // Shows that more rows are being fetched.
            footerText.setText(getString(R.string.list_status_loading));
            footerProgress.setVisibility(View.VISIBLE);

            // Once the last page is in, the footer is removed so no further load can be tapped.
            if (lastPage && footerView != null && listView != null) {
                listView.removeFooterView(footerView);
            }
        } else if (LoadState.MoreLoaded.equals(state)) {
            footerText.setText(getString(R.string.list_status_tap_load_more));
            footerProgress.setVisibility(View.GONE);

            if (lastPage && footerView != null && listView != null) {
                listView.removeFooterView(footerView);
            }
        } else if (LoadState.Loaded.equals(state)) {
            // Shows the list after a full load.
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);

            if (footerText != null) {
                footerText.setText(getString(R.string.list_status_tap_load_more));
            }

            if (footerProgress != null) {
                footerProgress.setVisibility(View.GONE);
            }

            if (lastPage && footerView != null && listView != null) {
                listView.removeFooterView(footerView);
            }
        } else if (LoadState.Empty.equals(state)) {
            // Shows list empty message.
            listView.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            // The empty view doubles as the retry button. Init detaches it again.
            emptyView.setOnClickListener(retryListener);
        }
    }
}
