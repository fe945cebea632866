/*
 * Builds the cloud game home screen as a vertical stack of category rows, each with a horizontal
 * game gallery. While shouldLoad is set, onResume calls fetchData with the intent's "cmd" key. A
 * "ga.cat3" reply fills categories and requests "ga.l3s" for the category at categoryIndex. Each
 * "ga.l3s" reply adds a row, appends its list to gameLists and requests the next category until
 * the last, so categories load strictly one after another. onMessage queues both reply keys to a
 * CloudGameHomeHandler, while static accessors let that handler and the click listeners read and
 * reset private state.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ArrayValue;
import unnamed.ObjectValue;
import unnamed.CloudGameHomeHandler;
import unnamed.CloudGameRefreshClickListener;
import unnamed.CloudGameCategoryClickListener;
import unnamed.CloudGameItemClickListener;
import unnamed.CloudGameItemLongClickListener;
import unnamed.CloudGameBackClickListener;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.UiHandler;
import unnamed.GalleryAdapter;
import unnamed.Category;
import unnamed.OfferItem;
import unnamed.DialogUtils;
import unnamed.ResponseMapper;

public class CloudGameHomeActivity
  extends NattyActivity
{
  /**
   * Gets one list per "ga.l3s" reply, in category order, including empty lists for failed or empty
   * replies.
   */
  public ArrayList gameLists = new ArrayList();
  private LinearLayout container;
  /**
   * Null until the first non-empty "ga.cat3" reply; it is replaced by a new list on each such
   * reply.
   */
  private ArrayList categories;
  private ArrayList games;
  private Category currentCategory;
  private int categoryId;
  private OfferItem selectedItem;
  private ProgressBar progressBar;
  private TextView emptyView;
  /**
   * Position in categories of the category whose games are being fetched; it also becomes the row
   * header's view id.
   */
  private int categoryIndex = 0;
  /**
   * Guards fetchData so only one request is outstanding at a time.
   */
  private boolean loadingGames = false;
  /**
   * Starts true so the first resume loads data; it is set again on each send and cleared when any
   * reply is handled.
   */
  public boolean shouldLoad = true;
  /**
   * The default is overwritten in onCreate by the "cmd" extra, which is null if the caller omitted
   * it.
   */
  private String command = "ga.cat3";
  private final UiHandler messageHandler = new CloudGameHomeHandler(this);
  /**
   * Attached to the empty view only in the Empty state, and detached again in Init.
   */
  private final View.OnClickListener retryListener = new CloudGameRefreshClickListener(this);

  
  /**
   * Returns the live list, or null before any categories have arrived.
   */
  public static ArrayList getCategories(CloudGameHomeActivity activity)
  {
    return activity.categories;
  }

  
  /**
   * Makes the next "ga.cat3" reply start its row chain at the first category again.
   */
  public static void resetCategoryIndex(CloudGameHomeActivity activity)
  {
    activity.categoryIndex = 0;
  }

  
  public static void clearShouldLoad(CloudGameHomeActivity activity)
  {
    activity.shouldLoad = false;
  }

 
  /**
   * Lets fetchData send again; until this is called or a reply arrives, every fetch is ignored.
   */
  public static void clearLoadingGames(CloudGameHomeActivity activity)
  {
    activity.loadingGames = false;
  }

  
  public static boolean isLoadingGames(CloudGameHomeActivity activity)
  {
    return activity.loadingGames;
  }

 
  public static void setSelectedItem(CloudGameHomeActivity activity, OfferItem item)
  {
    activity.selectedItem = item;
  }

  
  public static OfferItem getSelectedItem(CloudGameHomeActivity activity)
  {
    return activity.selectedItem;
  }

  
  public static String getCommand(CloudGameHomeActivity activity)
  {
    return activity.command;
  }

  
  @Override
  public final void onMessage(Message2 received)
  {
    super.onMessage(received);
    String key = received.getText();
    // The superclass handles every message first; only the two list keys are queued to the
    // handler, with what = 0.
    if (("ga.cat3".equals(key)) || ("ga.l3s".equals(key)))
    {
      Message message = new Message();
      message.what = 0;
      message.obj = received;
      this.messageHandler.sendMessage(message);
    }
  }

  public static void startFetch(CloudGameHomeActivity activity, String key)
  {
    activity.fetchData(key);
  }

  private void fetchData(String key)
  {
    TaggedMessage message = null;
    // When offline nothing is sent and no flags change. Only a category request switches the
    // screen to Empty; a failed game request leaves the rows already shown.
    if (!AppConstants.defaultStore.isConnected())
    {
      if (!MyApplication.dialogShown)
      {
        MyApplication.dialogShown = true;
        DialogUtils.showDialog(this, getString(R.string.network_error_msg_txt), getString(R.string.network_error_title_txt), getString(R.string.alert));
      }
      if ("ga.cat3".equals(key)) {
        updateView(LoadState.Empty);
      }
    }
    else if (!this.loadingGames)
    {
      if ("ga.cat3".equals(key))
      {
        message = RequestFactory.create(key, null);
      }
      else if ("ga.l3s".equals(key))
      {
        // Every game request is the same apart from "cid": ty 2, ps 15 and pi 1 are fixed.
        ObjectValue params = ObjectValue.builder(4)
                .put("ty", 2)
                .put("cid", this.categoryId)
                .put("ps", 15)
                .put("pi", 1).build();
        message = RequestFactory.create(key, params);
      }
      // A key other than the two known ones yields no message, so nothing is sent and the state is
      // unchanged.
      if (message != null)
      {
        this.loadingGames = true;
        this.shouldLoad = true; // its reply is awaited (the handler drops replies otherwise)
        updateView(LoadState.Loading);
        AppConstants.defaultStore.send(message);
      }
    }
  }

  /**
   * Both flags are cleared before anything else, which is what lets the chained fetchData calls
   * below pass the loadingGames guard.
   */
  public static void handleResponse(CloudGameHomeActivity activity, String key, ObjectValue response)
  {
    activity.shouldLoad = false;
    activity.loadingGames = false;
    if ("ga.cat3".equals(key))
    {
      if ((response != null) && (!response.containsKey("ec")))
      {
        ArrayValue items = response.getArray("rs");
        int itemSize = items.size();
        if (itemSize != 0)
        {
          activity.categories = new ArrayList();
          for (int i = 0; i < itemSize; i++)
          {
            ObjectValue itemRef = items.getObject(i);
            // Each entry is mapped to a Category using the "cid" field.
            activity.categories.add(ResponseMapper.parseValueItem(itemRef, 32, "cid"));
          }
          // The chain resumes at the current categoryIndex, which must lie within the new list; it
          // is 0 on first load or after resetCategoryIndex.
          activity.currentCategory = ((Category)activity.categories.get(activity.categoryIndex));
          activity.categoryId = ((int)activity.currentCategory.id);
          activity.fetchData("ga.l3s");
        }
        else
        {
          activity.updateView(LoadState.Empty);
        }
      }
      else
      {
        activity.updateView(LoadState.Empty);
      }
    }
    else if ("ga.l3s".equals(key))
    {
      // A new list is made for every reply, so each row's adapter keeps its own games and is not
      // overwritten by the next category.
      activity.games = new ArrayList();
      if ((response != null) && (!response.containsKey("ec")))
      {
        ArrayValue items = response.getArray("rs");
        int itemSize = items.size();
        if (itemSize != 0)
        {
          for (int i = 0; i < itemSize; i++)
          {
            ObjectValue itemRef = items.getObject(i);
            OfferItem offer = ResponseMapper.parseOffer(itemRef);
            activity.games.add(offer);
          }
          if ((activity.games != null) && (activity.currentCategory != null))
          {
            ArrayList fGames = activity.games;
            Category fCategory = activity.currentCategory;
            int fIndex = activity.categoryIndex;
            View layout = View.inflate(activity.getApplicationContext(), R.layout.game_category_row, null);
            GalleryAdapter adapter = new GalleryAdapter(activity, fGames, null, activity.command, activity.categoryIndex);
            RelativeLayout categoryHeader = (RelativeLayout)layout.findViewById(R.id.header_root);
            // The header's tag carries the Category and its id carries the row index, for use by
            // the category click listener.
            categoryHeader.setTag(fCategory);
            categoryHeader.setId(fIndex);
            categoryHeader.setOnClickListener(new CloudGameCategoryClickListener(activity));
            TextView categoryText = (TextView)layout.findViewById(R.id.header_title);
            categoryText.setText(fCategory.name);
            // Header colours cycle every three rows: index 0 gives actlink1, index 1 gives
            // actlink3, index 2 gives actlink2, and index 3 gives actlink1 again.
            int color = (fIndex + 1) % 3;
            switch (color)
            {
              case 1:
                categoryText.setBackgroundResource(R.drawable.actlink1);
                break;
              case 2:
                categoryText.setBackgroundResource(R.drawable.actlink3);
                break;
              default:
                categoryText.setBackgroundResource(R.drawable.actlink2);
                break;
            }
            HorizontalListView gameView = (HorizontalListView)layout.findViewById(R.id.games_gallery);
            // Tagged with the category id as a string, for example "12".
            gameView.setTag(new StringBuilder(String.valueOf(fCategory.id)).toString());
            gameView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            gameView.setOnItemClickListener(new CloudGameItemClickListener(activity, gameView));
            gameView.setOnItemLongClickListener(new CloudGameItemLongClickListener(activity));
            activity.container.addView(layout);
          }
        }
        else
        {
          // An empty or failed reply adds no row, but its empty list is still appended to
          // gameLists below and the chain moves on.
          activity.updateView(LoadState.Loaded);
        }
      }
      else
      {
        activity.updateView(LoadState.Loaded);
      }
      activity.gameLists.add(activity.games);
      // With three categories the requests go to indexes 0, 1 and 2; after the reply for index 2
      // the screen switches to Loaded.
      if (activity.categoryIndex < activity.categories.size() - 1)
      {
        activity.categoryIndex += 1;
        activity.currentCategory = ((Category)activity.categories.get(activity.categoryIndex));
        activity.categoryId = ((int)activity.currentCategory.id);
        activity.fetchData("ga.l3s");
      }
      else
      {
        activity.updateView(LoadState.Loaded);
      }
    }
  }

  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // requestWindowFeature has to run before the content view is set, so it comes ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_home);
    setTitle(R.string.game_cloud_title);
    setSupportProgressBarIndeterminateVisibility(false);
    this.container = ((LinearLayout)findViewById(R.id.content_container));
    this.emptyView = ((TextView)findViewById(android.R.id.empty));
    this.progressBar = ((ProgressBar)findViewById(R.id.content_progress));
    
    this.command = getIntent().getStringExtra("cmd");
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setCustomView(R.layout.actionbar_cloud_game);
    View view = actionBar.getCustomView();
    ((ImageView)view.findViewById(R.id.up_button)).setOnClickListener(new CloudGameBackClickListener(this));
    
    view.findViewById(R.id.notification);
    view.findViewById(R.id.rate_count_layout);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // Returning true with no items added gives an empty options menu.
    return true;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Handlers are registered before the fetch so its reply can be received.
    AppConstants.defaultStore.addMessageHandler("ga.cat3", this);
    AppConstants.defaultStore.addMessageHandler("ga.l3s", this);
    if (this.shouldLoad) {
      fetchData(this.command);
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    AppConstants.defaultStore.removeMessageHandler("ga.cat3");
    AppConstants.defaultStore.removeMessageHandler("ga.l3s");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  public static void setViewState(CloudGameHomeActivity activity, LoadState status)
  {
    activity.updateView(status);
  }

  /**
   * Loading and MoreLoading leave the container's visibility alone, so rows already added stay on
   * screen while the next category loads. Every state turns off the action bar's indeterminate
   * spinner.
   */
  private void updateView(LoadState status)
  {
    if (LoadState.Init.equals(status))
    {
      this.container.setVisibility(View.INVISIBLE);
      this.emptyView.setVisibility(View.INVISIBLE);
      this.emptyView.setOnClickListener(null);
      this.progressBar.setVisibility(View.VISIBLE);
      setSupportProgressBarIndeterminateVisibility(false);
    }
    else if (LoadState.MoreLoading.equals(status))
    {
      this.emptyView.setVisibility(View.INVISIBLE);
      this.progressBar.setVisibility(View.VISIBLE);
      setSupportProgressBarIndeterminateVisibility(false);
    }
    else if (LoadState.Loading.equals(status))
    {
      this.emptyView.setVisibility(View.INVISIBLE);
      this.progressBar.setVisibility(View.VISIBLE);
      setSupportProgressBarIndeterminateVisibility(false);
    }
    else if (LoadState.Loaded.equals(status))
    {
      this.container.setVisibility(View.VISIBLE);
      this.emptyView.setVisibility(View.INVISIBLE);
      this.progressBar.setVisibility(View.INVISIBLE);
      setSupportProgressBarIndeterminateVisibility(false);
    }
    else if (LoadState.Empty.equals(status))
    {
      this.container.setVisibility(View.INVISIBLE);
      this.progressBar.setVisibility(View.INVISIBLE);
      this.emptyView.setVisibility(View.VISIBLE);
      // Tapping the empty text runs the retry listener.
      this.emptyView.setOnClickListener(this.retryListener);
      setSupportProgressBarIndeterminateVisibility(false);
    }
  }
}
