/*
 * Lookup screen that builds itself from a chain of requests, lu.ls with ty 1, lu.ls with ty 2,
 * then wt.ct, each reply appending one section to listContainer. onResume clears the container and
 * starts the chain, onMessage posts replies to TicketHandler, and handleResponse draws each
 * section and sends the next request. page tracks which lu.ls stage is running and also becomes
 * the header id that ResultItemClickListener reads. loading allows one request at a time, and
 * firstLoad decides whether a resume restarts the chain.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class TicketListFragment extends BaseNewsFragment {
    SherlockFragmentActivity activity;
    private View rootView;
    LinearLayout listContainer;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Replaced by each non-empty lu.ls reply and by each wt.ct reply. The weather click listeners
     * read it at click time, so after wt.ct it holds the weather entries.
     */
    ArrayList items;
    /**
     * The ty sent with lu.ls, either 1 or 2; handleResponse advances 1 to 2 and treats 2 as the
     * last lookup page.
     */
    int page = 1;
    private int selection = -1;
    /**
     * Guards both loadData and the wt.ct send; it is cleared at the top of handleResponse so the
     * next step can go out.
     */
    boolean loading = false;
    /**
     * Read by onResume; each handled reply clears it, and onPause sets it again when a request was
     * still outstanding.
     */
    boolean firstLoad = true;
    private final UiHandler handler = new TicketHandler(this);
    private final View.OnClickListener retryListener = new RetryClickListener8(this);

    /**
     * Forwards lu.ls, wt.ct and wt.dt replies as what 0, with the original message in obj; other
     * commands get nothing beyond the superclass.
     */
    @Override
    public final void onMessage(Message2 message) {
        super.onMessage(message);
        String cmd = message.getText();
        if ("lu.ls".equals(cmd) || "wt.ct".equals(cmd) || "wt.dt".equals(cmd)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * Hides the action-bar spinner and shows the in-layout progress bar instead. Offline, it
     * leaves loading false and raises the connection dialog only while dialogShown is still clear.
     */
    private void loadData(String cmd, ObjectValue params) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity, getString(R.string.alert_title_warning), getString(R.string.error_connection_failed), getString(R.string.alert_negative_response));
            }
        } else if (!loading) {
            TaggedMessage msg = RequestFactory.create(cmd, params);
            if (msg != null) {
                loading = true;
                activity.setSupportProgressBarIndeterminateVisibility(false);
                showState(LoadState.Loading);
                AppConstants.defaultStore.send(msg);
            }
        }
    }

    /**
     * Clearing loading before branching lets the lu.ls branch send its follow-up through loadData,
     * which would otherwise refuse.
     */
    static void handleResponse(TicketListFragment fragment, String cmd, ObjectValue value) {
        fragment.firstLoad = false;
        fragment.loading = false;
        fragment.activity.setSupportProgressBarIndeterminateVisibility(false);

        // The chain advances whatever the reply held: an error or an empty rs skips this page's
        // section but still requests the next page or wt.ct.
        if (cmd.equals("lu.ls")) {
            fragment.showState(LoadState.Loaded);
            if (!value.containsKey("ec")) {
                ArrayValue array = value.getArray("rs");
                int nSize = array.size();
                if (nSize != 0) {
                    fragment.items = new ArrayList<>();
                    for (int i = 0; i < nSize; i++) {
                        fragment.items.add(ResponseMapper.parsePriceRate(array.getObject(i)));
                    }
                    ArrayList arrPrice = fragment.items;
                    // page is read here, before it is advanced below, so the section built belongs
                    // to the page that produced the reply.
                    int type = fragment.page;

                    View sectionView = View.inflate(
                            fragment.activity.getApplicationContext(),
                            R.layout.item_home_section, null);

                    RelativeLayout headerLayout = (RelativeLayout) sectionView
                            .findViewById(R.id.layout_section);
                    // the page number doubles as the section id read by the header click
                    headerLayout.setId(type);

                    TextView tvHeaderTitle = (TextView) sectionView
                            .findViewById(R.id.tvHeaderTitle);
                    if (type == 1) {
                        tvHeaderTitle.setText(R.string.pricerate_imsi);
                    } else if (type == 2) {
                        tvHeaderTitle.setText(R.string.pricerate_tich_diem);
                    }
                    HorizontalListView gridView = (HorizontalListView) sectionView
                            .findViewById(R.id.gridview_emergency);

                    headerLayout.setOnClickListener(new ResultItemClickListener(fragment, tvHeaderTitle));

                    SherlockFragmentActivity context = fragment.activity;
                    ResultListAdapter adapter = new ResultListAdapter(context, arrPrice, "lookup");
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // 160 dp converted to pixels for the list height; at density 2.0 this is 320
                    // px, with the float truncated by the cast.
                    int height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 160.0F,
                            fragment.getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams lstParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, height);
                    // Only the bottom margin is set, spacing each section from the next by
                    // home_section_space.
                    lstParams
                            .setMargins(
                                    0,
                                    0,
                                    0,
                                    fragment.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.home_section_space));

                    fragment.listContainer.addView(sectionView,
                            lstParams);
                }
            }

            // Trace: the page-1 reply sets page to 2 and requests ty 2; the page-2 reply then
            // falls through to the wt.ct steps below.
            if (fragment.page == 1) {
                // load the second lookup section next
                fragment.page = 2;
                fragment.loadData("lu.ls",
                        ObjectValue.builder(1).put("ty", fragment.page).build());
            } else if (!AppConstants.defaultStore.isConnected()) {
                if (!MyApplication.dialogShown) {
                    MyApplication.dialogShown = true;
                    DialogUtils.showDialog(fragment.activity,
                            fragment.getString(R.string.alert_title_warning),
                            fragment.getString(R.string.error_connection_failed),
                            fragment.getString(R.string.alert_negative_response));
                }
                fragment.showState(LoadState.Loaded);
            } else if (!fragment.loading) {
                // Sends wt.ct with no params, following the same guard and state steps as
                // loadData.
                TaggedMessage request;
                if ("wt.ct".equals("wt.ct")) {
                    request = RequestFactory.create("wt.ct", null);
                } else {
                    request = null;
                }

                if (request != null) {
                    fragment.loading = true;
                    fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
                    fragment.showState(LoadState.Loading);
                    AppConstants.defaultStore.send(request);
                }
            }
        } else if (cmd.equals("wt.ct")) {
            fragment.showState(LoadState.Loaded);
            // Unlike lu.ls, a wt.ct reply without ec always adds a section, even when rs is empty,
            // and items becomes the parsed weather list, which may be empty.
            if (!value.containsKey("ec")) {
                fragment.items = new ArrayList<>();
                ArrayValue array = value.getArray("rs");
                int nSize = array.size();
                if (nSize != 0) {
                    for (int i = 0; i < nSize; i++) {
                        fragment.items.add(ResponseMapper.parseWeather(array.getObject(i)));
                    }
                }
                ArrayList arrPrice = fragment.items;

                View sectionView = View.inflate(
                        fragment.activity.getApplicationContext(),
                        R.layout.item_home_section, null);

                RelativeLayout headerLayout = (RelativeLayout) sectionView
                        .findViewById(R.id.layout_section);

                TextView tvHeaderTitle = (TextView) sectionView
                        .findViewById(R.id.tvHeaderTitle);
                HorizontalListView gridView = (HorizontalListView) sectionView
                        .findViewById(R.id.gridview_emergency);

                // The header opens the weather pager at index 0, and each entry opens it at its
                // own position; both read fragment.items when clicked.
                headerLayout.setOnClickListener(new ViewAllClickListener(fragment));
                tvHeaderTitle
                        .setText(fragment.getString(R.string.pricerate_thoi_tiet));

                SherlockFragmentActivity context = fragment.activity;
                int width = fragment.getResources()
                        .getDimensionPixelSize(R.dimen.round_item_width);
                WeatherListAdapter adapter = new WeatherListAdapter(
                        context, arrPrice, "wt", 0);

                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                gridView.setOnItemClickListener(new ItemSelectListener(fragment));

                LinearLayout.LayoutParams lstParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lstParams
                        .setMargins(
                                0,
                                0,
                                0,
                                fragment.getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.home_section_space));

                fragment.listContainer.addView(sectionView,
                        lstParams);
            }
        } else if (cmd.equals("wt.dt")) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later step uses the container and state views found here, so replies must not be
        // handled before this runs.
        rootView = inflater.inflate(R.layout.fragment_globe_list, container, false);
        listContainer = (LinearLayout) rootView.findViewById(R.id.listview_current_customer);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFields();
        // activity must be set before onResume starts the chain; onResume checks it for null.
        activity = hostActivity;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppConstants.defaultStore.addMessageHandler("lu.ls", this);
        AppConstants.defaultStore.addMessageHandler("wt.ct", this);
        // page is reset so the chain always starts from ty 1, on sections cleared of an earlier start.
        if (firstLoad && activity != null) {
            page = 1;
            listContainer.removeAllViews();
            loadData("lu.ls", ObjectValue.builder(1).put("ty", page).build());
            // Stays set when loadData sent nothing because the store was offline, so a later
            // resume retries.
            firstLoad = !AppConstants.defaultStore.isConnected();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("lu.ls");
        AppConstants.defaultStore.removeMessageHandler("wt.ct");
        // A reply arriving while paused is dropped, so onResume starts the chain again.
        if (loading) {
            loading = false;
            firstLoad = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Static entry used by TicketHandler, which cannot call the private showState.
     */
    static void applyState(TicketListFragment fragment, LoadState state) {
        fragment.showState(state);
    }

    /**
     * Loading and MoreLoading only toggle the progress bar and the empty view, Loaded reveals the
     * container, and only Empty attaches retryListener.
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
}
