/*
 * Shows one HTML page picked by the intent's "cmd" extra. Some commands draw intent-supplied HTML
 * right away in onCreate. Others are sent through AppConstants.defaultStore when the screen
 * resumes with the "stt" extra set. Answers pass through onMessage and uiHandler, and
 * handleResponse clears busy and draws the result into webView or shows a toast. The busy flag is
 * read or changed by sendCommand, sendRequest, handleResponse, onPause, the buy menu item and
 * clearBusy, which keeps a second request from going out while one is pending. The static
 * accessors at the end give the separate listener classes access to the private state.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import unnamed.AppConstants;
import unnamed.PaymentInfo;
import unnamed.DialogUtils;
import unnamed.WebBuyClickListener;
import unnamed.DialogResultListener;
import unnamed.WebZoomInListener;
import unnamed.LoadState;
import unnamed.InputDialog;
import unnamed.WebPlaybackToggleListener;
import unnamed.WebToggleListener;
import unnamed.WebNextListener;
import unnamed.WebRefreshListener;
import unnamed.ObjectValue;
import unnamed.ResponseMapper;
import unnamed.WebPreviousListener;
import unnamed.TaggedMessage;
import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.WebReloadClickListener;
import unnamed.UiHandler;
import unnamed.StringUtils;
import unnamed.WebActivityHandler;

/**
 * Screen that shows one HTML page chosen by the "cmd" intent extra. Requests go out through client
 * and answers come back through onMessage. busy allows only one request in flight at a time.
 */
public class WebActivity extends NattyActivity implements DialogResultListener {
	ProgressBar progressBar;
	LinearLayout controlBar;
	TextView emptyView;
	public WebView webView;
	/**
	 * command, orderId, sessionId and title come from the "cmd", "id", "sid" and "na" extras;
	 * orderId is also overwritten by the recharge dialog and by setOrderId, while imageUrl and
	 * detail are filled only from a "ga.dt" answer.
	 */
	private String command, orderId, sessionId, title, imageUrl, detail;
	/**
	 * Holds the last page body before StringUtils.buildHtml wraps it; getHtmlBuilder exposes it,
	 * and it stays null until a branch that builds HTML has run.
	 */
	private StringBuilder htmlBuilder;
	/**
	 * needsLoad turns false once content is shown, so a later onResume with autoStart set does not
	 * send the command again.
	 */
	private boolean busy, autoStart, wrapText, oneItem, needsLoad;
	/**
	 * categoryId comes from the "cd" extra (0 when absent), while channelId and pointCount come
	 * from the "ga.dt" answer; a pointCount of 0 lets the buy item send "ga.buy" without a
	 * confirmation dialog.
	 */
	private int categoryId, channelId, pointCount; 
	private final int smallFontSize, largeFontSize;
	/**
	 * Starts at the small size of 12 and changes only through setFontSize.
	 */
	private int fontSize;

	/**
	 * Defaults: wrapping is on and needsLoad is true, so the first onResume with "stt" set fetches
	 * the page.
	 */
	public WebActivity() {
		busy = false;
		autoStart = false;
		wrapText = true;
		oneItem = false;
		needsLoad = true;
		smallFontSize = 12;
		largeFontSize = 18;
		fontSize = smallFontSize;
	}

	/**
	 * onMessage passes matching responses to this handler as message 0 instead of touching views
	 * itself.
	 */
	private final UiHandler uiHandler = new WebActivityHandler(this);

