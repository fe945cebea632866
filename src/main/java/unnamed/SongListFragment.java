/*
 * Fragment that shows one flat list of songs in one of three modes, chosen by the "cmd" argument.
 * A prefix of "au.fa" lists stored favorites of the current songType, while "au.ls" and "au.find"
 * fetch pages of ten from the server by category id or search key. Replies for the fragment's own
 * command reach SongListHandler, which appends rows to songs, advances page and sets endReached;
 * requestData then asks for the next page. A footer under server-backed lists shows load-more
 * progress and is removed once the last page is in. The static helpers reset and refresh the list
 * from outside the instance.
 */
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

public final class SongListFragment extends BaseNewsFragment {

	SherlockFragmentActivity activity;
	private Bundle arguments;
	private View rootView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private TextView footerText;
	private ProgressBar footerProgress;
	
	ArrayList songs;

	LotteryItem currentSong;
	FavoriteStore favorites;
	
	public String command = "";
	public String key = "";
	/**
	 * Index of the last page received, counting from 0; -1 means none yet. Requests ask for pi =
	 * page + 2, a 1-based number, so -1 gives page 1 and 0 gives page 2.
	 */
	int page = -1;
	int songType = 1;
	
    boolean loading = false;
    boolean endReached = false;
    /**
     * Stays true until the first reply arrives, so onResume fetches only while nothing has come
     * in.
     */
    boolean firstLoad = true;
    boolean favoritesLoaded = false;
	private View footerView;
	private ListView listView;
	
	SongListAdapter adapter;
	
