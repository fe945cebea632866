/*
 * Loads one screen of news rows in sequence. onResume registers for ns.cat, ns.ls and vn.ls
 * replies and requests the category list. ResponseHandler3 then requests each category's items in
 * turn and adds one row per reply to contentLayout. Replies reach it through onMessage, which
 * posts them to ResponseHandler3 with what 0. The loading flag allows one request in flight,
 * autoLoad decides whether onResume fetches, and showState switches between the progress bar, the
 * content and the empty text, which also acts as a retry button.
 */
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

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class NewsListFragment extends BaseNewsFragment {
    /**
     * Set from hostActivity in onActivityCreated, which runs before onResume first calls loadList.
     */
    SherlockFragmentActivity activity;

    private Bundle args;

    private ProgressBar progressBar;

    private TextView myTV;

    /**
     * Rebuilt from each non-empty ns.cat reply; its order fixes categoryIndex and the header ids.
     */
    ArrayList categories;

    /**
     * Items of the category just replied to; replaced on each list reply and then appended to
     * itemLists.
     */
    ArrayList currentItems;

    /**
     * Gets one entry per list reply, appended in the order the categories are walked.
     */
    ArrayList itemLists = new ArrayList();

    Category currentCategory;

    LinearLayout contentLayout;

    /**
     * Index into categories that the s2.st reply reads; -1 until something sets it.
     */
    int selectedIndex = -1;
    /**
     * Position of the category whose items are being requested. ResponseHandler3 advances it, and
     * the retry listener resets it to 0.
     */
    int categoryIndex = 0;
    boolean loading = false;
    /**
     * Cleared after the first handled response so that onResume does not fetch again, unless
     * onPause drops a request still in flight.
     */
    boolean autoLoad = true;
    /**
     * Sent as cid in the ns.ls request.
     */
    String currentCid = "";

    /**
     * Replaced by the cmd argument in onActivityCreated. CategoryClickListener2 and
     * NewsItemClickListener act only while it equals ns.cat.
     */
    String command = "ns.cat";

    /**
     * Carries replies from onMessage to the parsing in ResponseHandler3.
     */
    private final UiHandler handler = new ResponseHandler3(this);

    /**
     * Attached to the empty text only in the Empty state.
     */
    private final View.OnClickListener retryListener = new RetryClickListener10(this);

    @Override
    public final void onMessage(Message2 response) {
        super.onMessage(response);
        final String command = response.getText();
        // Only these command texts are forwarded; the prefix s2 covers s2.rg, s2.urg and s2.st.
        // Every reply still passes through the base class first.
        if ("ns.cat".equals(command) || "ns.ls".equals(command)
                || "vn.ls".equals(command) || command.startsWith("s2")) {
            Message message = new Message();
            // what 0 is the only value ResponseHandler3 processes.
            message.what = 0;
            message.obj = response;
            handler.sendMessage(message);
        }
    }

    /**
     * loading allows one request at a time. It is set only when a request was built and is cleared
     * by ResponseHandler3 or by onPause.
     */
    public final void sendRequest(String cmd, ObjectValue obj) {
        // When disconnected, nothing is sent, and the app-wide dialogShown flag limits the prompt
        // to one showing.
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showPrompt(activity, getString(R.string.ds_yc_dn), getString(R.string.ac_dn), getString(R.string.ac_kl));
            }
        } else {
            if (!loading) { // if ready to load data
                // RequestFactory may return null; loading then stays false and nothing is sent.
                TaggedMessage request = RequestFactory.create(cmd, obj);
                if (request != null) {
                    loading = true;
                    activity.setSupportProgressBarIndeterminateVisibility(false);
                    AppConstants.defaultStore.send(request);
                }
            }
        }
    }

    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only caches the three views that showState toggles.
        View v = inflater.inflate(R.layout.news_list, container, false);
        contentLayout = (LinearLayout) v.findViewById(R.id.load_list_content);
        myTV = (TextView) v.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) v.findViewById(R.id.pro); // progress bar
        return v;
    }

    /**
     * Only ns.cat, ns.ls and vn.ls build a request; any other command does nothing. Example: ns.ls
     * sends cid set to currentCid, ps 12 and pi 0, while vn.ls sends only ps 4 and pi 0.
     */
    void loadList(String cmd) {
        TaggedMessage request = null;
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showPrompt(activity, getString(R.string.ds_yc_dn),
                        getString(R.string.ac_dn), getString(R.string.ac_kl));
            }
            // Offline, only the category request switches to Empty; item requests leave the rows
            // already shown.
            if ("ns.cat".equals(cmd)) {
                showState(LoadState.Empty);
            }
        } else {
            if (!loading) { // if ready to load data
                if ("ns.cat".equals(cmd)) {
                    request = RequestFactory.create(cmd, null);
                } else if ("ns.ls".equals(cmd)) {
                    ObjectValue body = ObjectValue.builder(3)
                            .put("cid", currentCid).put("ps", 12)
                            .put("pi", 0).build();
                    request = RequestFactory.create(cmd, body);
                } else if ("vn.ls".equals(cmd)) {
                    ObjectValue body = ObjectValue.builder(2)
                            .put("ps", 4).put("pi", 0).build();
                    request = RequestFactory.create(cmd, body);
                }
                // loading is set before sending, so a second call made before the reply arrives is
                // ignored.
                if (request != null) {
                    loading = true; // now loading
                    showState(LoadState.Loading);
                    AppConstants.defaultStore.send(request);
                }
            }
        }
    }

    @Override
    final public void onActivityCreated(Bundle sis) {
        super.onActivityCreated(sis);
        // initFields runs before hostActivity and hostArguments are copied.
        initFields();
        activity = hostActivity;
        args = hostArguments;
        if (activity != null) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
        // Without arguments the command stays ns.cat.
        if (args != null) {
            command = args.getString("cmd");
        }
    }

    @Override
    final public void onCreate(Bundle sis) {
        super.onCreate(sis);
    }

    @Override
    final public void onResume() {
        super.onResume();
        // add default listeners to default store
        AppConstants.defaultStore.addMessageHandler("ns.cat", this);
        AppConstants.defaultStore.addMessageHandler("ns.ls", this);
        AppConstants.defaultStore.addMessageHandler("vn.ls", this);
        // autoLoad is still true on the first resume and after a pause that dropped a request, so
        // those resumes fetch; otherwise the rows already built stay as they are.
        if (autoLoad) {
            loadList(command);
        }
    }

    @Override
    final public void onPause() {
        super.onPause();
        // With the handlers removed, replies that arrive while paused do not reach this fragment.
        AppConstants.defaultStore.removeMessageHandler("ns.cat");
        AppConstants.defaultStore.removeMessageHandler("ns.ls");
        AppConstants.defaultStore.removeMessageHandler("vn.ls");
        // The reply is dropped while paused; onResume goes on from the same category.
        if (loading) {
            loading = false;
            autoLoad = true;
        }
    }

    @Override
    final public void onStop() {
        super.onStop();
    }

    /**
     * Init and Empty hide the content and Loaded shows it. Loading and MoreLoading leave the
     * content's visibility unchanged, so rows already built stay on screen while more load. Each
     * branch hides the action-bar spinner, and an unmatched state changes nothing.
     */
    void showState(LoadState loadState) {
        if (LoadState.Init.equals(loadState)) {
            contentLayout.setVisibility(View.INVISIBLE);
            myTV.setVisibility(View.INVISIBLE);
            myTV.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            activity.setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.MoreLoading.equals(loadState)) {
            myTV.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            activity.setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Loading.equals(loadState)) {
            myTV.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            activity.setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Loaded.equals(loadState)) {
            contentLayout.setVisibility(View.VISIBLE);
            myTV.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            activity.setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Empty.equals(loadState)) {
            contentLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            myTV.setVisibility(View.VISIBLE);
            // The empty text works as a retry button only in this state; Init removes its
            // listener.
            myTV.setOnClickListener(retryListener);
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }
}
