/*
 * Builds a screen of a category grid followed by one story list per category, requested one after
 * another. onActivityCreated takes the category id from the "key" argument, or "id" when "key" is
 * empty, and onResume sends the first "rel.cat" request. Its reply builds the grid; a second
 * "rel.cat" for category "255" then returns the categories whose stories are fetched with
 * "rel.ls", one index at a time. Each "rel.ls" reply adds a list section and requests the next.
 * loading allows one request at a time and is shared with sendRequest for the "s2" purchase
 * commands.
 */
package unnamed;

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
import vn.ralrivo.vinabox.widget.ExpandableHeightGridView;
import vn.ralrivo.vinabox.widget.ExpandableHeightListView;
import vn.ralrivo.vinabox.R;

public final class RelatedStoriesFragment extends BaseNewsFragment {

    private View rootView;
    private Bundle arguments;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Holds the first "rel.cat" reply's categories and is then replaced by the second reply's. The
     * story chain walks this second list by index, and the "s2.st" branch indexes it with
     * selectedIndex.
     */
    ArrayList gridData;
    /**
     * The categories of the grid (the first "rel.cat" reply); gridData moves on to the second reply.
     */
    ArrayList items;
    ArrayList listData;

    LinearLayout container;
    SherlockFragmentActivity activity;

    /**
     * Sent as "cid": first the value from the arguments, then "255", then the key of each category
     * whose stories are requested.
     */
    String categoryId = "";
    int selectedIndex = -1;
    boolean loading = false;
    boolean initialLoad = true;
    private String command = "rel.cat";

    private boolean hasSubscription = false;
    private final UiHandler handler = new RelatedStoriesHandler(this);
    private final View.OnClickListener retryListener = new RelatedRetryClickListener(this);

    /**
     * Position in gridData of the category whose stories are being requested. It only moves
     * forward, and becomes the header id and adapter argument of that category's list.
     */
    int index = 0;

