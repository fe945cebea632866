/*
 * Shows one ebook's details and lets the user buy or subscribe to it. onCreate reads the book and
 * a type code from the launch intent and fills the title, author and cover. onResume registers for
 * "eb.buy", "eb.dt" and "sub.eb" replies and asks once for the details, and onMessage queues
 * matching replies on the UI handler. handleResponse takes a command name with its parameters and
 * updates the price, the HTML description, the buy store and downloads. The requesting flag is
 * shared by sendRequest, startRequest, handleResponse and onPause, and the two stores are open
 * only between onResume and onPause.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.EbookDetailHandler;
import unnamed.EbookBuyClickListener;
import unnamed.UiHandler;
import unnamed.EbookFavoriteDao;
import unnamed.EbookBuyDao;
import unnamed.ContactItem;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import unnamed.FileNameUtil;

public class EbookDetailActivity extends NattyActivity {

    private WebView webView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private ImageView coverImage;
    private TextView priceText;
    private Button buyButton;
    private ContactItem book;
    private EbookFavoriteDao libraryStore;
    private EbookBuyDao readingSession;
    /**
     * Launch extra "ty"; onCreateOptionsMenu offers the save item only when it is set and is
     * neither "eb.fvr" nor "eb.br".
     */
    private String type;
    /**
     * Lets only one request be in flight at a time. handleResponse clears it at the start of every
     * reply, and onPause clears it since replies then stop arriving.
     */
    private boolean requesting = false;
    public boolean loaded = false;
    /**
     * -1 means not yet known: updatePriceView then shows no price and the buy label. It is set
     * from "pr" on a detail reply, and to 0 after a buy or a subscription.
     */
    private int price = -1;
    /**
     * Makes the detail request go out only on the first resume, or after onPause dropped a reply,
     * not on every return to the screen.
     */
    private boolean firstResume = true;
    /**
     * onMessage does not act on replies itself; it wraps each one in a Message with what 0 and
     * queues it here.
     */
    private final UiHandler handler = new EbookDetailHandler (this);

    /**
     * Static accessors give code outside the class read access to private state.
     */
    public static boolean isRequesting (EbookDetailActivity p) {return p.requesting;}
    public static ContactItem getBook (EbookDetailActivity p) {return p.book;}
    public static int getPrice (EbookDetailActivity p) {return p.price;}
    public static String getType (EbookDetailActivity p) {return p.type;}

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The progress feature has to be requested before the content view is set, or the
        // action-bar spinner toggled later has nothing to show.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_detail_activity);
        setTitle(R.string.eb_detail); 

        // The loader is the shared one from MyApplication. The options show a placeholder while
        // loading and separate drawables for an empty URI and a failure, cache in memory and on
        // disk, and honour EXIF orientation. RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        this.imageLoader = MyApplication.imageLoader;
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.showImageOnLoading(R.drawable.default_center_cover);
        build.showImageForEmptyUri(R.drawable.desc_broken_large);
        build.showImageOnFail(R.drawable.desc_failed_large);
        build.cacheInMemory(true);
        build.cacheOnDisk(true);
        build.considerExifParams(true);
        this.imageOptions = build.bitmapConfig(Bitmap.Config.RGB_565).build();
        this.coverImage = (ImageView)findViewById(R.id.ebook_detail_cover);
        TextView titleText = (TextView)findViewById(R.id.ebook_detail_title);
        TextView authorText = (TextView)findViewById(R.id.ebook_detail_author);
        this.priceText = (TextView)findViewById(R.id.ebook_detail_price);
        this.buyButton = (Button)findViewById(R.id.ebook_detail_buy);
        this.webView = (WebView)findViewById(R.id.ebook_detail_brief);

        Intent launchIntent = getIntent();
        // The book arrives as a serializable extra "id". When it is missing, the title, author and
        // cover stay blank and the buy button gets no listener.
        this.book = (ContactItem)launchIntent.getSerializableExtra("id");
        this.type = launchIntent.getStringExtra("ty");
        this.libraryStore = new EbookFavoriteDao(this);
        this.readingSession = new EbookBuyDao(this);
        
        if (this.book != null) {
            titleText.setText(this.book.title);
            // Builds the author line as the localized label, then ": ", then authorName.
            authorText.setText(new StringBuilder(String.valueOf(
                    getString(R.string.eb_author))).append(": ").append(this.book.authorName).toString());
            this.imageLoader.displayImage(this.book.avatarUrl, this.coverImage, this.imageOptions);
            this.buyButton.setOnClickListener(new EbookBuyClickListener(this));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu (Menu menu) {
        boolean shown;
        // Returning false keeps the menu from showing. Action flag 5 is SHOW_AS_ACTION_IF_ROOM
        // with SHOW_AS_ACTION_WITH_TEXT.
        if (this.type != null && !this.type.equals("eb.fvr") && !this.type.equals("eb.br")) {
            shown = true;
            menu.add(0, R.id.menuItem_save, 0, this.getString(R.string.eb_library))
                    .setIcon(R.drawable.ic_action_save).setShowAsAction(5);
        } else {
            shown = false;
        }

        return shown;
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
        case R.id.menuItem_save:
            // Inserts the book into the favourite store only when it is not already there. Both
            // paths show the same saved toast, so a repeated save looks like a first one.
            if(this.book != null) {
                if(!this.libraryStore.contains(this.book)) {
                    this.libraryStore.insert(this.book);
                    DialogUtils.showToast(this.getApplicationContext(), this.getString(R.string.eb_saved));
                } else {
                    DialogUtils.showToast(this.getApplicationContext(), this.getString(R.string.eb_saved));
                }
            } else {
                DialogUtils.showToast(this.getApplicationContext(), this.getString(R.string.srv_error_request));
            }
        // The save case also reaches this return, so every item is reported as handled.
        default:
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so replies reach this activity only while it is
        // in front.
        this.connection.addMessageHandler("eb.buy", this);
        this.connection.addMessageHandler("eb.dt", this);
        this.connection.addMessageHandler("sub.eb", this);
        // Redraws from the stored price on each resume, so a price learned earlier shows again at
        // once.
        this.updatePriceView(this.price);
        if (this.readingSession != null) {
            this.readingSession.open();
        }
        if (this.libraryStore != null) {
            this.libraryStore.open();
        }
        // The detail request carries only the book id, e.g. {"id": 42}.
        if (this.firstResume) {
            this.firstResume = false;
            this.sendRequest("eb.dt", ObjectValue.builder(1).put("id", this.book.id)
                    .build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.connection.removeMessageHandler("eb.buy");
        this.connection.removeMessageHandler("eb.dt");
        this.connection.removeMessageHandler("sub.eb");
        // A reply arriving while paused is dropped: stop waiting for it, and ask for the details
        // again on resume.
        if (this.requesting) {
            this.requesting = false;
            this.firstResume = true;
            this.setSupportProgressBarIndeterminateVisibility(false);
        }
        if (this.readingSession != null) {
            this.readingSession.close();
        }
        if (this.libraryStore != null) {
            this.libraryStore.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onMessage (Message2 received) {
        // Matches by prefix, so any text beginning with one of the three command names is
        // forwarded and everything else is dropped.
        if (received.getText().startsWith("eb.dt") || received.getText().startsWith("eb.buy") || received.getText().startsWith("sub.eb")) {
            Message message = new Message();
            message.what = 0;
            message.obj = received;
            this.handler.sendMessage(message);
        }

    }

    /**
     * Same gate as sendRequest, but it sends cmd with no parameters. When offline, the no-network
     * dialog appears only if MyApplication.dialogShown is still false, and this code sets it
     * without clearing it. While a request is pending, the call is silently ignored.
     */
    public static void startRequest (EbookDetailActivity p, String cmd) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(p, p.getString(R.string.dialog_alert_title),
                        p.getString(R.string.msg_no_network), p
                                .getString(R.string.dialog_alert_ok));
            }
        } else if (!p.requesting) {
            TaggedMessage request = RequestFactory.create(cmd, null);
            // RequestFactory can return null; then nothing is sent and requesting stays false, so
            // a later call can still go through.
            if (request != null) {
                p.requesting = true;
                p.setSupportProgressBarIndeterminateVisibility(true);
                p.connection.send(request);
            }
        }
    }

    /**
     * Gives outside code a way into the private sendRequest.
     */
    public static void dispatchRequest (EbookDetailActivity p, String cmd, ObjectValue params) {
        p.sendRequest(cmd, params);
    }

    private void sendRequest (String cmd, ObjectValue params) {
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(this, this.getString(R.string.dialog_alert_title),
                        this.getString(R.string.msg_no_network),
                        this.getString(R.string.dialog_alert_ok));
            }
        } else if (!this.requesting) {
            TaggedMessage request = RequestFactory.create(cmd, params);
            if (request != null) {
                this.requesting = true;
                this.setSupportProgressBarIndeterminateVisibility(true);
                this.connection.send(request);
            }
        }

    }

    /**
     * Clears requesting and the spinner before looking at the reply, so every branch, errors
     * included, lets the next request through.
     */
    public static void handleResponse (EbookDetailActivity p, String msg, ObjectValue params) {
        p.requesting = false;
        p.setSupportProgressBarIndeterminateVisibility(false);
        if (msg.equals("eb.dt")) {
            // A reply counts as success when params exist and carry no "ec" key. The description
            // is HTML built from "ldc" with MainActivity.maxSize, 14 and true, and it is loaded
            // with a null base URL.
            if (params != null && !params.containsKey("ec")) {
                p.price = params.getInt("pr");
                p.updatePriceView(p.price);
                p.webView.loadDataWithBaseURL(null, StringUtils.buildHtml(params.getString("ldc"), MainActivity.maxSize, 14, true), "text/html", "utf-8", null);
            } else {
                // The "em" text is shown when present; an empty one falls back to the generic
                // request error.
                String errorMessage = params.getString("em");
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = p.getString(R.string.srv_error_request);
                }

                DialogUtils.showToast(p.getApplicationContext(), errorMessage);
            }
        } else if (msg.equals("eb.buy")) {
            if (params != null && !params.containsKey("ec")) {
                // A successful buy records the book in the buy store once, then sets the price to
                // 0 so the button reads as a free download.
                if (p.book != null && !p.readingSession.contains(p.book)) {
                    p.readingSession.insert(p.book);
                }

                String resultUrl = params.getString("rs");
                p.price = 0;
                p.updatePriceView(p.price);
                // Only an "rs" value that starts with "http" starts the download service. The file
                // name is FileNameUtil.toFileName(title) plus ".pdf", and the book id is narrowed
                // to int for the intent.
                if (!StringUtils.isEmpty(resultUrl) && resultUrl.startsWith("http")) {
                    try {
                        DialogUtils.showToast(p.getApplicationContext(), p.getString(R.string.eb_downloading));
                        p.startService(StringUtils.createDownloadIntent(p.getApplicationContext(), (int)p.book.id, p.book.title, new StringBuilder(String.valueOf(FileNameUtil.toFileName(p.book.title)))
                            .append(".pdf").toString(), resultUrl));
                    } catch (Exception ex) {
                        DialogUtils.showToast(p.getApplicationContext(), p.getString(R.string.srv_error_request));
                    }
                } else {
                    DialogUtils.showToast(p.getApplicationContext(), p.getString(R.string.srv_error_request));
                }
            } else {
                String checkVal = params.getString("em");
                if (StringUtils.isEmpty(checkVal)) {
                    checkVal = p.getString(R.string.srv_error_request);
                }
                DialogUtils.showToast(p.getApplicationContext(), checkVal);
            }
        } else if (msg.equals("sub.eb")) {
            // Unlike the other two replies, "ec" is an error here only when it is nonzero, so
            // "ec": 0 counts as success.
            if (params == null || params.containsKey("ec") && params.getInt("ec") != 0) {
                String checkVal = params.getString("em");
                if (StringUtils.isEmpty(checkVal)) {
                    checkVal = p.getString(R.string.srv_error_request);
                }
                DialogUtils.showToast(p.getApplicationContext(), checkVal);
            } else {
                DialogUtils.showToast(p.getApplicationContext(), p.getString(R.string.eb_subscribed));
                p.price = 0;
                p.updatePriceView(p.price);
                // On success this sends "eb.buy" for the same book straight away. That works
                // because requesting was cleared at the top of this method.
                p.sendRequest("eb.buy", ObjectValue.builder(1).put("id", p.book.id).build());
            }
        }
    }

    /**
     * Three cases: -1 shows no price and "buy", 0 shows the free text and "free download", and any
     * other value, e.g. 25, formats eb_active_price with 25 and shows "buy".
     */
    private void updatePriceView (int price) {
        if (price == -1) {
            this.priceText.setText("");
            this.buyButton.setText(R.string.eb_buy);
        } else if (price == 0) {
            this.priceText.setText(R.string.eb_free);
            this.buyButton.setText(R.string.eb_free_download);
        } else {
            this.priceText.setText(String.format(this.getString(R.string.eb_active_price), Integer.valueOf(price)));
            this.buyButton.setText(R.string.eb_buy);
        }

    }

}
