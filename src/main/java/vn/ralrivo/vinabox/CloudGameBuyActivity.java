/*
 * Shows a purchase prompt for the game offer passed in the "item" extra, as centered HTML in a
 * WebView, with back, cancel and login buttons. While resumed it listens for "ga.b3y" and "sub.ga"
 * replies. onMessage forwards those replies to a CloudGameBuyHandler built around this activity.
 * The static handleResponse applies a reply. On success it closes this screen and opens
 * ModeSelectActivity with the same item; on failure it toasts the server's message.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.co.synenex.game.activity.ModeSelectActivity;

import unnamed.CloudGameBuyHandler;
import unnamed.AppConstants;
import unnamed.LoadState;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.OfferItem;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.UiHandler;

public class CloudGameBuyActivity
  extends NattyActivity
  implements View.OnClickListener
{
  WebView webView;
  ProgressBar progressBar;
  ImageView backButton;
  Button loginButton;
  Button cancelButton;
  /**
   * Holds the HTML fragment for the header text; it is created only when an item was passed.
   */
  private StringBuilder htmlBuilder;
  /**
   * Copied from item.id, so it keeps its default 0 when no item extra is present.
   */
  private int itemId;
  private int gameId;
  /**
   * Comes from the "pr" extra; -1 means the caller passed no price.
   */
  private int price;
  private OfferItem item;
  /**
   * Cleared whenever a reply is handled.
   */
  private boolean pending = false;
  private boolean scaleEnabled = true;
  private final int paddingStart = 14;
  private final int paddingEnd = 18;
  /**
   * Passed, together with scaleEnabled, to StringUtils.buildHtml when the header is rendered.
   */
  private int fontSize = 14;
  /**
   * Final and set in the constructor, so it exists before any reply can be forwarded.
   */
  private final UiHandler messageHandler;

  public CloudGameBuyActivity()
  {
    this.messageHandler = new CloudGameBuyHandler(this);
  }

  @Override
  public final void onMessage(Message2 received)
  {
    // The superclass sees every message first; only the two purchase keys are queued to the
    // handler, wrapped with what = 0 and the original Message2 as obj.
    super.onMessage(received);
    if (("ga.b3y".equals(received.getText())) || ("sub.ga".equals(received.getText())))
    {
      Message message = new Message();
      message.what = 0;
      message.obj = received;
      this.messageHandler.sendMessage(message);
    }
  }

  /**
   * Both keys are handled the same way. A reply counts as a success when it is non-null and "ec"
   * is either absent or 0. For example, {"ec":0} opens mode select, while {"ec":3,"em":""} falls
   * back to the server_msg_err text because "em" is empty.
   */
  public static void handleResponse(CloudGameBuyActivity activity, String key, ObjectValue response)
  {
    activity.pending = false;
    // status is fixed to Loaded, so of the three branches below only the one that hides the
    // progress bar runs.
    LoadState status = LoadState.Loaded;
    if (LoadState.Loading.equals(status)) {
      activity.progressBar.setVisibility(View.VISIBLE);
    } else if (LoadState.Loaded.equals(status)) {
      activity.progressBar.setVisibility(View.GONE);
    } else if (LoadState.Empty.equals(status)) {
      activity.progressBar.setVisibility(View.GONE);
    }
    if ("ga.b3y".equals(key))
    {
      // A missing or zero error code means the request succeeded
      if ((response != null) && ((!response.containsKey("ec")) || (response.getInt("ec") == 0)))
      {
        // finish() only schedules the close, so openModeSelect can still start the next activity
        // from this one.
        activity.finish();
        activity.openModeSelect();
      }
      else
      {
        // A null response has no "em", so the generic server error string is shown instead.
        String message = response != null ? response.getString("em") : null;
        String msg = StringUtils.isEmpty(message) ? activity.getString(R.string.server_msg_err) : message;
        DialogUtils.showToast(activity.getApplicationContext(), msg);
      }
    }
    else if (key.equals("sub.ga"))
    {
      if ((response != null) && ((!response.containsKey("ec")) || (response.getInt("ec") == 0)))
      {
        activity.finish();
        activity.openModeSelect();
      }
      else
      {
        String message = response != null ? response.getString("em") : null;
        String msg = StringUtils.isEmpty(message) ? activity.getString(R.string.server_msg_err) : message;
        DialogUtils.showToast(activity.getApplicationContext(), msg);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_buying);
    getSupportActionBar().hide();
    this.webView = ((WebView)findViewById(R.id.webview));
    this.progressBar = ((ProgressBar)findViewById(R.id.loading_view));
    this.backButton = ((ImageView)findViewById(R.id.btnBack));
    this.loginButton = ((Button)findViewById(R.id.btnLogin));
    this.cancelButton = ((Button)findViewById(R.id.btnCancel));
    this.backButton.setOnClickListener(this);
    this.loginButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.item = ((OfferItem)getIntent().getSerializableExtra("item"));
    if (this.item != null)
    {
      this.itemId = this.item.id;
    }
    // Defaults: gameId 0 and price -1 when the caller left these extras out.
    this.gameId = getIntent().getIntExtra("id", 0);
    this.price = getIntent().getIntExtra("pr", -1);
    // Without an item the WebView is left as inflated and no header is built.
    if (this.item != null)
    {
      String headerText = getString(R.string.game_mode_buy_txt);
      // Loading about:blank first clears anything the WebView showed before the HTML data replaces
      // it.
      this.webView.loadUrl("about:blank");
      this.htmlBuilder = new StringBuilder();
      this.htmlBuilder.append(" <p align=\"center\">" + headerText + "</p>");
      // The header is sized with a third of MainActivity.maxSize; for example, a maxSize of 900
      // passes 300 to buildHtml.
      this.webView.loadDataWithBaseURL(
              null,
              StringUtils.buildHtml(this.htmlBuilder.toString(), MainActivity.maxSize / 3,
                      this.fontSize, this.scaleEnabled), "text/html", "utf-8", null);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Registration happens on resume and removal on pause, so while paused this activity is no
    // longer registered for either key.
    this.connection.addMessageHandler("ga.b3y", this);
    this.connection.addMessageHandler("sub.ga", this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.connection.removeMessageHandler("ga.b3y");
    this.connection.removeMessageHandler("sub.ga");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onClick(View v)
  {
    // Back and cancel both just close the screen; only login does more.
    switch (v.getId())
    {
      default:
        break;
      case R.id.btnBack:
        finish();
        break;
      case R.id.btnCancel:
       finish();
        break;
      case R.id.btnLogin:
        Intent intentLogin = new Intent(getApplicationContext(), LoginNewActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen starts
        // as the root of a fresh task.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentLogin.putExtra("EXIT", true);
        startActivity(intentLogin);
       finish();
        // setFlags replaces any earlier flags, so it must come before addFlags; in the other order
        // it would drop NEW_TASK. MULTIPLE_TASK plus NEW_TASK opens the VIEW target in a separate
        // task.
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(AppConstants.pathExtra));
        i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        break;
    }
  }
  
  /**
   * Forwards the current item, which is null if the activity was started without one.
   */
  private void openModeSelect() {
		Intent intent = new Intent(getApplicationContext(), ModeSelectActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}
}
