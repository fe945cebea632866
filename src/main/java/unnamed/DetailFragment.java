package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * Shows details of a single item.
 * 
 */
public final class DetailFragment extends BaseNewsFragment {
    /* Shows a message when nothing could be loaded */
    private TextView emptyText;

    /* Shows progress while loading items */
    private ProgressBar loadingBar;

    /* Holds the progress bar and the empty message */
    private LinearLayout loadingContainer;

    /* Shows root view of this fragment */
    View rootView;

    /* Command to fetch items */
    String cmd = "";

    /* Indicates a request is in progress */
    boolean loading = false;

    /* Indicates item list should be reloaded */
    boolean needsReload = true;

    /* Id of the item to show */
    private String id = "";

    /* Fragment arguments */
    private Bundle args;

    /**
     * Set in onActivityCreated; the offline dialog uses it.
     */
    SherlockFragmentActivity activity;

    /**
     * Replies reach DetailHandler through this handler as what 0, with the Message2 in obj.
     */
    private final UiHandler handler = new DetailHandler(this);
    private final View.OnClickListener retryListener = new DetailRetryListener(this);

    public DetailFragment() {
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
        // Only replies whose text equals cmd are handled.
        if (cmd.equals(action)) {
            Message m = new Message();
            m.what = 0;
            m.obj = msg;

            handler.sendMessage(m);
        }
    }

    /**
     * Requests details from server.
     */
    void requestDetail(String type) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                // Shares the app-wide flag with the list screen, so the offline dialog appears at
                // most once across the app.
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity,
                        getString(R.string.error_network),
                        getString(R.string.error_network_message),
                        getString(R.string.error_dialog_button_settings));

            }

            // Offline leaves the current state unchanged; no retry view is shown from here.
            return;
        }

        if (loading) {
            return;
        }

        TaggedMessage msg = null;

        // Only "fb.od" builds a request. Any other cmd sends nothing.
        if ("fb.od".equals(type)) {
            try {
                // id must parse as an int. On failure the method returns before loading is set, so
                // nothing is sent and the view is unchanged.
                msg = RequestFactory.create(type,
                        ObjectValue.builder(1).put("id", Integer.parseInt(id))
                                .build());
            } catch (Exception e) {
                return;
            }
        }

        if (msg != null) {
            // Cleared when DetailHandler receives a reply, or in onPause since replies then stop
            // arriving. Until then, further requests return early unless retry resets it.
            loading = true;
            showState(LoadState.Loading);

            AppConstants.defaultStore.send(msg);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detail_view, container, false);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.details);
        emptyText = (TextView) rootView.findViewById(android.R.id.empty);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        return rootView;

    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFields();

        activity = super.hostActivity;

        args = super.hostArguments;
        // Arguments are required here: cmd and id are read without a null check.
        cmd = args.getString(("cmd"));
        id = args.getString(("id"));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause under the same cmd, so replies arrive only
        // while resumed.
        AppConstants.defaultStore.addMessageHandler(cmd, this);

        // needsReload stays true until the first reply, so resuming re-requests only while nothing
        // has come back.
        if (needsReload) {
            requestDetail(cmd);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler(cmd);
        // The reply is dropped while paused; needsReload is still set, so onResume asks again.
        loading = false;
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
        if (LoadState.Loading.equals(state)) {
            // Shows loading state when app fetches required data.
            loadingContainer.setVisibility(View.VISIBLE);
            // Loading detaches the retry listener, so taps during a request do nothing. Empty
            // reattaches it.
            loadingBar.setVisibility(View.VISIBLE);
            // Unregister the listener.
            emptyText.setText(getString(R.string.list_status_loading));
            emptyText.setOnClickListener(null);
        } else if (LoadState.Loaded.equals(state)) {
            // Shows the details.
            loadingContainer.setVisibility(View.GONE);
            loadingBar.setVisibility(View.INVISIBLE);
        } else if (LoadState.Empty.equals(state)) {
            // Shows empty message.
            loadingContainer.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
            emptyText.setText(getString(R.string.list_status_error));
            emptyText.setOnClickListener(retryListener);
        }
    }
}
