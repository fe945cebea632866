/*
 * Shows one article in a WebView, switching between progress, empty and web views as a request
 * moves through loading, loaded or empty. On resume it registers with AppConstants.defaultStore
 * under a command key and sends one request. Replies reach onMessage and pass through
 * ArticleHandler to handleResponse, which stores the HTML in htmlBuilder so the font-size and
 * image toggle listeners can re-render it without a new request. The command key must be built in
 * onActivityCreated before onResume registers it, and loading blocks a second request while one is
 * outstanding.
 */
package unnamed;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class ArticleFragment extends BaseNewsFragment {

    /**
     * Request name plus "." and the item id, with a per-instance suffix for some prefixes; it is
     * both the name passed to RequestFactory and the key replies are matched on.
     */
    String command;
    SherlockFragmentActivity activity;
    String title;
    boolean loading = false;
    WebView webView;
    TextView emptyView;
    ProgressBar progressBar;
    LinearLayout toolbar;
    private View rootView;
    private Bundle arguments;
    private boolean showOnStart = true;
    boolean showImages = true;
    boolean fullscreen = false;
    /**
     * Only a successful reply clears this, so each resume retries after an error reply or a send
     * that never went out.
     */
    boolean needsLoad = true;
    private String itemId;
    private String suffix;
    private final int minFontSize = 12;
    private final int maxFontSize = 18;
    /**
     * Current text size; FontSizeClickListener cycles it through 12, 14, 16 and 18.
     */
    int fontSize = 12;
    /**
     * Last rendered article HTML (title plus body), kept so the toolbar listeners can re-render
     * it; null until the first successful reply.
     */
    StringBuilder htmlBuilder;
    private final UiHandler handler = new ArticleHandler(this);

    private final View.OnClickListener retryListener = new ArticleRetryClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article, container, false);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        toolbar = (LinearLayout) rootView.findViewById(R.id.toolbar);
        // Before API 14 the toolbar's tiled background is built in code with REPEAT on both axes.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            BitmapDrawable tileBackgroud = (BitmapDrawable) getResources()
                    .getDrawable(R.drawable.bg_drawable_tiled);
            tileBackgroud.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            toolbar.setBackgroundDrawable(tileBackgroud);
        }
        ImageView firstHiddenButton = (ImageView) rootView.findViewById(R.id.toolbar_button1);
        ImageView secondHiddenButton = (ImageView) rootView.findViewById(R.id.toolbar_button2);
        // INVISIBLE rather than GONE, so the two buttons still take up their space in the toolbar
        // row.
        firstHiddenButton.setVisibility(View.INVISIBLE);
        secondHiddenButton.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFields();
        activity = (SherlockFragmentActivity) getActivity();
        arguments = getArguments();
        // Without arguments or an activity, command stays null and the toolbar keeps its inflated
        // state with no listeners attached.
        if (arguments != null && activity != null) {
            command = arguments.getString("cmd");
            itemId = arguments.getString("id");
            // Example: cmd "dt.ns" and id "42" give "dt.ns.42".
            command += "."+itemId;
            title = arguments.getString("tl");
            showOnStart = arguments.getBoolean("stt", true);
            String channelId = arguments.getString("cid");
            // For channel "129" only itemId gains the channel, e.g. "42.129"; command was already
            // built from the plain id.
            if(!StringUtils.isEmpty(channelId) && channelId.equals("129")) {
                itemId = itemId+"."+channelId;
            }
            // These prefixes get a per-instance suffix, so two fragments open on the same item
            // register and match replies under different keys.
            if(command.startsWith("dt.ns") || command.startsWith("dt.rel") ||
                command.startsWith("vn.dt")) {
                // append the part after the last ':' of the fragment's identifier (support-v4 keeps
                // mWho to itself, so the instance's identity stands for it)
                String pathInfo = "fragment:" + System.identityHashCode(this);
                // Holds the index of the last ':' found; for "fragment:12345" the loop ends with
                // index 8, suffix becomes "12345", and "dt.ns.42" turns into "dt.ns.4212345" with
                // no separator.
                int lastSep = 0;
                int idx = pathInfo.indexOf(":");
                while (idx > 0) {
                    lastSep = idx;
                    idx = pathInfo.indexOf(":", idx + 1);
                }
                if (lastSep > 0) {
                    suffix = pathInfo.substring(lastSep + 1);
                }
                command += suffix;
            }

            ImageView fontsizeButton = null;
            ImageView imageToggleButton = null;
            ImageView toggleActionButton = null;
            toolbar.setVisibility(View.VISIBLE);
            fontsizeButton = (ImageView) rootView.findViewById(R.id.action_font_size);
            imageToggleButton = (ImageView) rootView.findViewById(R.id.action_image);
            toggleActionButton = (ImageView) rootView.findViewById(R.id.action_toggle_action);
            fontsizeButton.setOnClickListener(new FontSizeClickListener(this));
            imageToggleButton.setOnClickListener(new ToggleImagesClickListener(this));
            toggleActionButton.setOnClickListener(new ToggleActionClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the load so the reply to the request sent next can be matched; onPause
        // removes the same key.
        AppConstants.defaultStore.addMessageHandler(command, this);
        // Loads only when the "stt" argument allowed it and no successful reply has been shown
        // yet.
        if (showOnStart) {
            if (needsLoad) {
                startLoad(command);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler(command);
        // A reply arriving while paused is dropped, so no request is in flight any more.
        loading = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showState(LoadState state) {
        // Each state leaves exactly one of the web view, empty view and progress bar visible; the
        // empty view also serves as a retry button.
        if (LoadState.Loading.equals(state)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (LoadState.Loaded.equals(state)) {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (LoadState.Empty.equals(state)) {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(retryListener);
        }
    }

    void startLoad(String command) {
        // When offline, the dialog appears once per process through the static
        // MyApplication.dialogShown flag, and only that call switches to the empty state; later
        // offline calls leave the views unchanged.
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity,
                        getString(R.string.info), getString(R.string.connection_down),
                        getString(R.string.ok));
                showState(LoadState.Empty);
            }
            return;
        }

        // A request is already out; the retry listener and onPause clear this flag.
        if (loading) {
            return;
        }
        TaggedMessage msg = null;
        // command here already includes the id and any suffix, so it starts with the same prefixes
        // checked in onActivityCreated.
        if (command.startsWith("dt.rel") || command.startsWith("dt.ns")) {
            msg = RequestFactory.create(command,
                    ObjectValue.builder(1).put("id", itemId).build());
        } else if (command.startsWith("vn.dt")) {
            // If itemId is not a plain long, the exception is swallowed, msg stays null and
            // nothing is sent.
            try {
                msg = RequestFactory.create(command,
                        ObjectValue.builder(1).put("id", Long.parseLong(itemId)).build());
            } catch (Exception ex) {
            }
        }

        // loading is set only when a request actually goes out, so a command matching no prefix
        // leaves the fragment idle.
        if (msg != null) {
            loading = true;
            showState(LoadState.Loading);
            AppConstants.defaultStore.send(msg);
        }
    }

    void handleResponse(ObjectValue obj) {
        // Cleared first, so a retry is possible whatever the reply contains.
        loading = false;
        // An "ec" key marks an error reply; "em" carries its text, with a generic string used when
        // that text is blank.
        if (obj.containsKey("ec")) {
            String em = obj.getString("em");
            if (StringUtils.isEmpty(em)) {
                em = getString(R.string.request_failed);
            }
            DialogUtils.showToast(activity, em);
            showState(LoadState.Empty);
        } else {
            htmlBuilder = new StringBuilder();
            String body = obj.getString("bd");
            if (!StringUtils.isEmpty(title)) {
                // A non-empty title is prefixed in bold with a line break, e.g.
                // "<strong>T</strong><br/>" followed by the body.
                htmlBuilder.append("<strong>" + title + "</strong><br/>");
            }
            htmlBuilder.append(body);
            // The page is built with MainActivity.maxSize, the current fontSize and showImages;
            // the toggle listeners repeat this same call on htmlBuilder.
            webView.loadDataWithBaseURL(null,
                    StringUtils.buildHtml(
                            htmlBuilder.toString(), MainActivity.maxSize, fontSize, showImages),
                    "text/html", "utf-8", null);
            needsLoad = false;
            showState(LoadState.Loaded);
        }
    }

    @Override
    public void onMessage(Message2 msg) {
        super.onMessage(msg);
        String ctx = msg.getText();
        // Only replies whose text equals this instance's command are handled; what 0 is the code
        // ArticleHandler accepts, and queuing through handler moves the work into its
        // handleMessage.
        if (command.equals(ctx)) {
            Message m = new Message();
            m.what = 0;
            m.obj = msg;
            handler.sendMessage(m);
        }
    }

}