    /**
     * Gets one entry per "rel.ls" reply, in index order. A failed or empty reply adds an empty
     * list, so entry i belongs to category i.
     */
    ArrayList loadedLists = new ArrayList();
    /**
     * False until the first "rel.cat" reply builds the grid; it is how the two "rel.cat" replies
     * are told apart.
     */
    boolean catesLoaded = false;
    /**
     * The category whose "rel.ls" reply is awaited; its name titles the list that reply builds.
     */
    Category category = null;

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
        arguments = hostArguments;
        // Without arguments, command stays "rel.cat" and categoryId stays empty, which the first
        // request sends as "0".
        if (arguments != null) {
            command = arguments.getString("cmd");
            categoryId = arguments.getString("key");
            if (StringUtils.isEmpty(categoryId)) {
                categoryId = arguments.getString("id");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppConstants.defaultStore.addMessageHandler("rel.cat", this);
        AppConstants.defaultStore.addMessageHandler("rel.ls", this);
        // Only the first visit loads. Once any reply has been handled, onResume sends nothing,
        // even if onPause stopped the story chain part way.
        if (initialLoad) {
            loadData("rel.cat");
        }
    }

    /**
     * Offline, the notice is shown only while MyApplication.dialogShown is unset. Only a "rel.cat"
     * call then switches to Empty; an offline "rel.ls" leaves the view and the chain where they
     * are. Online and idle, "rel.cat" sends categoryId, or "0" when empty, and "rel.ls" sends
     * categoryId with "ps" 4 and "pi" 0.
     */
    void loadData(String command) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity, getString(R.string.dialog_title_notice),
                        getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
            }
            if ("rel.cat".equals(command)) {
                updateViewState(LoadState.Empty);
            }
        } else if (!loading) {
            TaggedMessage request = null;
            if ("rel.cat".equals(command)) {
                request = RequestFactory.create(
                        command,
                        ObjectValue.builder(1)
                                .put("cid", StringUtils.isEmpty(categoryId) ? "0" : categoryId).build());
            } else if ("rel.ls".equals(command)) {
                request = RequestFactory.create(
                        command,
                        ObjectValue.builder(3).put("cid", categoryId).put("ps", 4).put("pi", 0)
                                .build());
            }
            if (request != null) {
                loading = true;
                updateViewState(LoadState.Loading);
                AppConstants.defaultStore.send(request);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("rel.cat");
        AppConstants.defaultStore.removeMessageHandler("rel.ls");
        if (hasSubscription) {
            AppConstants.defaultStore.removeMessageHandler("s2");
        }
        // A reply arriving while paused is dropped, so no request is in flight any more.
        loading = false;
    }

    /**
     * Forwards "rel.cat", "rel.ls" and any "s2" reply to handler as a Message with what 0 and the
     * reply as obj.
     */
    @Override
    public final void onMessage(Message2 paramMessage2) {
        super.onMessage(paramMessage2);
        String text = paramMessage2.getText();
        if ("rel.cat".equals(text) || "rel.ls".equals(text)
                || text.startsWith("s2")) {
            Message newMsg = new Message();
            newMsg.what = 0;
            newMsg.obj = paramMessage2;
            handler.sendMessage(newMsg);
        }
    }

    /**
     * Used for "s2" purchase commands. Progress is shown through the activity's progress spinner and cleared by
     * the matching reply.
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
     * Dispatches by reply command. loading is cleared before anything else, so the chained
     * loadData calls below pass the in-flight check. The "s2" branches work as in the football
     * screen; "rel.cat" and "rel.ls" drive the grid and the per-category story chain.
     */
    void handleResponse(String cmd, ObjectValue body) {
        initialLoad = false;
        loading = false;
        if ("s2.rg".equals(cmd) || "s2.urg".equals(cmd)) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
            if (body.containsKey("ec")) {
                String errorMessage = body.getString("em");
                errorMessage = StringUtils.isEmpty(errorMessage) ? getString(R.string.msg_error_generic)
                        : errorMessage;
                DialogUtils.showToast(activity.getApplicationContext(), errorMessage);
            } else {
                String successMessage = getString(R.string.msg_success);
                DialogUtils.showToast(activity.getApplicationContext(), successMessage);
            }
        } else if ("s2.st".equals(cmd)) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
            if (body.containsKey("ec")) {
                String errorMessage = body.getString("em");
                errorMessage = StringUtils.isEmpty(errorMessage) ? getString(R.string.msg_error_generic)
                        : errorMessage;
                DialogUtils.showToast(activity.getApplicationContext(), errorMessage);
            } else {
                // stt 0 offers registration, with the item's description as the text; any other
                // value offers unregistration. RelatedPurchaseDialogListener receives the chosen
                // command.
                int status = body.getInt("stt");
                PopularItem item = (PopularItem) gridData.get(selectedIndex);
                String cmd2 = status == 0 ? "s2.rg" : "s2.urg";
                String tt = status == 0 ? getString(R.string.action_register)
                        : getString(R.string.action_unregister);
                String con = status == 0 ? item.description : String.format(getString(R.string.msg_confirm_unregister),
                        "N/A");
                DialogUtils.showConfirmDialog(activity, item.title, con, tt,
                        new RelatedPurchaseDialogListener(this, cmd2, item));
            }
        } else if ("rel.cat".equals(cmd)) {
            // A failed, missing or empty category reply leaves the screen Empty with a retry,
            // whether it is the first "rel.cat" reply or the second.
            if (body.containsKey("ec")) {
                updateViewState(LoadState.Empty);
            } else {
                ArrayValue rows = body.getArray("rs");
                if (rows == null) {
                    updateViewState(LoadState.Empty);
                } else {
                    int size = rows.size();
                    if (size == 0) {
                        updateViewState(LoadState.Empty);
                    } else {
                        gridData = new ArrayList();
                        if (!catesLoaded) {
                            // First response: build the category grid, then request categories again
                            for (int i = 0; i < size; i++) {
                                gridData.add(ResponseMapper.parseValueItem(rows.getObject(i), 99,
                                        "cid"));
                            }

                            View view = View.inflate(activity.getApplicationContext(),
                                    R.layout.section_grid, null);
                            RelativeLayout layout = (RelativeLayout) view
                                    .findViewById(R.id.section_header);
                            layout.setTag("118");
                            TextView textView = (TextView) view.findViewById(R.id.section_title);
                            ExpandableHeightGridView gridView = (ExpandableHeightGridView) view
                                    .findViewById(R.id.section_grid_view);

                            layout.setOnClickListener(new CategoryHeaderClickListener(this));
                            textView.setText(R.string.relax_funny_stories);
                            HomeAdapter adapter = new HomeAdapter(activity, "funnystoryhome",
                                    gridData, 0);
                            gridView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // items keeps the grid's list after gridData is replaced by the second
                            // reply.
                            items = gridData;
                            gridView.setOnItemClickListener(new RelatedItemClickListener(this));
                            gridView.setExpanded(true);
                            container.addView(view);

                            // catesLoaded must be set before loadData so the second reply takes
                            // the other branch. The new request goes out because handleResponse
                            // already cleared loading.
                            catesLoaded = true;
                            categoryId = "255";
                            loadData("rel.cat");
                        } else {
                            for (int i = 0; i < size; i++) {
                                gridData.add(ResponseMapper.parseValueItem(rows.getObject(i), 99,
                                        "cid"));
                            }
                            // The chain starts at the category at index, which is 0 on a first
                            // load.
                            category = (Category) gridData.get(index);
                            if (category != null) {
                                categoryId = category.key;
                                loadData("rel.ls");
                            } else {
                                updateViewState(LoadState.Loaded);
                            }
                        }
                    }
                }
            }
        } else if ("rel.ls".equals(cmd)) {
            // Reset before the checks, so a failed or empty reply still records an empty list in
            // loadedLists.
            listData = new ArrayList();
            if (body.containsKey("ec")) {
                updateViewState(LoadState.Loaded);
            } else {
                ArrayValue rows = body.getArray("rs");
                int size = rows == null ? 0 : rows.size();
                if (size == 0) {
                    updateViewState(LoadState.Loaded);
                } else {
                    listData = new ArrayList();
                    for (int i = 0; i < size; i++) {
                        listData.add(ResponseMapper.parseDataPlan(rows.getObject(i), false));
                    }
                    View view = View.inflate(activity.getApplicationContext(),
                            R.layout.section_list, null);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.section_header);
                    // The header's view id is the category's index in gridData.
                    layout.setId(index);
                    TextView textView = (TextView) view.findViewById(R.id.section_title);
                    ExpandableHeightListView listView = (ExpandableHeightListView) view
                            .findViewById(R.id.section_list_view);

                    layout.setOnClickListener(new StoryHeaderClickListener(this));

                    // category was set just before the loadData that produced this reply, so the
                    // title matches these rows.
                    textView.setText(category.name);
                    HomeAdapter adapter = new HomeAdapter(activity, "storieshome", listData,
                            index);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.setOnItemClickListener(new StoryItemClickListener(this));

                    listView.setExpanded(true);
                    container.addView(view);
                }
            }
            // Request the stories of the next category, one at a time
            loadedLists.add(listData);
            // Stops after the last category. With three categories, the replies for index 0 and 1
            // advance to 1 and 2; the reply for index 2 finds 2 < 2 false and settles the view as
            // Loaded.
            if (index < (gridData.size() - 1)) {
                index += 1;
                category = (Category) gridData.get(index);
                categoryId = category.key;
                loadData("rel.ls");
            } else {
                updateViewState(LoadState.Loaded);
            }
        }
    }

    /**
     * Uses the same mapping as the football screen. Loading keeps the container as it is, so built
     * sections stay visible while stories load. Empty attaches the retry listener, and Init
     * removes it.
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
