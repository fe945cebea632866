package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

/**
 * Room list page with a badge showing a count read from ChatStore, plus a footer menu. Server
 * replies are handled on the UI thread by RoomListHandler.
 */
public final class RoomListFragment extends BaseNewsFragment {
	
	SherlockFragmentActivity activity;
	ArrayList items;
	private Bundle arguments;
	private ContentAdapter adapter;
	ItemActionListener presenter;
	private View rootView; 	
	TextView countView;
	RelativeLayout badgeLayout;
	ChatMenuFragment menuFragment;
	

  private ListView listView;
  private TextView emptyView;
  private TextView moreText;
	private ProgressBar loadingBar;
  private ProgressBar progressBar;
  
  // states of the page
  boolean loading = false;
  boolean firstLoad = true;
  
  int pendingCount = 0;
  int totalCount = 0;

  private final UiHandler uiHandler = new RoomListHandler(this);

  /**
   * While the page is active, messages are forwarded as what=0 to the UI handler, which ignores
   * any other code. When the page is inactive they are dropped.
   */
  @Override
  public final void onMessage(Message2 message) {
    super.onMessage(message);
    if (active) {
      Message uiMessage = new Message();
      uiMessage.what = 0;
      uiMessage.obj = message;
      uiHandler.sendMessage(uiMessage);
    }
  }

  // UI callback for listitem click event
  private final AdapterView.OnItemClickListener itemClickListener = new RoomListItemClickListener(this);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.ui_chooser, container, false);

    // find all views
    listView = (ListView) rootView.findViewById(R.id.list);
    emptyView = (TextView) rootView.findViewById(R.id.emptyText);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

    // Stays empty until onActivityCreated() loads the rooms from RoomRegistry.
    items = new ArrayList();
    
  	// count for new room
    this.countView = (TextView)rootView.findViewById(R.id.countView);
    this.badgeLayout = (RelativeLayout)rootView.findViewById(R.id.countLayout);
    this.badgeLayout.setOnClickListener(new RoomBadgeClickListener(this));
    
    // add footer
    final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		menuFragment = new ChatMenuFragment();
		transaction.replace(R.id.container, menuFragment);
		Bundle menuArg = new Bundle();
		menuArg.putByte("TYPE", (byte)1);
		menuFragment.setArguments(menuArg);
		transaction.commit();   
    
    return rootView;
  }
  
  /**
   * Reads the total from ChatStore and shows it. A total of zero or less hides the badge. Any
   * amount a "zz.ji" reply added to totalCount is overwritten here.
   */
  final void refreshCount(){
  	this.totalCount = ChatStore.countUnread(this.activity, AppConstants.userInfo.code);
  	countView.setText(String.valueOf(this.totalCount));
		
  	if(this.totalCount > 0){
  		this.badgeLayout.setVisibility(View.VISIBLE);
  	} else {
  		this.badgeLayout.setVisibility(View.GONE);
  	}
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initFields();
    
    activity = hostActivity;
    arguments = hostArguments;
    
    if(arguments != null) {
    	// A presenter exists only when arguments were passed; without one, row clicks do nothing.
    	presenter = new DefaultItemAction();
    }
    
    // Everything below needs the activity. Without one, no adapter or click listener is set.
    if(activity != null){
    	
    	
	    listView.setVerticalFadingEdgeEnabled(false);
	    
	   	// get items
	   	this.items = RoomRegistry.getRooms(this.hostActivity.getApplicationContext());
	    
	    LoadState loadState = LoadState.Loaded;
	    
	    if(LoadState.Init.equals(loadState)){
	      listView.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.VISIBLE);
	    } else if(LoadState.MoreLoading.equals(loadState)){
	      moreText.setText(getString(R.string.list_more_loading));
	      loadingBar.setVisibility(View.VISIBLE);
	    } else if(LoadState.MoreLoaded.equals(loadState)){
	      moreText.setText(getString(R.string.list_more));
	      loadingBar.setVisibility(View.GONE);
	    } else if(LoadState.Loaded.equals(loadState)){
	      listView.setVisibility(View.VISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);
        // moreText and loadingBar are never assigned in this class, hence the null checks.
        if (moreText != null) {
          moreText.setText(getString(R.string.list_more));
        }

	      if (loadingBar != null) {
	        loadingBar.setVisibility(View.GONE);
	      }
	    } else if(LoadState.Empty.equals(loadState)){
	      listView.setVisibility(View.INVISIBLE);
	      progressBar.setVisibility(View.INVISIBLE);
	      emptyView.setVisibility(View.VISIBLE);
	    }
	    
	    
	    // creating the content adapter and assign it to ListView
	    adapter = new ContentAdapter(
	      this.activity,
	      items,
	      "zz.ct"
	     );
	    listView.setAdapter(adapter);
	    
	    // UI callback register
	    listView.setOnItemClickListener(itemClickListener);
	    
	    // ref new count for the first time
	    refreshCount();
    }
  }
  
  /**
   * Registers for "zz.rm"; onPause() removes that registration.
   */
  @Override
  public final void onResume() {
    super.onResume();

    // register as listener
    AppConstants.defaultStore.addMessageHandler("zz.rm", this);
    // messages read or received on another screen meanwhile
    refreshCount();
    
  }

  @Override
  public final void onPause() {
    super.onPause();
    AppConstants.defaultStore.removeMessageHandler("zz.rm");
  }
  
  @Override
  public final void onStop() {
  	super.onStop();
  	// adapter is only created in onActivityCreated() when an activity exists, so it can still be null here.
  	if(adapter != null){
  		adapter.warmUp();
  	}
  }
  
}
