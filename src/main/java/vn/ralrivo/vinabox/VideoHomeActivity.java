/*
 * Lists video-on-demand content as one horizontal row per category and loads the rows one request
 * at a time. On the first resume it sends the command from the launching intent. A "vod.cats"
 * reply fills the category list and starts a "vod.cat" request for the category at categoryIndex.
 * Each "vod.cat" reply appends a row, moves categoryIndex on and requests the next category, until
 * the last one switches the screen to Loaded. Replies reach handleResponse through onMessage and
 * the UI handler only while the screen is resumed; "vod.buy" replies start a download of the item
 * stored by setCurrentVod.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Window;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ArrayValue;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.UiHandler;
import unnamed.VideoHomeActivityHandler;
import unnamed.VideoHomeRefreshListener;
import unnamed.VideoHomeCategoryClickListener;
import unnamed.VideoHomeItemClickListener;
import unnamed.VideoHomeItemLongClickListener;
import unnamed.VideoHomeOpenVodListener;
import unnamed.VideoHomeOpenVodTabListener;
import unnamed.ContentListAdapter;
import unnamed.FavoriteStore;
import unnamed.Category;
import unnamed.BannerItem;
import unnamed.DialogUtils;
import unnamed.ResponseMapper;
import unnamed.StringUtils;

public class VideoHomeActivity extends NattyActivity {
    /**
     * True until the first reply of any kind. onResume uses it to choose between a full load and
     * resuming the row chain.
     */
    private boolean needsLoad;
    private Category currentCategory;
    /**
     * Gets one list per "vod.cat" reply, empty on error, so its size counts the categories already
     * answered.
     */
    public ArrayList loadedItems;
    private Button moreButton;
    private ProgressBar progressBar;
    private FavoriteStore helper;
    private LinearLayout listContainer;
    /**
     * Initial request command. onCreate replaces the constructor default with the intent's "cmd"
     * extra.
     */
    private String command;
    private BannerItem currentVod;
    private Button retryButton;
    /**
     * Id of the category being fetched, kept as text and parsed back to int when the "vod.cat"
     * request is built.
     */
    private String categoryId;
    private ArrayList items;
    private TextView emptyView;
    private ArrayList categories;
    /**
     * Index into categories of the category whose items are being requested, or were requested
     * last.
     */
    private int categoryIndex;
    /**
     * Guards against overlapping requests. Set just before sending and cleared at the top of
     * handleResponse, or in onPause because a reply arriving while paused is not delivered.
     */
    private boolean loading;

    private final UiHandler handler;
    private final android.view.View.OnClickListener emptyClickListener;

    /**
     * These static accessors let the handler and listener classes reach private state.
     */
    public static ArrayList getCategories(VideoHomeActivity video) {
        return video.categories;
    }

    public static FavoriteStore getManager(VideoHomeActivity video){
        return video.helper;
    }

    public static void resetCategoryIndex(VideoHomeActivity video) {
        video.categoryIndex = 0;
    }

    public static void markLoaded(VideoHomeActivity video) {
        video.needsLoad = false;
    }

    public static void clearLoading(VideoHomeActivity video) {
        video.loading = false;
    }

    public static boolean isLoading(VideoHomeActivity video) {
        return video.loading;
    }

    public static void setCurrentVod(VideoHomeActivity video, BannerItem item) {
        video.currentVod = item;
    }

    public static BannerItem getCurrentVod(VideoHomeActivity video) {
        return video.currentVod;
    }

    public static String getCommand(VideoHomeActivity video){
        return video.command;
    }

    /**
     * needsLoad starts true so that the first onResume starts the full load.
     */
    public VideoHomeActivity() {
        loadedItems = new ArrayList();
        categoryIndex = 0;
        loading = false;
        needsLoad = true;
        categoryId = "";
        command = "vod.cats";
        handler = new VideoHomeActivityHandler(this);
        emptyClickListener = new VideoHomeRefreshListener(this);
    }

    /**
     * Only the three commands registered in onResume are forwarded, all to the handler as what 0.
     */
    @Override
    public final void onMessage(Message2 message2) {
        super.onMessage(message2);
        final String command = message2.getText();
        if ("vod.cats".equals(command) || "vod.cat".equals(command)
                || "vod.buy".equals(command)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = message2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only "vod.buy" builds a request; any other command leaves msg null, so nothing is sent and
     * loading stays false. A purchase shows the action-bar spinner rather than a page state, and
     * handleResponse hides it again.
     */
    public final void requestVod(String s, ObjectValue object) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(getApplicationContext(),
                        getString(R.string.connectivity_unavailable),
                        getString(R.string.ok_action), getString(R.string.cancel_action));
            }
        } else if (!loading) {
            TaggedMessage msg = null;
            if (s.equals("vod.buy")) {
                msg = RequestFactory.create(s, object);
            }
            if (msg != null) {
                loading = true;
                setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(msg);
            }
        }
    }

    public static void requestCommand(VideoHomeActivity video, String category) {
        video.sendRequest(category);
    }

    /**
     * Offline, the shared dialog is raised at most once, and a category-list request switches to
     * Empty so the empty view gets its tap listener; item requests leave the screen unchanged.
     * Online and idle, "vod.cats" goes out with no payload and "vod.cat" asks for page 0 of 12
     * items of the current category. Any other command builds nothing and sends nothing.
     */
    private void sendRequest(String category) {
        TaggedMessage msg = null;
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(
                        this,
                        getString(R.string.connectivity_unavailable),
                        getString(R.string.ok_action),
                        getString(R.string.cancel_action));
            }
            if ("vod.cats".equals(category)) showState(LoadState.Empty);
        } else if (!loading) {
            if ("vod.cats".equals(category)) {
                msg = RequestFactory.create(category, null);
            } else if ("vod.cat".equals(category)) {
                // categoryId must hold an integer, since Integer.parseInt throws on anything else,
                // including the initial empty string. So "vod.cat" works only after a category has
                // been picked from a "vod.cats" reply.
                int id = Integer.parseInt(categoryId);
                int item = 12;
                ObjectValue object = ObjectValue.builder(3)
                        .put("cid", id).put("ps", item).put("pi", 0).build();
                msg = RequestFactory.create(category, object);
            }
            if (msg != null) {
                loading = true;
                showState(LoadState.Loading);
                AppConstants.defaultStore.send(msg);
            }
        }
    }

    /**
     * Both flags are cleared first. This is also what lets the chained sendRequest calls below go
     * out, since sendRequest sends nothing while loading is set.
     */
    public static void handleResponse(VideoHomeActivity video, String command, ObjectValue object) {
        int i = 0;
        video.needsLoad = false;
        video.loading = false;
        if ("vod.cats".equals(command)) {
            if (object.containsKey("ec")) {
                video.showState(LoadState.Empty);
            } else {
                ArrayValue arrayValue = object.getArray("rs");
                int size = arrayValue.size();
                // An empty category list shows Empty. Otherwise each entry is mapped using its
                // "cid" key, and the chain starts at the current categoryIndex, which is 0 unless
                // resetCategoryIndex or an earlier chain changed it.
                if (size != 0) {
                    video.categories = new ArrayList();
                    while (i < size) {
                        Object category = ResponseMapper.parseValueItem(
                                arrayValue.getObject(i),
                                32,
                                "cid");
                        video.categories.add(category);
                        i++;
                    }
                    video.currentCategory = (Category) video.categories.get(video.categoryIndex);
                    video.categoryId = String.valueOf(video.currentCategory.id);
                    video.sendRequest("vod.cat");
                } else {
                    video.showState(LoadState.Empty);
                }
            }
        } else if ("vod.cat".equals(command)) {
            // A fresh list for each reply. An error reply still counts as answered: it shows
            // Loaded and the chain continues to the next category.
            video.items = new ArrayList();
            if (object.containsKey("ec")) {
                video.showState(LoadState.Loaded);
            } else {
                ArrayValue arrayValue = object.getArray("rs");
                int size = arrayValue.size();
                if (size != 0) {
                    for (i = 0; i < size; i++) {
                        video.items.add(ResponseMapper.parseBanner(arrayValue.getObject(i)));
                    }
                    if (video.items != null) {
                        // The first item's image URL becomes the shared store's current key.
                        BannerItem item = (BannerItem) video.items.get(0);
                        if (item != null)
                            StringUtils.getStore(video.getApplicationContext()).setCurrentKey(item.imageUrl);
                    }
                    ArrayList items = video.items;
                    Category cate = video.currentCategory;
                    int index = video.categoryIndex;
                    // Each row's header is tagged with its Category and gets the category index as
                    // its view id, and its list is tagged with the category key, so the click
                    // listeners can tell which row was used.
                    View item = View.inflate(video.getApplicationContext(), R.layout.item_list_square, null);
                    final String command2 = video.command;
                    int j = video.categoryIndex;
                    ContentListAdapter adapter = new ContentListAdapter(video,
                            items, command2, j);
                    RelativeLayout o = (RelativeLayout) item.findViewById(R.id.v_item);
                    o.setTag(cate);
                    o.setId(index);
                    o.setOnClickListener(new VideoHomeCategoryClickListener(video));
                    ((TextView) item.findViewById(R.id.item_title)).setText(cate.name);
                    HorizontalListView view = (HorizontalListView) item.
                            findViewById(R.id.itemhorizontallistview);
                    view.setTag(cate.key);
                    view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    view.setOnItemClickListener(new VideoHomeItemClickListener(video));
                    view.setOnItemLongClickListener(new VideoHomeItemLongClickListener(video));
                    video.listContainer.addView(item);
                } else {
                    video.showState(LoadState.Loaded);
                }
            }
            // With 3 categories, the replies for index 0 and 1 each pass the test and request the
            // next category. The reply for index 2 fails 2 < 2 and shows Loaded, which leaves
            // loadedItems at size 3.
            video.loadedItems.add(video.items);
            if (video.categoryIndex < video.categories.size() - 1) {
                video.categoryIndex++;
                video.currentCategory = (Category) video.categories.get(video.categoryIndex);
                video.categoryId = String.valueOf(video.currentCategory.id);
                video.sendRequest("vod.cat");
            } else {
                video.showState(LoadState.Loaded);
            }
        } else if ("vod.buy".equals(command)) {
            video.setSupportProgressBarIndeterminateVisibility(false);
            if (object.containsKey("ec")) {
                String msg = object.getString("em");
                if (StringUtils.isEmpty(msg))
                    msg = video.getString(R.string.error_unknown);
                DialogUtils.showToast(video.getApplicationContext(), msg);
            } else {
                Intent intent = StringUtils.createDownloadIntent(video.getApplicationContext(),
                        video.currentVod.id, video.currentVod.title, "", video.currentVod.downloadLink);
                video.startService(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_vod);
        setTitle(R.string.title_vod);
        setSupportProgressBarIndeterminateVisibility(false);
        listContainer = (LinearLayout) findViewById(R.id.listcontainer);
        emptyView = (TextView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryButton = (Button) findViewById(R.id.btn_retry);
        moreButton = (Button) findViewById(R.id.btn_more);
        command = getIntent().getStringExtra("cmd");
        helper = new FavoriteStore(this);
        moreButton.setOnClickListener(new VideoHomeOpenVodListener(this));
        retryButton.setOnClickListener(new VideoHomeOpenVodTabListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onPause, so replies arriving while
        // paused are lost.
        AppConstants.defaultStore.addMessageHandler("vod.cats", this);
        AppConstants.defaultStore.addMessageHandler("vod.cat", this);
        AppConstants.defaultStore.addMessageHandler("vod.buy", this);
        if(helper != null){
            helper.open();
        }
        // A resume in mid-chain re-sends the pending category. If categories 0 and 1 have answered
        // (loadedItems size 2) and categoryIndex is 2, index 2 is requested again. After the last
        // reply, size 3 exceeds index 2 and nothing is sent.
        if (needsLoad) {
            sendRequest(command);
        } else if (categories != null && loadedItems.size() <= categoryIndex) {
            sendRequest("vod.cat");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("vod.cats");
        AppConstants.defaultStore.removeMessageHandler("vod.cat");
        AppConstants.defaultStore.removeMessageHandler("vod.buy");
        loading = false;
        // Closes the store opened in onResume, keeping the two calls paired.
        if(helper != null){
            helper.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void setStateFromOutside(VideoHomeActivity video, LoadState state) {
        video.showState(state);
    }

    /**
     * Loading and MoreLoading only show the progress bar and hide the empty view, so rows already
     * added stay visible. Only Init and Empty hide the row container. The empty view is tappable
     * only in Empty, and Init removes that listener again. Every state turns off the action-bar
     * spinner.
     */
    private void showState(LoadState state) {
        if (LoadState.Init.equals(state)) {
            listContainer.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.MoreLoading.equals(state)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Loading.equals(state)) {
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Loaded.equals(state)) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            setSupportProgressBarIndeterminateVisibility(false);
        } else if (LoadState.Empty.equals(state)) {
            listContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(emptyClickListener);
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

}