	private final UiHandler handler = new SongListHandler(this);
	private final View.OnClickListener retryListener = new ActionClickListener(this);
	private final AdapterView.OnItemClickListener itemClickListener = new  AudioItemClickListener(this);
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AudioItemLongClickListener(this);
    
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_list, container, false);
 
		listView = (ListView)rootView.findViewById(android.R.id.list);
		emptyView = (TextView)rootView.findViewById(android.R.id.empty);
	    progressBar = (ProgressBar)rootView.findViewById(R.id.loading);
	    // Created here and handed to the adapter in onActivityCreated(). Later code appends to or clears this same
	    // list.
	    songs = new ArrayList();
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
	    
	    listView.setVerticalFadingEdgeEnabled(false);
	    
	    favorites = new FavoriteStore(activity);

	    command = arguments.getString("cmd");
	    key = arguments.getString("key");
	    // The search or category key comes from "key", falling back to "id" when that is empty.
	    if(StringUtils.isEmpty(key))
	    {
	    	key = arguments.getString("id");
	    }
	    songType = arguments.getInt("ty");

	    // Favorites are local and not paged, so they get no load-more footer.
	    if(!command.startsWith("au.fa"))
	    {
		    footerView = activity.getLayoutInflater().inflate(R.layout.layout_footer_list, null, false);
		    footerText =(TextView)footerView.findViewById(R.id.tvFooterMsg);
		    footerProgress =(ProgressBar)footerView.findViewById(R.id.footProgress);
		    
		    // Added before setAdapter, which ListView requires for footers on older Android
		    // releases.
		    listView.addFooterView(footerView);
	    }

	    adapter = new SongListAdapter(activity, songs, command, 0);

	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(itemClickListener);
	    listView.setOnItemLongClickListener(itemLongClickListener);

	}
	
	final void loadFavorites() {
	    favoritesLoaded = true;
	    // Cleared in place because the adapter holds this list; in favorites mode this runs on
	    // every resume, so the list is rebuilt from the store each time.
	    songs.clear();
	    ArrayList result = new ArrayList();
	    
	    ArrayList favorites = this.favorites.getFavorites();
	    if (favorites != null && favorites.size() > 0) {
	      for (int i = 0; i < favorites.size(); i++) {
	        LotteryItem item = (LotteryItem) favorites.get(i);
	        // Only favorites saved with this fragment's songType are shown;
	        // SongItemLongClickListener stamps that type on a song before it is saved.
	        if (item.type == songType) {
	          songs.add(item);
	        }
	      }

	      // Loaded is chosen whenever the store has items, even if none match songType.
	      showState(LoadState.Loaded);
	      adapter.notifyDataSetChanged();
	    } else {
	      showState(LoadState.Empty);
	      adapter.notifyDataSetChanged();
	    }
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	    AppConstants.defaultStore.addMessageHandler(command, this);

		if(favorites!=null){
			favorites.open();
		}
		
	    if (command.startsWith("au.fa")) {
	    	 loadFavorites();
	    } else if (firstLoad && (command.startsWith("au.ls") || command.startsWith("au.find"))) {
	      requestData(command);
	    }
	}

	@Override
	public final void onPause() {
	    super.onPause();
	    AppConstants.defaultStore.removeMessageHandler(command);
	    loading = false;
	    if (favorites != null) {
	      favorites.close();
	      
	    }
	    
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
	
	@Override
	public final void onMessage(final Message2 msg) {
		super.onMessage(msg);
	    // Replies arriving while inactive are dropped; onPause clears loading so the request can be sent again.
	    if (active) {
	      String command = msg.getText();
	      if (this.command.equals(command)) {
	        Message message = new Message();
	        message.what = 0;
	        message.obj = msg;
	        handler.sendMessage(message);
	      }
	    }
	}
	
	final void requestData(String command) {

	    if (!AppConstants.defaultStore.isConnected()) {
	      if (!MyApplication.dialogShown) {
	        MyApplication.dialogShown = true;
	        DialogUtils.showDialog(activity, getString(R.string.title_warning), getString(R.string.msg_check_network_1), getString(R.string.btn_close));
	   
	      }
	      // Only an empty list switches to the empty view; with pages already shown, the list
	      // stays as it is.
	      if (page == -1) {
	        showState(LoadState.Empty);
	      }
	    } else if (loading || endReached) {
	      return;
	    } else {
	      TaggedMessage tagMsg = null;

	      if ("au.ls".equals(command)) {
	        // For example, after the first page (page 0) this asks for pi 2 with ps 10.
	        tagMsg = RequestFactory.create(command, ObjectValue.builder(4).put("ty", songType).put("cid", key).put("ps", 10).put("pi", page + 2).build());
	      } else if ("au.find".equals(command)) {
	        tagMsg = RequestFactory.create(command, ObjectValue.builder(4).put("ty", songType).put("key", key).put("ps", 10).put("pi", page + 2).build());
	      }
	      if (tagMsg != null) {
	        loading = true;
	        // The first page uses the full-screen spinner; later pages use the footer.
	        if (page == -1) {
	          showState(LoadState.Init);
	        } else {
	          showState(LoadState.MoreLoading);
	        }
	        AppConstants.defaultStore.send(tagMsg);
	      }
	    }
	}
	
	void showState(LoadState state) {

	    if (LoadState.Init.equals(state)) {
	      listView.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.INVISIBLE);
	      emptyView.setOnClickListener(null);
	      progressBar.setVisibility(View.VISIBLE);
	    } else if (LoadState.MoreLoading.equals(state)) {
	      // This state and MoreLoaded expect the footer, which is created only for non-favorites
	      // commands.
	      footerText.setText(getString(R.string.loading));
	      footerProgress.setVisibility(View.VISIBLE);
	      // Once endReached is set, the footer is taken off the list.
	      if (endReached && footerView != null && listView != null) {
	        listView.removeFooterView(footerView);
	      }

	    } else if (LoadState.MoreLoaded.equals(state)) {
	      footerText.setText(getString(R.string.load_done));
	      footerProgress.setVisibility(View.GONE);
	      if (endReached && footerView != null && listView != null) {
	        listView.removeFooterView(footerView);
	      }

	    } else if (LoadState.Loaded.equals(state)) {
	      listView.setVisibility(View.VISIBLE);
	      emptyView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);
	    
	      // The null checks let favorites mode, which has no footer, use Loaded.
	      if (footerText != null) {
	        footerText.setText(getString(R.string.load_done));
	      }
	      if (footerProgress != null) {
	        footerProgress.setVisibility(View.GONE);
	      }

	      if (endReached && footerView != null && listView != null) {
	        listView.removeFooterView(footerView);
	      }

	    } else if (LoadState.Empty.equals(state)) {
	      listView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.VISIBLE);
	      emptyView.setOnClickListener(retryListener);
	    }
	  }

	/**
	 * Starts the list over for a retry: no page loaded, nothing in flight, not at the end, no rows.
	 */
	static void resetCurrent(SongListFragment fragment) {
		fragment.page = -1;
		fragment.loading = false;
		fragment.endReached = false;
		fragment.songs.clear();
	}

	/**
	 * Puts back the load-more footer that reaching the last page removed.
	 */
	static void clearFooter(SongListFragment fragment) {
		// The footer-count check keeps the footer from being added twice.
		if (fragment.footerView != null && fragment.listView.getFooterViewsCount() == 0) {
			fragment.listView.addFooterView(fragment.footerView);
		}
	}

	static void refreshAdapter(SongListFragment fragment) {
		// adapter is null when onActivityCreated returned early for a missing activity or missing
		// arguments.
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}

	static void requestData(SongListFragment fragment, String command) {
		fragment.requestData(command);
	}
}