	/**
	 * Forwards only answers named after this screen's command or one of four fixed names.
	 * "acc.inf" is listed because the "acc" command goes out under that name, so with command
	 * "acc" its answer passes only the second test.
	 */
	@Override
	public final void onMessage(Message2 response) {
		super.onMessage(response);
		if (command.equals(response.getText()) || "acc.inf".equals(response.getText()) || "acc.tu".equals(response.getText()) || "ga.buy".equals(response.getText()) || "sub.ga".equals(response.getText())) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = response;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Checks the connection first, then busy, then builds a request that depends on the command
	 * name.
	 */
	private void sendCommand(String cmd) {
		if (!AppConstants.defaultStore.isConnected()) {
			// The dialog appears only while the app-wide MyApplication.dialogShown flag is false,
			// and this sets it, so later calls while disconnected return without a dialog and
			// without changing the view state.
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this, getString(R.string.wan), getString(R.string.fail), getString(R.string.account_update_btn_confirm));
				setViewState(LoadState.Empty);
			}
			return;
		}
		// busy is cleared only in handleResponse and onPause, so a second command before the answer
		// is dropped.
		if (busy) {
			return;
		}
		TaggedMessage request = null;
		// These first three commands show only the action-bar spinner and leave the current page
		// visible; the else branch switches the whole view to the Loading state instead.
		if ("sub.reg".equals(cmd)) {
			request = RequestFactory.create("sub.reg", ObjectValue.builder(1).put("par", 11).build());
			busy = true;
			setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(request);
		} else if ("acc.tu".equals(cmd)) {
			request = RequestFactory.create(cmd, ObjectValue.builder(1).put("cod", this.orderId).build());
			busy = true;
			setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(request);
		} else if ("sub.ga".equals(cmd)) {
			request = RequestFactory.create(cmd, null);
			busy = true;
			setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(request);
		} else {
			// These commands send orderId as a string; if building the request throws, request
			// stays null and nothing is sent.
			if ("dt.rel".equals(cmd) || "dt.87".equals(cmd) || "dt.ns".equals(cmd)) {
				try {
					request = RequestFactory.create(cmd, ObjectValue.builder(1).put("id", orderId).build());
				} catch (Exception e) {
				}
			} else if ("vn.dt".equals(cmd) || "dt.ykcg".equals(cmd) || "dt.tp".equals(cmd)) {
				try {
					// orderId must parse as a long: for "abc" or null, parseLong throws, the catch
					// swallows it, and the command is not sent, with busy left false.
					request = RequestFactory.create(cmd, ObjectValue.builder(1).put("id", Long.parseLong(orderId)).build());
				} catch (Exception e) {
				}
			} else if ("dt.ho".equals(cmd)) {
				try {
					// Needs both the id and sessionId parsed as an int, so a missing "sid" extra
					// makes parseInt throw and the request is skipped.
					request = RequestFactory.create(cmd, ObjectValue.builder(2).put("id", orderId).put("sid", Integer.parseInt(sessionId)).build());
				} catch (Exception e) {
				}
			} else if ("acc".equals(cmd)) {
				// "acc" is sent as "acc.inf" with no parameters.
				request = RequestFactory.create("acc.inf", null);
			} else if ("dt.xr".equals(cmd) ||"dt.go".equals(cmd)) {
				request = RequestFactory.create(cmd, null);
			} else if (cmd.startsWith("ga.dt")) {
				request = RequestFactory.create(cmd, ObjectValue.builder(1).put("id", categoryId).build());
			}
			// An unknown command leaves request null, so nothing is sent, busy stays false and the
			// view keeps its state.
			if (request != null) {
				busy = true;
				setViewState(LoadState.Loading);
				AppConstants.defaultStore.send(request);
			}
		}
	}

	/**
	 * Works like sendCommand, with the same connection and busy guards, but takes ready-built
	 * parameters and shows only the action-bar spinner. It is used for "ga.buy" and by
	 * relayRequest.
	 */
	private void sendRequest(String cmd, ObjectValue param) {
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this, getString(R.string.wan), getString(R.string.fail), getString(R.string.account_update_btn_confirm));
				setViewState(LoadState.Empty);
			}
			return;
		}
		if (busy) {
			return;
		}

		TaggedMessage request = RequestFactory.create(cmd, param);
		if (request != null) {
			busy = true;
			setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(request);
		}
	}

	// Applies the server's answer to a command sent by this screen
	public static void handleResponse(WebActivity activity, String cmd, ObjectValue result) {
		// Clearing busy and showing the web view happen before any branch, so an error toast
		// leaves the previous page visible unless the branch switches to Empty. Most branches
		// count an answer as a success when it exists and either has no "ec" key or has ec equal
		// to 0: ec 0 succeeds, while ec 3 with an empty "em" shows the generic error text.
		activity.busy = false;
		activity.setSupportProgressBarIndeterminateVisibility(false);
		activity.setViewState(LoadState.Loaded);
		if ("acc.tu".equals(cmd)) {
			if (result != null && (!result.containsKey("ec") || result.getInt("ec") == 0)) {
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_success));
			} else {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			}
		} else if ("sub.reg".equals(cmd)) {
			// A successful registration opens MainActivity and closes this screen.
			if (result != null && (!result.containsKey("ec") || result.getInt("ec") == 0)) {
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_success));
				activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
				activity.finish();
			} else {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			}
		} else if ("acc.inf".equals(cmd)) {
			// Here the mere presence of an "ec" key, whatever its value, takes the error path.
			if (result.containsKey("ec")) {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			} else {
				PaymentInfo info = ResponseMapper.parseTransaction(result);
				if (info != null) {
					String content;
					// The "POST" account type gets a one-line summary, while any other type gets
					// eight labelled lines separated by blank lines. Either way the content is
					// loaded without StringUtils.buildHtml, so fontSize and wrapText do not apply
					// to it.
					if (info.accountType.equals("POST")) {
						content = String.format(activity.getString(R.string.account_post_summary), info.mainAccount, info.msisdn);
					} else {
						StringBuilder html = new StringBuilder();
						html.append(String.format(activity.getString(R.string.account_promotion2_fmt), info.promotion2)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_type_fmt), info.accountType)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_number_fmt), info.msisdn)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_data_fmt), info.dataAccount)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_promotion_fmt), info.promotion)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_expiry_fmt), info.expiry)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_promotion1_fmt), info.promotion1)).append("<br/><br/>");
						html.append(String.format(activity.getString(R.string.account_balance_fmt), info.mainAccount));
						content = html.toString();
					}
					activity.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					activity.needsLoad = false;
					activity.setViewState(LoadState.Loaded);
					return;
				}
			}
			// Reached when "ec" was present or parseTransaction returned null.
			activity.setViewState(LoadState.Empty);
		} else if ("ga.buy".equals(cmd)) {
			activity.setSupportProgressBarIndeterminateVisibility(false);
			if (result != null && (!result.containsKey("ec") || result.getInt("ec") == 0)) {
				String url = result.getString("rs");
				// The "rs" value must start with "http" before it is handed to a view intent;
				// anything else, including an empty value, gives the generic error toast.
				if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
					activity.startActivity(StringUtils.createViewIntent(url));
				} else {
					DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
				}
			} else {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			}
		} else if (cmd.equals("sub.ga")) {
			if (result != null && (!result.containsKey("ec") || result.getInt("ec") == 0)) {
				DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_subscribe_success));
				// After subscribing, the price is reset to 0, the page is redrawn, and the
				// purchase is sent at once. That send is not dropped because busy was already
				// cleared at the top of this method.
				activity.pointCount = 0;
				activity.showGameDetail();
				activity.sendRequest("ga.buy", ObjectValue.builder(2).put("id", activity.categoryId).put("cid", activity.channelId).build());
			} else {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
			}
		} else if (cmd.startsWith("ga.dt")) {
			activity.setSupportProgressBarIndeterminateVisibility(false);
			if (result != null && (!result.containsKey("ec") || result.getInt("ec") == 0)) {
				// Stores the price, channel, body and image from the answer so that showGameDetail
				// and the buy item can use them.
				activity.pointCount = result.getInt("pc");
				activity.channelId = result.getInt("cid");
				activity.detail = result.getString("dt");
				activity.imageUrl = result.getString("img");
				activity.showGameDetail();
				activity.needsLoad = false;
				activity.setViewState(LoadState.Loaded);
			} else {
				String error = result.getString("em");
				String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
				DialogUtils.showToast(activity.getApplicationContext(), message);
				// When the detail fails to load, the screen closes itself after the toast.
				activity.finish();
			}
		} else if (result.containsKey("ec")) {
			String error = result.getString("em");
			String message = StringUtils.isEmpty(error) ? activity.getString(R.string.msg_error_generic) : error;
			DialogUtils.showToast(activity.getApplicationContext(), message);
			activity.setViewState(LoadState.Empty);
		} else {
			// The default branch draws an optional escaped bold "na" title followed by the "bd"
			// body. The body is appended unescaped, so it is treated as HTML.
			activity.htmlBuilder = new StringBuilder();
			String body = result.getString("bd");
			if (!StringUtils.isEmpty(activity.getIntent().getStringExtra("na"))) {
				activity.htmlBuilder.append("<strong>" + escapeHtml(activity.getIntent().getStringExtra("na")) + "</strong><br/>");
			}
			activity.htmlBuilder.append(body);
			activity.webView.loadDataWithBaseURL(null, StringUtils.buildHtml(activity.htmlBuilder.toString(), MainActivity.maxSize, activity.fontSize, activity.wrapText), "text/html", "utf-8", null);
			activity.needsLoad = false;
			activity.setViewState(LoadState.Loaded);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// has to come before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		setSupportProgressBarIndeterminateVisibility(false);
		webView = (WebView) findViewById(R.id.webView);
		emptyView = (TextView) findViewById(android.R.id.empty);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		controlBar = (LinearLayout) findViewById(R.id.control_bar);
		// Below API 14 the control bar gets its repeating tiled background set in code.
		if (Build.VERSION.SDK_INT < 14) {
			BitmapDrawable bg = (BitmapDrawable) this.getResources().getDrawable(R.drawable.btn_squares_repeat);
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			controlBar.setBackgroundDrawable(bg);
		}

		command = getIntent().getStringExtra("cmd");
		orderId = getIntent().getStringExtra("id");
		sessionId = getIntent().getStringExtra("sid");
		autoStart = getIntent().getBooleanExtra("stt", false);
		title = getIntent().getStringExtra("na");
		categoryId = getIntent().getIntExtra("cd", 0);
		// This flag only hides the prev/next buttons below; it is not stored in the oneItem field.
		boolean isOneItem = getIntent().getBooleanExtra("keyisoneitem", false);
		
		// This local variable shadows the field: the action bar uses the "tl" extra or a default
		// label, while the field keeps the "na" extra for showGameDetail and the buy dialog.
		String title = getIntent().getStringExtra("tl");
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.label_category_top_page);
		}
		super.getSherlock().getActionBar().setTitle(title);

		// command must be non-null, because the startsWith call here would throw otherwise.
		if ("acc".equals(command) || "sub.reg".equals(command)|| command.startsWith("ga.dt")) {
			controlBar.setVisibility(View.GONE);
		} else {
			controlBar.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.btn_favorite)).setOnClickListener(new WebZoomInListener(this));
			((ImageView) findViewById(R.id.btn_mail)).setOnClickListener(new WebToggleListener(this));
			((ImageView) findViewById(R.id.btn_layout)).setOnClickListener(new WebPlaybackToggleListener(this));
			ImageView btnPrev = ((ImageView) findViewById(R.id.btn_prev));
			ImageView btnNext = ((ImageView) findViewById(R.id.btn_next));
			// For these commands, and when "keyisoneitem" is set, the prev/next buttons are hidden
			// with INVISIBLE, which keeps their space so the other buttons do not move.
			if ("dt.87".equals(command) || "dt.tp".equals(command)  || "dt.ykcg".equals(command) || "dt.lot".equals(command) ||"vn.dt".equals(command) || "dt.xr".equals(command) || "dt.go".equals(command) || "wt".equals(command)  || command.startsWith("ga.dt") || isOneItem) {
				btnPrev.setVisibility(View.INVISIBLE);
				btnNext.setVisibility(View.INVISIBLE);
			} else {
				btnPrev.setOnClickListener(new WebPreviousListener(this));
				btnNext.setOnClickListener(new WebNextListener(this));
			}
		}

		// "dt.lot" draws its page from the intent's "na" and "bd" extras without sending any
		// request.
		if (command.equals("dt.lot")) {
			String title1 = getIntent().getStringExtra("na");
			String detail = getIntent().getStringExtra("bd");

			htmlBuilder = new StringBuilder();
			if (!StringUtils.isEmpty(title1)) {
				htmlBuilder.append("<strong>" + escapeHtml(getIntent().getStringExtra("na")) + "</strong><br/><br/>");
			}
			htmlBuilder.append(detail);

			webView.loadDataWithBaseURL(null, StringUtils.buildHtml(htmlBuilder.toString(), MainActivity.maxSize, fontSize, wrapText), "text/html", "utf-8", null);
			setViewState(LoadState.Loaded);
		} else if (command.equals("sub.reg")) {
			super.getSherlock().getActionBar().setTitle(R.string.label_subscribe_page);
			String detail = getIntent().getStringExtra("bd");

			htmlBuilder = new StringBuilder();
			htmlBuilder.append(detail);
			// The registration page uses a fixed font size of 14 instead of fontSize.
			webView.loadDataWithBaseURL(null, StringUtils.buildHtml(htmlBuilder.toString(), MainActivity.maxSize, 14, wrapText), "text/html", "utf-8", null);
			setViewState(LoadState.Loaded);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Each command family gets its own action-bar items: an account submenu, an opt-out item,
		// a download item, or a home item.
		if ("acc".equals(command)) {
			SubMenu subMenu = menu.addSubMenu(Menu.NONE, R.id.item_account_menu, Menu.NONE, getString(R.string.label_account_info_page));
			subMenu.add(Menu.NONE, R.id.item_recharge, Menu.NONE, getString(R.string.label_account_recharge_page));
			subMenu.add(Menu.NONE, R.id.item_installation_guide, Menu.NONE, getString(R.string.label_account_install_page));

			subMenu.getItem().setIcon(R.drawable.ic_menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		} else if ("sub.reg".equals(command)) {
			menu.add(Menu.NONE, R.id.item_unsubscribe, Menu.NONE, getString(R.string.label_optout_page)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		} else if (command.startsWith("ga.dt")) {
			menu.add(Menu.NONE, R.id.item_buy,  Menu.NONE, "DOWNLOAD").setIcon(R.drawable.ic_down).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		} else {
			menu.add(Menu.NONE, R.id.item_home, Menu.NONE, "HOME").setIcon(R.drawable.ic_curve).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		switch (id) {
		case R.id.item_recharge:
			InputDialog dialog = new InputDialog();
			dialog.setTitle(getString(R.string.label_account_recharge_page));
			dialog.setMessage(getString(R.string.password_length));
			// 10001 is the request code that onDialogResult checks for before it reads the entered
			// value.
			dialog.setRequestCode(10001);
			dialog.setListener((DialogResultListener)this);
			dialog.show(getSupportFragmentManager(), "TopupDialog");
			break;
		case R.id.item_unsubscribe:
			// Restarts LoginNewActivity in a cleared task with "EXIT" set, closes this screen, and
			// then opens AppConstants.pathSuffix in a viewer.
			Intent intent = new Intent(getApplicationContext(), LoginNewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			finish();

			Uri uri = Uri.parse(AppConstants.pathSuffix);
			Intent visitMyProfile = new Intent(Intent.ACTION_VIEW, uri);
			visitMyProfile.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			visitMyProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(visitMyProfile);
			break;
		case R.id.item_installation_guide:
			startActivity(StringUtils.createIntent(getApplicationContext(), "acc.ch", getString(R.string.label_account_install_page)));
			break;
		case R.id.item_home:
			startActivity(StringUtils.createHomeIntent(getApplicationContext()));
			break;		
		case R.id.item_buy:
			// Ignored while a request is pending. A price of 0 buys at once; otherwise a
			// confirmation shows the price formatted with StringUtils.formatNumber, and its two
			// buttons go to WebBuyClickListener and WebRefreshListener.
			if (!busy) {
				if (pointCount == 0) {
					sendRequest("ga.buy", ObjectValue.builder(2).put("id", categoryId).put("cid", channelId).build());
				} else {
					String message = String.format(getString(R.string.ladnews_category_confirm_purchase_message), StringUtils.formatNumber(String.valueOf(pointCount)), getString(R.string.game_palygame_point_type));
					DialogUtils.showConfirmDialog(this, title, message, getString(R.string.fx_comra_yes), new WebBuyClickListener(this), getString(R.string.label_optout_page), new WebRefreshListener(this));
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for this screen's command and for the two game commands whose answers
		// onMessage accepts.
		AppConstants.defaultStore.addMessageHandler(command, this);
		AppConstants.defaultStore.addMessageHandler("ga.buy", this);
		AppConstants.defaultStore.addMessageHandler("sub.ga", this);

		// Loads only when the "stt" extra asked for it and nothing has been shown yet; after a
		// page has loaded, resuming does not send the command again.
		if (autoStart && needsLoad) {
			sendCommand(command);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(command);
		AppConstants.defaultStore.removeMessageHandler("ga.buy");
		AppConstants.defaultStore.removeMessageHandler("sub.ga");
		// An answer arriving while paused is dropped, so nothing is in flight any more.
		if (busy) {
			busy = false;
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the registration screen resets MyApplication.initialized.
		if (command.equals("sub.reg")) {
			MyApplication.initialized = false;
		}		
	}

	private void clearWebView() {
		webView.loadUrl("about:blank");
	}

	private static String escapeHtml(String text) {
		// A null stays null instead of throwing; any other text has its HTML special characters
		// encoded.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	private void showGameDetail() {
		// Blanks the view first, then draws the centered escaped title, the formatted price and
		// the image above the raw detail HTML. The size passed to buildHtml here is a third of
		// MainActivity.maxSize.
		clearWebView();

		htmlBuilder = new StringBuilder();
		htmlBuilder.append(" <p align=\"center\"><strong>" + escapeHtml(title) + "</strong></p>");
		htmlBuilder.append(" <p align=\"center\">" + StringUtils.formatNumber(String.valueOf(pointCount)) + "</p>");
		htmlBuilder.append(" <p align=\"center\"><img src=\"" + escapeHtml(imageUrl) +"\" ></p>");
		htmlBuilder.append(detail);

		webView.loadDataWithBaseURL(null, StringUtils.buildHtml(htmlBuilder.toString(), MainActivity.maxSize/3, fontSize, wrapText), "text/html", "utf-8", null);
	}

	private void setViewState(LoadState viewState) {
		// Exactly one of the web view, the spinner and the empty view is visible after each known
		// state.
		if (LoadState.Loading.equals(viewState)) {
			webView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			if (LoadState.Loaded.equals(viewState)) {
				webView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else if (LoadState.Empty.equals(viewState)) {
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				// In the Empty state, a tap on the empty view goes to retryListener.
				emptyView.setOnClickListener(retryListener);
			}
		}
	}

	@Override
	public final void onDialogResult(Bundle bundle, int id) {
		if (id == 10001) {
			// The entered code replaces orderId, and "acc.tu" then sends it as "cod"; empty input
			// sends nothing.
			orderId = bundle.getString("bd");
			if (!StringUtils.isEmpty(orderId)) {
				sendCommand("acc.tu");
			}
		}
	}

	public static void openGameOptOutPage(WebActivity activity) {
		// Follows the same steps as the opt-out menu item, but the viewer opens
		// AppConstants.pathExtra.
		Intent intent = new Intent(activity.getApplicationContext(), LoginNewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("EXIT", true);
		activity.startActivity(intent);
		activity.finish();

		Uri uri = Uri.parse(AppConstants.pathExtra);
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(viewIntent);
	}

	private final View.OnClickListener retryListener = new WebReloadClickListener(this);


	// The reader's listeners (unnamed.Web*Listener) reach the screen's state through these.

	public static String getCommand(WebActivity activity) {
		return activity.command;
	}

	public static void setOrderId(WebActivity activity, String orderId) {
		// Changes the id that the next sendCommand uses for the "dt" and "vn.dt" commands.
		activity.orderId = orderId;
	}

	public static void runCommand(WebActivity activity, String cmd) {
		activity.sendCommand(cmd);
	}

	public static void relayRequest(WebActivity activity, String cmd, ObjectValue param) {
		activity.sendRequest(cmd, param);
	}

	public static void clearBusy(WebActivity activity) {
		// Releases the one-request guard without a response arriving and leaves the action-bar
		// spinner as it is.
		activity.busy = false;
	}

	public static void clearWebViewFrom(WebActivity activity) {
		activity.clearWebView();
	}

	public static void setViewStateFrom(WebActivity activity, LoadState viewState) {
		activity.setViewState(viewState);
	}

	public static StringBuilder getHtmlBuilder(WebActivity activity) {
		return activity.htmlBuilder;
	}

	public static int getFontSize(WebActivity activity) {
		return activity.fontSize;
	}

	public static void setFontSize(WebActivity activity, int fontSize) {
		// Takes effect only on the next StringUtils.buildHtml call; it does not redraw the page.
		activity.fontSize = fontSize;
	}

	public static boolean isWrapText(WebActivity activity) {
		return activity.wrapText;
	}

	public static void setWrapText(WebActivity activity, boolean wrapText) {
		// Like setFontSize, this applies only when the page is next built.
		activity.wrapText = wrapText;
	}

	/**
	 * oneItem is the full-screen state of the reader (WebPlaybackToggleListener).
	 */
	public static boolean isOneItem(WebActivity activity) {
		return activity.oneItem;
	}

	public static void setOneItem(WebActivity activity, boolean oneItem) {
		// Only stores the flag; nothing in this class reads it except isOneItem.
		activity.oneItem = oneItem;
	}

	public static int getCategoryId(WebActivity activity) {
		return activity.categoryId;
	}

	public static int getChannelId(WebActivity activity) {
		return activity.channelId;
	}
}
