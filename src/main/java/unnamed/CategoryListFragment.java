/*
 * Fragment that shows a column of categories, each with a short list of songs, fetched through the
 * shared message store. onResume registers for "au.cat" and "au.ls" replies and starts the load,
 * and onMessage forwards matching replies to CategoryHandler. requestData and showState are called
 * back from that handler and from the click listeners, which read and write the package-private
 * fields directly. The loading flag lets only one request be sent at a time.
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

public final class CategoryListFragment extends BaseNewsFragment {

	SherlockFragmentActivity activity;
	private Bundle arguments;
	private View rootView;
	
	private TextView emptyView;
	private ProgressBar progressBar;
	LinearLayout listContainer;
	/**
	 * songs holds the rows of the category being loaded; songLists keeps one such list per
	 * category in load order, indexed by category index.
	 */
	ArrayList songs;
	ArrayList categories;	
	LotteryItem selectedSong;

	ArrayList songLists = new ArrayList();
	int categoryIndex = 0;
    boolean loading = false;
    boolean needsLoad = true;
    /**
     * True only when a pause interrupted a song request, not the category request.
     */
    boolean resumeSongs = false;
    String categoryId = "";
    Category category = null;
    /**
     * Passed as the "cmd" extra when a tapped song opens the player.
     */
    String command = "au.cat";
    int songType = 1;
	FavoriteStore favorites;
	private final UiHandler handler = new CategoryHandler(this);
	private final View.OnClickListener retryListener = new RetryClickListener(this);
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.layout_list_category, container, false);
	    listContainer = (LinearLayout) rootView.findViewById(R.id.listContainer);
	    emptyView = (TextView) rootView.findViewById(android.R.id.empty);
	    progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
	    return rootView;
	}

	/**
	 * Without arguments, command stays "au.cat", songType stays 1 and favorites stays null. onResume()
	 * and onPause() check favorites for null for that reason.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFields();
	    activity = hostActivity;
	    arguments = hostArguments;

	    if (arguments != null) {
	      command = arguments.getString("cmd");
	      songType = arguments.getInt("ty");
	      favorites = new FavoriteStore(activity);
	    }
	}

	/**
	 * Registers for both commands on every resume. A load starts while needsLoad is true, and the
	 * handler clears it after the first reply; a category's songs pending at pause are asked for again.
	 */
	@Override
	public final void onResume() {
		super.onResume();

	    AppConstants.defaultStore.addMessageHandler("au.cat", this);
	    AppConstants.defaultStore.addMessageHandler("au.ls", this);
	    
	    if (favorites != null) {
	      favorites.open();
	    }
	    
	    if (needsLoad) {
	      requestData("au.cat");
	    } else if (resumeSongs) {
	      resumeSongs = false;
	      requestData("au.ls");
	    }
	}

	@Override
	public final void onPause() {
	    super.onPause();
	    AppConstants.defaultStore.removeMessageHandler("au.cat");
	    AppConstants.defaultStore.removeMessageHandler("au.ls");
	    
	    if (loading) {
	      loading = false;
	      // If the category list itself was pending, needsLoad is still true and onResume restarts
	      // from "au.cat" instead.
	      resumeSongs = !needsLoad;
	    }
	    
	    if (favorites != null) {
	      favorites.close();
	    }
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
	
	@Override
	public final void onMessage(Message2 msg) {
		super.onMessage(msg);

	    String message = msg.getText();
	    // Only the two commands this screen sends are forwarded, wrapped with what = 0, which
	    // CategoryHandler requires.
	    if ("au.cat".equals(message) || "au.ls".equals(message)) {
	      Message message2 = new Message();
	      message2.what = 0;
	      message2.obj = msg;
	      handler.sendMessage(message2);
	    }
	}
	
	final void requestData(String command) {

	    if (!AppConstants.defaultStore.isConnected()) {
	      // The network warning is not shown again while the shared MyApplication.dialogShown flag
	      // stays set.
	      if (!MyApplication.dialogShown) {
	        MyApplication.dialogShown = true;
	           
	        DialogUtils.showDialog(activity, getString(R.string.title_warning), getString(R.string.msg_check_network_1), getString(R.string.btn_close));
	       
	      }
	      // Only a failed category request switches to the empty view; a failed song request
	      // leaves the screen as it is.
	      if ("au.cat".equals(command)) {
	        showState(LoadState.Empty);
	      }
	    } else if (loading) {
	      DialogUtils.showToast(activity, getString(R.string.msg_please_wait));
	    } else {

	      TaggedMessage tagMsg = null;
	      if ("au.cat".equals(command)) {
	        tagMsg = RequestFactory.create(command, ObjectValue.builder(1).put("ty", songType).build());
	      } else if ("au.ls".equals(command)) {
	        // Each category asks for the first page with a page size of 3.
	        tagMsg = RequestFactory.create(command, ObjectValue.builder(4).put("cid", categoryId).put("ps", 3).put("pi", 1)
	            .put("ty", songType).build());
	      }
	      // An unknown command builds no request, and loading stays false.
	      if (tagMsg != null) {
	        loading = true;
	        showState(LoadState.Loading);
	        AppConstants.defaultStore.send(tagMsg);
	      }
	    }
	}
	
	final void showState(LoadState state) {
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
	      // Tapping the empty view retries from the first category.
	      emptyView.setOnClickListener(retryListener);
	    }
	}
}
