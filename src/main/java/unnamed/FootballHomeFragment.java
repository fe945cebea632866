/*
 * Builds the football home screen as a vertical stack of sections, each fetched over
 * AppConstants.defaultStore one request at a time. onResume registers for the "fb.87" and "ns.ls"
 * replies and starts the chain with the news request. onMessage queues matching replies on
 * FootballHomeHandler, which calls handleResponse while the fragment is active. The news reply
 * adds a news list and the schedule grid, then asks for the tips, whose reply adds the last list
 * and marks the view loaded. The loading flag is shared with sendRequest and the click listeners,
 * so one request is outstanding at a time and taps wait until it ends.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.widget.ExpandableHeightGridView;
import vn.ralrivo.vinabox.widget.ExpandableHeightListView;

public final class FootballHomeFragment extends BaseNewsFragment {

    private View rootView;
    private LinearLayout container;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Reassigned for each section built: the news rows, then the two schedule categories, then the
     * tips rows. After the chain ends it holds the tips, which the "s2.st" branch of
     * handleResponse indexes with selectedIndex.
     */
    ArrayList items;
    SherlockFragmentActivity activity;
    int selectedIndex = -1;
    /**
     * Guards against a second request while one is in flight. It is cleared by handleResponse, by
     * the handler when the fragment is inactive, by the retry listener and by onPause. Click
     * listeners ignore taps while it is set.
     */
    boolean loading = false;
    /**
     * True until the first reply is handled, or dropped by the handler while inactive. While it is
     * true, onResume restarts the chain from the news.
     */
    boolean initialLoad = true;
    /**
     * Set by onPause when the tips request of the load chain was in flight; onResume asks for them
     * again.
     */
    private boolean resumeTips = false;
    private boolean hasSubscription = false;
    private final UiHandler handler = new FootballHomeHandler(this);
    private final View.OnClickListener retryListener = new FootballRetryClickListener(this);

    @Override
    public final void onCreate(final Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public final View onCreateView(final LayoutInflater paramLayoutInflater,
            final ViewGroup paramViewGroup, final Bundle savedInstanceState) {
        rootView = paramLayoutInflater.inflate(R.layout.fragment_home_sections, paramViewGroup, false);
        container = (LinearLayout) rootView.findViewById(R.id.section_container);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.content_loading);
        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        initFields();
        activity = hostActivity;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the removals in onPause.
        AppConstants.defaultStore.addMessageHandler("fb.87", this);
        AppConstants.defaultStore.addMessageHandler("ns.ls", this);
        // A first visit, or one whose earlier chain got no reply, starts over from the news. Later
        // visits send the tips request again only if onPause cut it off.
        if (initialLoad) {
            loadData("ns.ls");
        } else if (resumeTips) {
            resumeTips = false;
            loadData("fb.87");
        }
    }

    /**
     * Sends one section request. Offline, it shows the not-connected notice and settles the view
     * as Loaded, keeping any sections already built. While another request is in flight it does
     * nothing. A command other than "fb.87" or "ns.ls" builds no request.
     */
    private void loadData(String command) {
        if (!AppConstants.defaultStore.isConnected()) {
            // The flag is app-wide, so the notice is skipped for as long as it stays set.
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity, getString(R.string.dialog_title_notice),
                        getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
            }
            updateViewState(LoadState.Loaded);
        } else if (!loading) {
            TaggedMessage request = null;
            if ("fb.87".equals(command)) {
                request = RequestFactory.create(command, null);
            } else if ("ns.ls".equals(command)) {
                // Fixed parameters: cid "129", ps 4, pi 0. The same "129" is passed by
                // SectionClickListener and appended to news ids in FootballItemClickListener.
                request = RequestFactory
                        .create(command, ObjectValue.builder(3).put("cid", "129").put("ps", 4).put("pi", 0)
                                .build());
            }
            if (request != null) {
                // Set before sending; handleResponse clears it when the reply arrives.
                loading = true;
                updateViewState(LoadState.Loading);
                AppConstants.defaultStore.send(request);
            }
        }
    }

    /**
     * The retry of a first load that failed: the chain starts again from the news.
     */
    void reload() {
        loadData("ns.ls");
    }

    /**
     * Only the id "footbalschedulelhome" builds a section: a two-column grid of the match schedule
     * and league categories. Their codes "fb.sh" and "fb.lg" are what ScheduleItemClickListener
     * matches on. Any other id, including "footballscorehome", adds nothing.
     */
    private void addGridSection(String viewId) {
        if (viewId.equals("footbalschedulelhome")) {
            // From here items refers to the two categories instead of the previous section's rows.
            items = new ArrayList<Category>();
            Category category = new Category();
            category.name = getString(R.string.football_match_schedule);
            category.code = "fb.sh";
            items.add(category);
            category = new Category();
            category.name = getString(R.string.football_leagues);
            category.code = "fb.lg";
            items.add(category);
            View view = View.inflate(activity.getApplicationContext(), R.layout.section_grid, null);
            ((ImageView) view.findViewById(R.id.section_icon)).setVisibility(View.INVISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.section_title);
            ExpandableHeightGridView gridView = (ExpandableHeightGridView) view
                    .findViewById(R.id.section_grid_view);
            if (viewId.equals("footbalschedulelhome")) {
                textView.setText(R.string.football_schedule_header);
            } else if (viewId.equals("footballscorehome")) {
                textView.setText(R.string.football_league_tables);
            }
            gridView.setNumColumns(2);
            HomeAdapter adapter = new HomeAdapter(activity, "footballhome", items, 0);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(new ScheduleItemClickListener(this));
            gridView.setExpanded(true);
            container.addView(view);
        } else {
            if (viewId.equals("footballscorehome")) {
            } else {
            }
        }
    }

    /**
     * Adds a titled list section for one command's rows. The command becomes the tag of both the
     * header and the list, and SectionClickListener reads the header's tag to choose which full
     * list to open.
     */
    private void addListSection(ArrayList items, String title, String command) {
        View view = View.inflate(activity.getApplicationContext(), R.layout.section_list, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.section_header);
        layout.setTag(command);
        TextView textView = (TextView) view.findViewById(R.id.section_title);
        ExpandableHeightListView listView = (ExpandableHeightListView) view
                .findViewById(R.id.section_list_view);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setBackgroundColor(activity.getApplicationContext().getResources()
                .getColor(R.color.result_title_prize));
        layout.setOnClickListener(new SectionClickListener(this));
        textView.setText(title);
        listView.setTag(command);
        HomeAdapter adapter = new HomeAdapter(activity, command, items, 0);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new FootballItemClickListener(this));
        listView.setExpanded(true);
        container.addView(view);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("fb.87");
        AppConstants.defaultStore.removeMessageHandler("ns.ls");
        if (hasSubscription) {
            AppConstants.defaultStore.removeMessageHandler("s2");
        }
        // A reply arriving while paused is dropped, so no request is in flight any more. Past the
        // first reply, that request is the tips'.
        resumeTips = loading && !initialLoad;
        // Clearing it lets the next loadData pass its in-flight check.
        loading = false;
    }

    /**
     * Forwards only the replies this screen uses: "fb.87", "ns.ls" and any text starting with
     * "s2". Each is wrapped in an android.os.Message with what 0 and the reply as obj, and handed
     * to handler, which decides whether handleResponse runs.
     */
    @Override
    public final void onMessage(Message2 paramMessage2) {
        super.onMessage(paramMessage2);
        String text = paramMessage2.getText();
        if ("fb.87".equals(text) || "ns.ls".equals(text) || text.startsWith("s2")) {
            Message newMsg = new Message();
            newMsg.what = 0;
            newMsg.obj = paramMessage2;
            handler.sendMessage(newMsg);
        }
    }

    /**
     * Used for "s2" purchase commands. Unlike loadData, it shows progress through the activity's
     * progress spinner rather than the view state; the matching reply hides it. When offline, the
     * view state is left unchanged.
     */
    public final void sendRequest(String command, ObjectValue params) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity, getString(R.string.dialog_title_notice),
                        getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
            }
        } else if (!loading) {
            TaggedMessage request = RequestFactory.create(command, params);
            if (request != null) {
                loading = true;
                activity.setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(request);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Dispatches a reply by its text. loading is cleared first, so the follow-up loadData("fb.87")
     * inside this call is not refused as in flight. initialLoad is cleared so onResume does not
     * rebuild the sections. Purchase replies report only through toasts, "s2.st" opens a
     * confirmation, and anything else is treated as a section reply.
     */
    void handleResponse(String text, ObjectValue msgBody) {
        initialLoad = false;
        loading = false;

        if ("s2.rg".equals(text) || "s2.urg".equals(text)) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
            // An "ec" key marks a failure; "em" carries its message, replaced by the generic text
            // when empty.
            if (msgBody.containsKey("ec")) {
                String errorMessage = msgBody.getString("em");
                errorMessage = StringUtils.isEmpty(errorMessage) ? getString(R.string.msg_error_generic)
                        : errorMessage;
                DialogUtils.showToast(activity.getApplicationContext(), errorMessage);
            } else {
                DialogUtils.showToast(activity.getApplicationContext(),
                        getString(R.string.msg_success));
            }
        } else if ("s2.st".equals(text)) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
            if (msgBody.containsKey("ec")) {
                String errorMessage = msgBody.getString("em");
                errorMessage = StringUtils.isEmpty(errorMessage) ? getString(R.string.msg_error_generic)
                        : errorMessage;
                DialogUtils.showToast(activity.getApplicationContext(), errorMessage);
            } else {
                // stt 0 offers registration, with the item's description as the text; any other
                // value offers unregistration. Accepting runs PurchaseDialogListener with the
                // chosen command.
                int status = msgBody.getInt("stt");
                PopularItem item = (PopularItem) items.get(selectedIndex);
                String cmd = status == 0 ? "s2.rg" : "s2.urg";
                String tt = status == 0 ? getString(R.string.action_register)
                        : getString(R.string.action_unregister);
                String con = status == 0 ? item.description : String.format(getString(R.string.msg_confirm_unregister),
                        "N/A");
                DialogUtils.showConfirmDialog(activity.getApplicationContext(), item.title, con, tt,
                        new PurchaseDialogListener(this, cmd, item));
            }
        } else if (msgBody.containsKey("ec")) {
            // A failed news request leaves the screen Empty with the retry listener. A failed tips
            // request keeps the sections already shown.
            updateViewState("ns.ls".equals(text) ? LoadState.Empty : LoadState.Loaded);
        } else {
            ArrayValue rows = msgBody.getArray("rs");
            int size = rows.size();
            // With no news rows the news list is skipped, but the schedule grid is still added and
            // the tips are still requested.
            if (size == 0) {
                if ("ns.ls".equals(text)) {
                    addGridSection("footbalschedulelhome");
                    addGridSection("footballscorehome");
                    loadData("fb.87");
                } else if ("fb.87".equals(text)) {
                    updateViewState(LoadState.Loaded);
                }
            } else {
                // A fresh list, so tips rows are not appended to the schedule categories that
                // addGridSection left in items.
                items = new ArrayList();
                if ("ns.ls".equals(text)) {
                    for (int i = 0; i < size; i++) {
                        items.add(ResponseMapper.parseSimpleItem(rows.getObject(i), false));
                    }
                    // On screen the order is news list, schedule grid, then the tips list when its
                    // reply arrives.
                    addListSection(items, getString(R.string.football_news), "ns.ls");
                    addGridSection("footbalschedulelhome");
                    addGridSection("footballscorehome");
                    loadData("fb.87");
                } else if ("fb.87".equals(text)) {
                    for (int i = 0; i < size; i++) {
                        items.add(ResponseMapper.parseProductPrice(rows.getObject(i)));
                    }
                    addListSection(items, getString(R.string.football_tips), "fb.87");
                    updateViewState(LoadState.Loaded);
                }
            }
        }
    }

    /**
     * Maps a LoadState to the visibility of the section container, empty view and progress bar.
     * Loading and MoreLoading leave the container as it is, so sections built earlier stay visible
     * while the tips load. Only Empty attaches the retry listener to the empty view, and Init
     * detaches it.
     */
    void updateViewState(LoadState newField) {
        if (LoadState.Init.equals(newField)) {
            container.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.MoreLoading.equals(newField)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loading.equals(newField)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loaded.equals(newField)) {
            container.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else if (LoadState.Empty.equals(newField)) {
            container.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(retryListener);
        }
    }

}
