/*
 * Fetches one item for a fixed set of commands and shows it in a WebView, switching between
 * progress, empty and loaded views. On resume it registers with AppConstants.defaultStore under
 * its command and sends a request. Replies pass through onMessage and ContentHandler to
 * handleResponse, which renders a text body, an account summary, or, for fb.clp, a tap-to-play
 * prompt on the empty view. Unlike the article screen, the command is used as given, with no id or
 * per-instance suffix appended.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public class WebContentFragment extends BaseNewsFragment {

    TextView emptyView;
    ProgressBar progressBar;
    WebView webView;
    /**
     * Request name from the "cmd" argument; it picks both the request shape in startLoad and the
     * rendering branch in handleResponse.
     */
    String command = "";
    SherlockFragmentActivity activity;
    boolean loading = false;
    /**
     * Every reply clears this, error replies included, except that acc.inf sets it again so
     * account data reloads on each resume.
     */
    boolean shouldLoad = true;
    private Bundle arguments;
    private View rootView;
    private String itemId = "";

    private final UiHandler handler = new ContentHandler(this);

    private final View.OnClickListener retryListener = new RetryClickListener12(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_content, container, false);
        webView = (WebView) rootView.findViewById(R.id.content_web_view);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SherlockFragmentActivity) getActivity();
        arguments = getArguments();
        // Both arguments are read before onResume, which needs command to register and load.
        command = arguments.getString("cmd");
        itemId = arguments.getString("id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered before the load so the reply to the request sent next is matched; onPause
        // removes the same key.
        AppConstants.defaultStore.addMessageHandler(command, this);
        if (shouldLoad) {
            startLoad(command);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler(command);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showState(LoadState state) {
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
            // Text and listener are reset here because the fb.clp branch reuses emptyView as a
            // launch prompt with its own listener.
            emptyView.setText(R.string.no_data);
            emptyView.setOnClickListener(retryListener);
        }
    }

    void startLoad(String command) {
        // When offline, the connection dialog appears once per process through
        // MyApplication.dialogShown, and the views are left as they are.
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(activity,
                        getString(R.string.info), getString(R.string.connection_down),
                        getString(R.string.ok));
            }
            return;
        }

        // A request is already out; RetryClickListener12 clears this flag before retrying.
        if (loading) {
            return;
        }
        TaggedMessage msg = null;
        // dt.ykcg and dt.tp send the id as a long, fb.clp sends it as an int, and acc.inf sends no
        // body; an id that fails to parse, or any other command, leaves msg null and nothing is
        // sent.
        if ("dt.ykcg".equals(command) ||
                "dt.tp".equals(command)) {
            try {
                msg = RequestFactory.create(command,
                        ObjectValue.builder(1).put("id", Long.parseLong(itemId)).build());
            } catch (Exception ex) {
            }
        } else if ("fb.clp".equals(command)) {
            try {
                msg = RequestFactory.create(command,
                        ObjectValue.builder(1).put("id", Integer.parseInt(itemId)).build());
            } catch (Exception ex) {
            }
        } else if ("acc.inf".equals(command)) {
            msg = RequestFactory.create("acc.inf", null);
        }

        if (msg != null) {
            loading = true;
            showState(LoadState.Loading);
            AppConstants.defaultStore.send(msg);
        }
    }

    void handleResponse(ObjectValue obj) {
        loading = false;
        shouldLoad = false;
        // An "ec" key marks an error; "em" is shown as a toast, with a generic string used when it
        // is blank.
        if (obj.containsKey("ec")) {
            String em = obj.getString("em");
            if (StringUtils.isEmpty(em)) {
                em = getString(R.string.request_failed);
            }
            DialogUtils.showToast(activity.getApplicationContext(), em);
            showState(LoadState.Empty);
        } else {
            if (command.equals("fb.clp")) {
                // An empty "dl" link means there is nothing to play.
                if (StringUtils.isEmpty(obj.getString("dl"))) {
                    showState(LoadState.Empty);
                } else {
                    BannerItem item = new BannerItem();
                    item.type = 0;
                    item.downloadLink = obj.getString("dl");
                    item.openLink = obj.getString("ol");

                    // In place of the web view, the empty view becomes a launch button that opens
                    // the video from "dl".
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.launch_video);
                    emptyView.setOnClickListener(new VideoLaunchClickListener(this, item));
                }
            } else if ("acc.inf".equals(command)) {
                // Set again so the account summary is fetched on every resume.
                shouldLoad = true;
                String html = null;
                PaymentInfo pi = ResponseMapper.parseTransaction(obj);
                if (pi != null) {
                    // A "POST" account shows one line built from mainAccount and msisdn; any other
                    // type shows eight lines separated by blank lines.
                    if (pi.accountType.equals("POST")) {
                        html = String.format(getString(R.string.fmt_transaction2),
                                pi.mainAccount, pi.msisdn);
                    } else {
                        html = "";
                        html += String.format(getString(R.string.fmt_transaction3), pi.promotion2) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction4), pi.accountType) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction5), pi.msisdn) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction6), pi.dataAccount) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction7), pi.promotion) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction8), pi.expiry) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction9), pi.promotion1) + "<br/><br/>";
                        html += String.format(getString(R.string.fmt_transaction10), pi.mainAccount);
                    }
                    // Rendered at a fixed size of 14 with images on, the same as the plain body
                    // below.
                    webView.loadDataWithBaseURL(null,
                            StringUtils.buildHtml(
                                    html, MainActivity.maxSize, 14, true),
                            "text/html", "utf-8", null);
                    showState(LoadState.Loaded);
                } else {
                    // A null result from parseTransaction is shown as the empty state.
                    showState(LoadState.Empty);
                }
            } else {
                String body = obj.getString("bd");
                if (!StringUtils.isEmpty(body)) {
                    // Newlines become line breaks, e.g. "a\nb" turns into "a<br/>b"; an empty or
                    // null body is passed on unchanged.
                    body = body.replace("\n", "<br/>");
                }
                webView.loadDataWithBaseURL(null,
                        StringUtils.buildHtml(
                                body, MainActivity.maxSize, 14, true),
                        "text/html", "utf-8", null);
                showState(LoadState.Loaded);
            }
        }
    }

    @Override
    public void onMessage(Message2 msg) {
        super.onMessage(msg);
        // Replies are forwarded only while the inherited active flag is set and the reply text
        // equals command; what 0 is the code ContentHandler accepts.
        if (active) {
            String ctx = msg.getText();
            if (command.equals(ctx)) {
                Message m = new Message();
                m.what = 0;
                m.obj = msg;
                handler.sendMessage(m);
            }
        }
    }

}
