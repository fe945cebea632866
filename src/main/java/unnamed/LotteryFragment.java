/*
 * Lottery home screen that fetches its content as a chain of requests over the shared connection
 * store and appends one view per stage to listContainer. onResume registers for the lot.* replies
 * and, on first load, sends lot.le. onMessage posts matching replies to handler, and
 * handleResponse processes a reply according to its command. A lot.le reply adds the lotto section
 * and requests lot.sc, whose reply adds the scratch section and then the fixed home grid. The
 * loading flag allows one outstanding request at a time, and s2.* and lot.buy replies drive the
 * subscription dialogs and the buy screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.NattyListActivity;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.widget.ExpandableHeightGridView;

public final class LotteryFragment extends BaseNewsFragment {
    /**
     * Entry whose id and body openBuyScreen passes on; it must be set before a successful lot.buy
     * reply is handled.
     */
    PrizeEntry pendingItem;
    SherlockFragmentActivity activity;
    private View rootView;
    private LinearLayout listContainer;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Replaced on each non-empty lot.le or lot.sc reply; an s2.st reply reads it at selectedIndex,
     * so the two must agree.
     */
    ArrayList items;
    private ArrayList sections;
    /**
     * Must hold a valid index into items whenever an s2.st reply is handled; -1 means nothing has
     * been chosen.
     */
    int selectedIndex = -1;
    /**
     * Set while a request is outstanding; loadData and loadStage send nothing while it is set, and
     * handleResponse, onPause and the retry listener clear it.
     */
    boolean loading = false;
    /**
     * onResume starts the request chain only while this is true, and the first handled reply
     * clears it, so later resumes do not append the sections again.
     */
    boolean firstLoad = true;
    /**
     * onPause removes the s2 handler only when this is set.
     */
    private boolean s2Subscribed = false;
    /**
     * Receives replies from onMessage as what 0, with the original message in obj.
     */
    private final UiHandler handler = new LotteryHomeHandler(this);
    /**
     * Attached to emptyView only in the Empty state and detached in Init.
     */
    private final View.OnClickListener retryListener = new LotteryRetryListener(this);

    /**
     * Static accessors used by LotteryHomeHandler and LotteryRetryListener.
     */
    static void clearFirstLoad(LotteryFragment fragment) {
        fragment.firstLoad = false;
    }

    static void clearLoading(LotteryFragment fragment) {
        fragment.loading = false;
    }

    @Override
    public final void onMessage(Message2 message) {
        super.onMessage(message);
        String cmd = message.getText();
        // Only the five lot.* commands registered in onResume, plus any command starting with s2,
        // are forwarded; every other command gets nothing beyond the superclass.
        if ("lot.le".equals(cmd) || "lot.sc".equals(cmd) || "lot.buy".equals(cmd)
                || "lot.les".equals(cmd) || "lot.le1".equals(cmd) || cmd.startsWith("s2")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends any command with params and shows the action-bar spinner rather than the in-layout
     * progress bar; ConfirmDialogListener2 uses it for s2.rg and s2.urg. Offline, it sends nothing
     * and raises the connection dialog only while the app-wide dialogShown flag is still clear.
     */
    public final void loadData(String cmd, ObjectValue params) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils
                        .showDialog(
                                activity,
                                getString(R.string.alert_title_warning),
                                getString(R.string.error_connection_failed),
                                getString(R.string.alert_negative_response));
            }
        } else if (!loading) {
            // A null request from RequestFactory leaves loading false, so nothing is marked as
            // waiting for a reply.
            TaggedMessage msg = RequestFactory.create(cmd, params);
            if (msg != null) {
                loading = true;
                activity.setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(msg);
            }
        }
    }

    /**
     * Chain step for lot.le and lot.sc only, always without params; any other command builds no
     * request. It toggles the in-layout progress bar, and when offline it still switches to Loaded
     * so the bar does not keep spinning with nothing pending.
     */
    private void loadStage(String cmd) {
        TaggedMessage msg = null;
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils
                        .showDialog(
                                activity,
                                getString(R.string.alert_title_warning),
                                getString(R.string.error_connection_failed),
                                getString(R.string.alert_negative_response));
            }
            showState(LoadState.Loaded);
        } else if (!loading) {
            if ("lot.sc".equals(cmd) || "lot.le".equals(cmd)) {
                msg = RequestFactory.create(cmd, null);
            }
            if (msg != null) {
                loading = true;
                showState(LoadState.Loading);
                AppConstants.defaultStore.send(msg);
            }
        }
    }

    /**
     * loading is cleared before branching because the lot.le branch calls loadStage for lot.sc,
     * which the loading guard would otherwise skip. A reply carrying ec is an error: its em text
     * is shown when present, otherwise the generic error string.
     */
    static void handleResponse(LotteryFragment fragment, String cmd,
                               ObjectValue value) {
        fragment.firstLoad = false;
        fragment.loading = false;
        fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
        if ("s2.rg".equals(cmd) || "s2.urg".equals(cmd)) {
            fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
            if (value.containsKey("ec")) {
                String error = value.getString("em");
                String title = StringUtils.isEmpty(error)
                        ? fragment.getString(R.string.error_global_error) : error;
                DialogUtils.showToast(fragment.activity.getApplicationContext(), title);
            } else {
                DialogUtils.showToast(fragment.activity.getApplicationContext(),
                        fragment.getString(R.string.operation_success));
            }
        } else if ("s2.st".equals(cmd)) {
            fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
            if (value.containsKey("ec")) {
                String error = value.getString("em");
                String title = StringUtils.isEmpty(error)
                        ? fragment.getString(R.string.error_global_error) : error;
                DialogUtils.showToast(fragment.activity.getApplicationContext(), title);
            } else {
                // Confirming the dialog runs ConfirmDialogListener2, which sends dlgCmd for this
                // item; that reply returns through the s2.rg/s2.urg branch above as a toast.
                int status = value.getInt("stt");
                PopularItem item = (PopularItem) fragment.items
                        .get(fragment.selectedIndex);
                // status 0 means not yet subscribed: offer to register, otherwise to unregister
                String dlgCmd = status == 0 ? "s2.rg" : "s2.urg";
                String positiveButton = status == 0 ? fragment
                        .getString(R.string.subscription_confirm_positive_response)
                        : fragment
                        .getString(R.string.subscription_cancel_positive_response);
                String message = status == 0 ? item.description : String.format(
                        fragment.getString(R.string.subscription_confirm_message),
                        "N/A");

                DialogUtils.showConfirmDialog(fragment.activity.getApplicationContext(), item.title, message, positiveButton,
                        new ConfirmDialogListener2(fragment,
                                dlgCmd, item));
            }
        } else if ("lot.buy".equals(cmd)) {
            fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
            if (value.containsKey("ec")) {
                String error = value.getString("em");
                String title = StringUtils.isEmpty(error)
                        ? fragment.getString(R.string.error_global_error) : error;
                DialogUtils.showToast(fragment.activity.getApplicationContext(), title);
            } else {
                // A lot.buy reply without ec moves straight on to the buy screen.
                fragment.openBuyScreen();
            }
        } else if (value.containsKey("ec")) {
            fragment.showState(LoadState.Loaded);
            if ("lot.le".equals(cmd)) {
                fragment.loadStage("lot.sc");
            } else if ("lot.sc".equals(cmd)) {
                fragment.buildHomeGrid();
            }
        } else {
            fragment.showState(LoadState.Loaded);
            ArrayValue array = value.getArray("rs");
            int nSize = array.size();
            // An empty rs likewise skips that section but keeps the chain going.
            if (nSize == 0) {
                if ("lot.le".equals(cmd)) {
                    fragment.loadStage("lot.sc");
                } else if ("lot.sc".equals(cmd)) {
                    fragment.buildHomeGrid();
                }
            } else {
                fragment.items = new ArrayList<>();
                if ("lot.le".equals(cmd)) {
                    fragment.items.clear();
                    for (int i = 0; i < nSize; i++) {
                        fragment.items.add(ResponseMapper.parseService(array.getObject(i), false));
                    }
                    // Worked chain: a lot.le reply with 4 entries adds a 4-item lotto section and
                    // requests lot.sc, then a lot.sc reply with 2 entries adds the scratch
                    // section, and buildHomeGrid appends the 3-entry grid below both.
                    fragment.addSection(fragment.items, "lot.le",
                            fragment.getString(R.string.lottery_section_title_lotto));
                    fragment.loadStage("lot.sc");
                } else if ("lot.sc".equals(cmd)) {
                    fragment.items.clear();
                    for (int i = 0; i < nSize; i++) {
                        fragment.items.add(ResponseMapper.parseService(array.getObject(i), true));
                    }
                    fragment.addSection(fragment.items, "lot.sc",
                            fragment.getString(R.string.lottery_section_title_scratch));
                    fragment.buildHomeGrid();
                }
            }
        }
    }

    /**
     * Appends the fixed three-entry menu (lot.com, lot.pai, lot.qui) as a headerless three-column
     * grid below whatever sections the chain added. sections is rebuilt on each call, and each
     * call adds another grid view to listContainer.
     */
    final void buildHomeGrid() {
        sections = new ArrayList<>();
        Category section = new Category();
        section.name = getString(R.string.lottery_section_com);
        section.command = "lot.com";
        sections.add(section);

        section = new Category();
        section.name = getString(R.string.lottery_section_pai);
        section.command = "lot.pai";
        sections.add(section);

        section = new Category();
        section.name = getString(R.string.lottery_section_qui);
        section.command = "lot.qui";
        sections.add(section);

        View sectionView = View.inflate(activity.getApplicationContext(),
                R.layout.item_home_grid_section, null);

        // the grid needs no header, so collapse and hide it
        RelativeLayout headerLayout = (RelativeLayout) sectionView
                .findViewById(R.id.layout_section);
        headerLayout.getLayoutParams().height = 0;
        headerLayout.requestLayout();
        headerLayout.setVisibility(View.INVISIBLE);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) sectionView
                .findViewById(R.id.gridview_section);
        gridView.setNumColumns(3);
        HomeAdapter adapter = new HomeAdapter(activity, "lotteryhome", sections, 0);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new MenuItemClickListener(this));
        gridView.setExpanded(true);
        listContainer.addView(sectionView);
    }

    /**
     * Adds a titled three-column grid for one stage. The header and the grid both carry cmd
     * (lot.le or lot.sc) as their tag, which is the only value on them that identifies the stage.
     */
    private void addSection(ArrayList items, String cmd, String title) {
        View sectionView = View.inflate(activity.getApplicationContext(),
                R.layout.item_home_grid_section, null);

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) sectionView
                .findViewById(R.id.gridview_section);
        gridView.setNumColumns(3);
        TextView tvHeaderTitle = (TextView) sectionView
                .findViewById(R.id.tvHeaderTitle);
        RelativeLayout headerLayout = (RelativeLayout) sectionView
                .findViewById(R.id.layout_section);
        headerLayout.setTag(cmd);
        headerLayout.setOnClickListener(new MenuButtonClickListener(this));
        tvHeaderTitle.setText(title);

        // handleResponse assigns a fresh ArrayList before each fill, so this adapter keeps its own
        // list when a later reply replaces fragment.items.
        ResultListAdapter adapter = new ResultListAdapter(activity, items,
                "lotteryhome");
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridView.setTag(cmd);
        gridView.setOnItemClickListener(new ResultItemClickListener2(this));
        gridView.setExpanded(true);
        listContainer.addView(sectionView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and the state views looked up here are used by showState and the section
        // builders, so this must run before any reply is handled.
        rootView = inflater.inflate(R.layout.fragment_globe_list, container,
                false);
        listContainer = (LinearLayout) rootView
                .findViewById(R.id.listview_current_customer);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set only here, after initFields; onResume checks it before starting the
        // chain.
        initFields();
        activity = hostActivity;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppConstants.defaultStore.addMessageHandler("lot.le", this);
        AppConstants.defaultStore.addMessageHandler("lot.sc", this);
        AppConstants.defaultStore.addMessageHandler("lot.buy", this);
        AppConstants.defaultStore.addMessageHandler("lot.les", this);
        AppConstants.defaultStore.addMessageHandler("lot.le1", this);
        // The chain runs only until a reply is handled, because handleResponse clears firstLoad on
        // the first reply.
        if (firstLoad && activity != null) {
            loadStage("lot.le");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("lot.le");
        AppConstants.defaultStore.removeMessageHandler("lot.sc");
        AppConstants.defaultStore.removeMessageHandler("lot.buy");
        AppConstants.defaultStore.removeMessageHandler("lot.les");
        AppConstants.defaultStore.removeMessageHandler("lot.le1");
        if (s2Subscribed) {
            AppConstants.defaultStore.removeMessageHandler("s2");
        }
        // A reply arriving while paused is dropped, so no request is in flight any more.
        if (loading) {
            loading = false;
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Static entry so helper classes in this package can switch states without reaching the
     * private showState.
     */
    static void applyState(LotteryFragment fragment, LoadState state) {
        fragment.showState(state);
    }

    /**
     * Loading and MoreLoading behave the same: they leave listContainer as it is and show the
     * progress bar. Only Empty attaches retryListener to emptyView.
     */
    private void showState(LoadState state) {
        if (LoadState.Init.equals(state)) {
            listContainer.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.MoreLoading.equals(state)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loading.equals(state)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loaded.equals(state)) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else if (LoadState.Empty.equals(state)) {
            listContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(retryListener);
        }
    }

    /**
     * Depends on pendingItem being set; its numeric id travels as a string extra.
     */
    final void openBuyScreen() {
        Intent intent = new Intent(activity.getApplicationContext(),
                NattyListActivity.class);
        intent.putExtra("cmd", "lot.buy");
        intent.putExtra("id", String.valueOf(pendingItem.id));
        intent.putExtra("key", pendingItem.body);
        startActivity(intent);
    }
}
