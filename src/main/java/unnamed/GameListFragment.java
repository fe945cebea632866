/*
 * Shows a paged list of game offers for a category or a keyword search, fetched through
 * AppConstants.defaultStore. Before opening the play or buy screen for a game, it requests that
 * game's detail. onActivityCreated reads the arguments and builds the adapter and footer. onResume
 * subscribes to the list and detail commands and starts the first load, and loadList or
 * loadItemDetail sends a request. Replies arrive in onMessage, reach GameListHandler on the UI
 * thread and end in handleResponse, which appends items or opens the next activity. The loading
 * flag keeps one request out at a time, and pageIndex with endReached track paging.
 */
package unnamed;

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

import jp.co.synenex.game.activity.ModeSelectActivity;

import vn.ralrivo.vinabox.CloudGameBuyActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class GameListFragment extends BaseNewsFragment {
    /**
     * The request command. For "ga.l3s" it gains ".<categoryId>" in onActivityCreated, and its
     * prefix picks the request type everywhere else.
     */
    String command = "";
    /**
     * Zero-based index of the last page received, or -1 before any page arrives. Requests send pi
     * = pageIndex + 2, so -1 asks for page 1 and 0 asks for page 2.
     */
    int pageIndex = -1;
    int clickedPosition = -1;
    private View rootView;
    OfferItem selectedItem;
    /**
     * True while a list or detail request is out. loadList and loadItemDetail send nothing while
     * it is set, and any reply clears it.
     */
    boolean loading = false;
    /**
     * Set once the last page has arrived. loadList then sends nothing until RetryClickListener4
     * clears it.
     */
    boolean endReached = false;
    ArrayList items;
    GalleryAdapter gameAdapter;
    private Category category;
    private int selectedPosition;
    SherlockFragmentActivity activity;
    private Bundle arguments;
    /**
     * True until a reply is handled. onResume loads only while it is set, and onPause sets it
     * again when it drops an outstanding request.
     */
    boolean firstLoad = true;
    private String keyword = "";
    private boolean pending = false;
    int categoryId = 0;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private TextView categoryView;
    private final UiHandler handler = new GameListHandler(this);
    private final View.OnClickListener retryListener = new RetryClickListener4(this);
    private final AdapterView.OnItemClickListener itemClickListener = new GameItemClickListener(this);
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new GameItemLongClickListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_list, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        categoryView = (TextView) rootView.findViewById(R.id.category);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        items = new ArrayList();
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFields();
        activity = hostActivity;
        arguments = hostArguments;
        if (activity == null || arguments == null) {
            return;
        }
        command = arguments.getString("cmd");
        categoryId = 0;
        // A missing or wrong "id" argument is swallowed. categoryId stays 0 and the label keeps
        // its layout text, though its background may already be set.
        try {
            category = (Category) arguments.getSerializable("id");
            // The "ps" argument picks one of three backgrounds. For example, ps 0 gives (0+1)%3 =
            // 1, ps 1 gives 2, and ps 2 gives 0.
            int colorIndex = (arguments.getInt("ps") + 1) % 3;
            if (colorIndex == 1)
                categoryView.setBackgroundResource(R.drawable.bg_game_category_1);
            else if (colorIndex == 2)
                categoryView.setBackgroundResource(R.drawable.bg_game_category_2);
            else
                categoryView.setBackgroundResource(R.drawable.bg_game_category_0);
            categoryId = (int) category.id;
            categoryView.setText(category.name);
        } catch (Exception e) {
        }
        keyword = arguments.getString("key");
        // For example, categoryId 7 turns "ga.l3s" into "ga.l3s.7". Later checks use startsWith,
        // so the suffix keeps the request type.
        if (command.equals("ga.l3s"))
            command = new StringBuilder(String.valueOf(command)).append(".").append(categoryId).toString();
        listView.setVerticalFadingEdgeEnabled(false);
        // "game.fvr" commands get no footer. For them footerView, footerText and footerProgress
        // stay null, which showState checks for.
        if (!command.startsWith("game.fvr")) {
            footerView = activity.getLayoutInflater().inflate(R.layout.footer_game_list, null, false);
            footerText = (TextView) footerView.findViewById(R.id.action_text);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.progress);
            listView.addFooterView(footerView);
        }
        gameAdapter = new GalleryAdapter(activity, items, this, command, 0);
        listView.setAdapter(gameAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Subscribes to the list command and the detail command. onPause() unsubscribes the same two
        // keys, so command and categoryId must not change in between.
        AppConstants.defaultStore.addMessageHandler(command, this);
        AppConstants.defaultStore.addMessageHandler(new StringBuilder("ga.d3t.").append(categoryId).toString(), this);
        // Loads only on the first resume, or after onPause dropped a reply, and only for list and
        // find commands.
        if (firstLoad && (command.startsWith("ga.l3s") || command.startsWith("ga.find")))
            loadList(command);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler(command);
        AppConstants.defaultStore.removeMessageHandler(new StringBuilder("ga.d3t.").append(categoryId).toString());
        // A reply arriving while paused is dropped, so onResume asks for the list again.
        if (loading) {
            loading = false;
            firstLoad = true;
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (gameAdapter != null)
            gameAdapter.clearCache();
    }

    @Override
    public final void onMessage(Message2 message2) {
        super.onMessage(message2);
        // Only an active fragment forwards replies; the rest are dropped.
        if (active) {
            // Hand the response over to the UI thread
            Message message = new Message();
            message.what = 0;
            message.obj = message2;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the UI thread through GameListHandler. Every reply clears loading and firstLoad.
     * Detail replies (prefix "ga.d3t") open a screen, and list replies add a page.
     */
    void handleResponse(String commandText, ObjectValue data) {
        loading = false;
        firstLoad = false;
        if (commandText.startsWith("ga.d3t")) {
            activity.setSupportProgressBarIndeterminateVisibility(false);
            showState(LoadState.MoreLoaded);
            if (data.containsKey("ec") || data == null) {
                // On an error code the server's "em" text is shown, or a generic message if it is
                // empty.
                String message = data.getString("em");
                if (StringUtils.isEmpty(message))
                    message = getString(R.string.msg_error_generic);
                DialogUtils.showToast(activity.getApplicationContext(), message);
            } else {
                // A price of 0 goes straight to ModeSelectActivity. Any other price opens
                // CloudGameBuyActivity with the category id and the price.
                selectedItem.price = data.getInt("pc");
                if (selectedItem.price == 0) {
                    Intent intent = new Intent(activity.getApplicationContext(), ModeSelectActivity.class);
                    intent.putExtra("item", selectedItem);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CloudGameBuyActivity.class);
                    intent.putExtra("id", categoryId);
                    intent.putExtra("item", selectedItem);
                    intent.putExtra("pr", selectedItem.price);
                    startActivity(intent);
                }
            }
        } else {
            // A failed reply on the first page shows the empty state with its retry tap. On later
            // pages it only puts the footer back to its reload text.
            if (data == null || data.containsKey("ec")) {
                if (pageIndex == -1)
                    showState(LoadState.Empty);
                else
                    showState(LoadState.MoreLoaded);
                return;
            }
            ArrayValue responseArray = data.getArray("rs");
            int len = responseArray.size();
            // An empty first page shows the empty state. An empty later page still counts as a
            // page.
            if (len == 0 && pageIndex == -1) {
            	showState(LoadState.Empty);
            } else {
            	// "tp" is the total page count. With tp 3, pages arrive as pageIndex 0, 1 and 2,
            	// and at 2 tp == pageIndex + 1 sets endReached, so showState removes the footer. A
            	// tp of 0 ends paging after the first page.
            	int pageCount = data.getInt("tp");
            	pageIndex++;
            	if (pageCount == pageIndex + 1 || pageCount == 0)
            		endReached = true;
            	// For other commands pageIndex has already advanced, but their items are not added
            	// and the state is not changed.
            	if (!commandText.startsWith("ga.l3s") && !commandText.startsWith("ga.find")) {
            		return;
            	}
            	for (int i = 0; i < len; i++) {
            		items.add(ResponseMapper.parseOffer(responseArray.getObject(i)));
            	}
            	gameAdapter.notifyDataSetChanged();
            	// The first page replaces the full-screen spinner with the list; later pages only
            	// reset the footer.
            	if (pageIndex == 0) {
            		showState(LoadState.Loaded);
            	} else {
            		showState(LoadState.MoreLoaded);
            	}
            }
        }
    }

    /**
     * Maps a LoadState onto the list, the empty text, the spinner and the footer. Once endReached
     * is set, the MoreLoading, MoreLoaded and Loaded states remove the footer, so no load-more row
     * remains.
     */
    private void showState(LoadState state) {
        if (LoadState.Init.equals(state)) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.MoreLoading.equals(state)) {
            if (footerText != null)
                footerText.setText(getString(R.string.list_loading_more));
            if (footerProgress != null)
                footerProgress.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
            if (endReached && footerView != null && listView != null)
                listView.removeFooterView(footerView);
        } else if (LoadState.MoreLoaded.equals(state)) {
            if (footerText != null)
                footerText.setText(getString(R.string.action_reload));
            if (footerProgress != null)
                footerProgress.setVisibility(View.GONE);

            progressBar.setVisibility(View.INVISIBLE);
            if (endReached && footerView != null && listView != null)
                listView.removeFooterView(footerView);
        } else if (LoadState.Loading.equals(state)) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loaded.equals(state)) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            if (footerText != null)
                footerText.setText(getString(R.string.action_reload));
            if (footerProgress != null)
                footerProgress.setVisibility(View.GONE);
            if (endReached && footerView != null && listView != null)
                listView.removeFooterView(footerView);
        } else if (LoadState.Empty.equals(state)) {
            listView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            // Only "game.fvr" lists replace the empty text. Other lists keep the layout text, and
            // a tap on it retries through RetryClickListener4.
            if (command.startsWith("game.fvr"))
                emptyView.setText(R.string.list_empty_saved);
            emptyView.setOnClickListener(retryListener);
        }
    }

    /**
     * Requests the next page. When offline, it shows the not-connected dialog only while
     * MyApplication.dialogShown is false and sets that flag; on the first page it also shows the
     * empty state. When connected, it sends nothing while loading or after the last page.
     */
    void loadList(String cmdText) {
    	TaggedMessage message;
    	
        if (!AppConstants.defaultStore.isConnected()) {
        	if (!MyApplication.dialogShown) {
        		MyApplication.dialogShown = true;
        		DialogUtils.showDialog(activity, getString(R.string.dialog_title_notice), getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
        	}
            if (pageIndex == -1)
            	showState(LoadState.Empty);
        } else if (!loading && !endReached) {
            message = null;
            if (cmdText.startsWith("ga.l3s")) {
            	// Both request types ask for 10 items per page ("ps") and page pageIndex + 2
            	// ("pi"). List requests add the category id and find requests add the keyword.
            	message = RequestFactory.create(cmdText, ObjectValue.builder(4).put("ty", 2).put("cid", categoryId).put("ps", 10).put("pi", pageIndex + 2).build());
            } else if (cmdText.startsWith("ga.find")) { 
        		message = RequestFactory.create(cmdText, ObjectValue.builder(4).put("ty", 2).put("key", keyword).put("ps", 10).put("pi", pageIndex + 2).build());
            }
            // Commands other than list or find build no message, so nothing is sent and loading
            // stays false.
            if (message != null) {
            	loading = true;
            	if (pageIndex == -1) {
            		showState(LoadState.Init);
            	} else {
            		showState(LoadState.MoreLoading);
            	}
            	AppConstants.defaultStore.send(message);
            }
        }
    }

    /**
     * Requests a game's detail under "ga.d3t.<categoryId>", the key onResume subscribed to. The
     * reply is applied to selectedItem in handleResponse, so that field must not change before the
     * reply arrives. position must lie within items. Nothing is sent while another request is
     * loading.
     */
    public final void loadItemDetail(int position) {
        selectedPosition = position;
        selectedItem = (OfferItem) items.get(selectedPosition);
        if (selectedItem == null)
            return;
        String command = new StringBuilder("ga.d3t.").append(categoryId).toString();
        ObjectValue params = ObjectValue.builder(2).put("id", selectedItem.id).put("cid", categoryId).build();
        TaggedMessage message = null;
        if (!AppConstants.defaultStore.isConnected()) {
        	if (!MyApplication.dialogShown) {
        		MyApplication.dialogShown = true;
        		DialogUtils.showDialog(activity, getString(R.string.dialog_title_notice), getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
        	}
        } else if (!loading) {
            message = RequestFactory.create(command, params);
            if (message != null) {
            	loading = true;
            	activity.setSupportProgressBarIndeterminateVisibility(true);
            	// Loading keeps the list visible with the spinner over it; the detail reply hides
            	// the spinner again through MoreLoaded.
            	showState(LoadState.Loading);
            	AppConstants.defaultStore.send(message);
            }
        }
    }
}
