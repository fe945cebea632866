/*
 * Shows one game offer passed in the "item" extra: screenshot, icon, title, view and download
 * counts, and a horizontal strip of three screenshots. On resume it asks the server for the
 * offer's description and price with a "ga.d3t" request. The firstLoad and loading flags ensure
 * the request is sent once per fetch cycle and again after a pause drops it. onMessage queues
 * replies to a CloudGameDetailHandler. The static handleResponse writes the description into the
 * WebView and swaps the buy button image when the price is non-zero. Tapping the screenshot or
 * play button opens a video player chosen by URL.
 */
package vn.ralrivo.vinabox;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import jp.co.synenex.game.activity.ModeSelectActivity;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ObjectValue;
import unnamed.CloudGameDetailBackClickListener;
import unnamed.CloudGameDetailItemClickListener;
import unnamed.CloudGameDetailHandler;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.UiHandler;
import unnamed.PhotoGridAdapter;
import unnamed.OfferItem;
import unnamed.ImageItem;
import unnamed.DialogUtils;
import unnamed.StringUtils;

public class CloudGameDetailActivity
  extends NattyActivity
  implements DialogInterface.OnDismissListener, View.OnClickListener
{
  private ImageView thumbnail;
  private ImageView playButton;
  private ImageView icon;
  private ImageView buyButton;
  private TextView titleView;
  private HorizontalListView genreList;
  private WebView descriptionView;
  private ProgressBar loadingBar;
  private ImageLoader imageLoader;
  private DisplayImageOptions displayOptions;
  /**
   * From the "id" extra, -1 when absent; it is sent as "cid" and passed on to the buy screen.
   */
  private int gameId;
  private OfferItem item;
  /**
   * True only while a "ga.d3t" request is outstanding; it blocks a second send, and onPause uses
   * it to detect an unanswered request.
   */
  private boolean loading = false;
  private boolean firstLoad = true;
  /**
   * Backing list of ImageItem entries for the screenshot strip; getItems exposes it to the item
   * click listener.
   */
  private List items = new ArrayList();

  boolean visible = false;
  private final UiHandler messageHandler = new CloudGameDetailHandler(this);

 
  /**
   * Returns the live list rather than a copy, so any change is seen by the adapter's data.
   */
  public static List getItems(CloudGameDetailActivity activity)
  {
    return activity.items;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_detail);
    this.thumbnail = ((ImageView)findViewById(R.id.detail_screen));
    this.playButton = ((ImageView)findViewById(R.id.detail_play));
    this.icon = ((ImageView)findViewById(R.id.detail_icon));
    this.titleView = ((TextView)findViewById(R.id.detail_title));
    this.buyButton = ((ImageView)findViewById(R.id.detail_buy));
    this.genreList = ((HorizontalListView)findViewById(R.id.detail_gallery));
    this.descriptionView = ((WebView)findViewById(R.id.webview));
    this.loadingBar = ((ProgressBar)findViewById(R.id.loading_view));
    this.item = ((OfferItem)getIntent().getSerializableExtra("item"));
    this.gameId = getIntent().getIntExtra("id", -1);
    this.imageLoader = MyApplication.imageLoader;
    // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. Placeholders cover the
    // loading, empty-URL and failure states.
    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
    optionsBuilder.showImageOnLoading(R.drawable.ic_launcher);
    optionsBuilder.showImageForEmptyUri(R.drawable.no_app_screenshot);
    optionsBuilder.showImageOnFail(R.drawable.no_app_screenshot_failed);
    optionsBuilder.cacheInMemory(true);
    optionsBuilder.cacheOnDisk(true);
    optionsBuilder.considerExifParams(true);
    this.displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setCustomView(R.layout.actionbar_cloud_game);
    View view = actionBar.getCustomView();

    ((ImageView)view.findViewById(R.id.up_button)).setOnClickListener(new CloudGameDetailBackClickListener(this));

    view.findViewById(R.id.notification);
    view.findViewById(R.id.rate_count_layout);
    this.thumbnail.setOnClickListener(this);
    this.playButton.setOnClickListener(this);
    this.buyButton.setOnClickListener(this);
    // All item-dependent views are filled only when an item was passed; without one, the
    // screenshot strip gets no adapter.
    if (this.item != null)
    {
      this.imageLoader.displayImage(this.item.screenshot1, this.thumbnail, this.displayOptions);
      // The icon uses its own options, with the same game_list_icon drawable for the loading,
      // empty and failed cases.
      DisplayImageOptions.Builder iconBuilder = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer());
      iconBuilder.showImageOnLoading(R.drawable.game_list_icon);
      iconBuilder.showImageForEmptyUri(R.drawable.game_list_icon);
      iconBuilder.showImageOnFail(R.drawable.game_list_icon);
      iconBuilder.cacheInMemory(true);
      iconBuilder.cacheOnDisk(true);
      iconBuilder.considerExifParams(true);
      DisplayImageOptions iconOptions = iconBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
      this.imageLoader.displayImage(this.item.imageUrl, this.icon, iconOptions);
      
      TextView mainTitleView = (TextView)findViewById(R.id.main_title_text);
      mainTitleView.setText(String.format(getString(R.string.main_title_txt), new Object[] { this.item.title }));
      
      TextView deviceCountView = (TextView)findViewById(R.id.buy_title_text);
      // viewCount is the number formatted into device_count_txt.
      Integer deviceCount = Integer.valueOf(this.item.viewCount);
      deviceCountView.setText(String.format(getString(R.string.device_count_txt), new Object[] { deviceCount }));
      
      TextView downloadCountView = (TextView)findViewById(R.id.download_title_text);
      Integer downloadCount = Integer.valueOf(this.item.downloadCount);
      
      downloadCountView.setText(String.format(getString(R.string.main_dowload_txt), new Object[] { downloadCount }));
      this.titleView.setText(this.item.title);
      // Exactly three entries are added, in order screenshot1 to screenshot3, whether or not each
      // URL is set; strip positions 0–2 map to them.
      ImageItem item1 = new ImageItem();
      item1.url = this.item.screenshot1;
      this.items.add(item1);
      ImageItem item2 = new ImageItem();
      item2.url = this.item.screenshot2;
      this.items.add(item2);
      ImageItem item3 = new ImageItem();
      item3.url = this.item.screenshot3;
      
      this.items.add(item3);
      PhotoGridAdapter adapter = new PhotoGridAdapter(getApplicationContext(), this.items);
      this.genreList.setAdapter(adapter);
      this.genreList.setOnItemClickListener(new CloudGameDetailItemClickListener(this));
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.connection.addMessageHandler("ga.d3t", this);
    // The bar is hidden first and shown again only if a request is actually sent below.
    showStatus(LoadState.Loaded);
    // firstLoad stays set while offline, so this block runs again on each resume until one finds
    // the connection up; onPause sets it again when it drops an unanswered request.
    if ((this.item != null) && (this.firstLoad))
    {
      this.firstLoad = !AppConstants.defaultStore.isConnected();
      // id is the offer's own id; cid is gameId, which is -1 if the "id" extra was missing.
      ObjectValue params = ObjectValue.builder(2)
              .put("id", this.item.id)
              .put("cid", this.gameId).build();
      if (!AppConstants.defaultStore.isConnected())
      {
        // dialogShown is an application-wide flag, so the network error dialog appears once across
        // every screen that checks it, not once per screen.
        if (!MyApplication.dialogShown)
        {
          MyApplication.dialogShown = true;
          DialogUtils.showDialog(this, getString(R.string.network_error_msg_txt), getString(R.string.network_error_title_txt), getString(R.string.alert));
        }
      }
      else if (!this.loading)
      {
        // If create returns null nothing is sent and loading stays false. Because firstLoad was
        // already cleared while connected, later resumes do not try again.
        TaggedMessage message = RequestFactory.create("ga.d3t", params);
        if (message != null)
        {
          this.loading = true;
          showStatus(LoadState.Loading);
          this.connection.send(message);
        }
      }
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.connection.removeMessageHandler("ga.d3t");
    // A reply arriving while paused is dropped, so the details are asked for again on resume.
    if (this.loading)
    {
      this.loading = false;
      this.firstLoad = true;
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public final void onMessage(Message2 received)
  {
    // Unlike the other screens, super.onMessage is not called. The prefix match also forwards any
    // key that begins with "ga.d3t".
    if (received.getText().startsWith("ga.d3t"))
    {
      Message message = new Message();
      message.what = 0;
      message.obj = received;
      this.messageHandler.sendMessage(message);
    }
  }

  /**
   * A reply counts as a success only when "ec" is absent. Here even {"ec":0} takes the error
   * branch and toasts "em", or the generic text when "em" is empty. On success the fields are
   * written into the shared item object in place, so later intents built from item carry the new
   * description and price.
   */
  public static void handleResponse(CloudGameDetailActivity activity, String key, ObjectValue response)
  {
    activity.loading = false;
    activity.showStatus(LoadState.Loaded);
    if (key.equals("ga.d3t"))
    {
      if ((response != null) && (!response.containsKey("ec")))
      {
        // item is non-null here in the normal flow, because onResume sends "ga.d3t" only when item
        // is set.
        activity.item.description = response.getString("dt");
        activity.item.price = response.getInt("pc");
        if (!StringUtils.isEmpty(activity.item.description))
        {
          activity.descriptionView.loadDataWithBaseURL(null,
                  StringUtils.buildHtml(activity.item.description.toString(), MainActivity.maxSize, 14, true), "text/html", "utf-8",
                  null);
          // Colour 0 is fully transparent ARGB, so the layout behind shows through the WebView.
          activity.descriptionView.setBackgroundColor(0);
          // setLayerType exists from API 11; the value 1 is View.LAYER_TYPE_SOFTWARE.
          if (Build.VERSION.SDK_INT >= 11) {
            activity.descriptionView.setLayerType(1, null);
          }
        }
        // A price of 0 keeps the layout's buy image, and the buy tap then goes straight to mode
        // select.
        if (activity.item.price != 0) {
          activity.buyButton.setImageResource(R.drawable.more_bt);
        }
      }
      else
      {
        String message = response != null ? response.getString("em") : null;
        String msg = StringUtils.isEmpty(message) ? activity.getString(R.string.server_msg_err) : message;
        DialogUtils.showToast(activity.getApplicationContext(), msg);
      }
    }
  }

  private void showStatus(LoadState status)
  {
    // Init, MoreLoading and Loading show the bar. Every other state uses INVISIBLE, which keeps
    // the bar's layout space.
    switch (status)
    {
      case Init:
      case MoreLoading:
      case Loading:
      this.loadingBar.setVisibility(View.VISIBLE);
      break;
      case Loaded:
      case Empty:
      default:
        this.loadingBar.setVisibility(View.INVISIBLE);
      break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {}

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      default:
        break;
      case R.id.detail_play:
      case R.id.detail_screen:
        if (this.item != null)
        {
          String videoUrl = this.item.videoUrl;
          if ((!StringUtils.isEmpty(videoUrl)) && 
                  (videoUrl.startsWith("http"))) {
            // The plain "youtube" check already matches any "youtube.com" URL; "youtu.be" needs
            // its own test.
            if ((videoUrl.contains("youtube.com")) || (videoUrl.contains("youtu.be")) || (videoUrl.contains("youtube")))
            {
              Intent videoIntent = new Intent(getApplicationContext().getApplicationContext(), VideoYoutubePlayerActivity.class);
              videoIntent.putExtra("url", videoUrl);
              startActivity(videoIntent);
            }
            else
            {
              Intent videoIntent = new Intent(getApplicationContext().getApplicationContext(), VideoViewBuffer.class);
              videoIntent.putExtra("url", videoUrl);
              videoIntent.putExtra("ty", "local");
              startActivity(videoIntent);
            }
          }
          else {
            DialogUtils.showToast(getApplicationContext(), getString(R.string.server_msg_err));
          }
        }
        break;
        case R.id.detail_buy:
        if (this.item != null)
        {
          // price is whatever item currently holds: the value from the intent until a "ga.d3t"
          // reply overwrites it.
          if (this.item.price == 0)
          {
            Intent intentFree = new Intent(getApplicationContext(), ModeSelectActivity.class);
            intentFree.putExtra("item", this.item);
            startActivity(intentFree);
          }
          else
          {
            // The buy screen gets the category id, the item and its price as "id", "item" and
            // "pr".
            Intent intent = new Intent(getApplicationContext(), CloudGameBuyActivity.class);
            intent.putExtra("id", this.gameId);
            intent.putExtra("item", this.item);
            intent.putExtra("pr", this.item.price);
            startActivity(intent);
          }
        }
        break;
    }
  }
}
