/*
 * Shows a server page inside a WebView with a title label, a back button and an info button, and
 * returns to the activity class passed in the intent when there is no page history left or when an
 * error dialog is closed. Links using the app's custom scheme are stopped and handed to
 * TransitionDispatcher. The dispatcher reports back through onPreNetworkAccess and onDispatcherEnd
 * to show progress and switch to the activity it resolved. Page titles come from a tab-separated
 * asset matched by URL prefix, falling back to the page's own title. Two flags mark transitions
 * started by the activity itself, so onUserLeaveHint can tell them apart from the user leaving the
 * app.
 */
package jp.co.synenex.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import jp.co.synenex.game.app.MyFragmentActivity;
import jp.co.synenex.game.app.TransitionDispatcher;
import jp.co.synenex.game.app.TransitionDispatcher.OnDispatcherListener;
import jp.co.synenex.game.gcdongle.GCAudioThread;

import unnamed.AppConstants;
import unnamed.DialogBuilder;
import unnamed.DialogCallback;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * ログイン手続き等を、webviewをサーバから取得して表示するだけの画面を表示する Activity
 *
 */

public class WebViewContainerActivity extends MyFragmentActivity implements OnDispatcherListener {

    /**
     * Holds the URL that onCreate passes through AppConstants.serverUrl before loading it.
     */
    public static final String INTENT_KEY_OPEN_URL = "intent_key_open_url";
    /**
     * Holds the Class to return to; onCreate throws a RuntimeException if this extra is absent.
     */
    public static final String INTENT_KEY_BACK_ACTIVITY = "intent_key_back_activity";

    /**
     * Passed to onReceivedWebViewError: only ERROR_TYPE_NETWORK_CONNECTION selects the
     * network-unavailable texts, and any other value gets the connection-error texts.
     */
    private static final int ERROR_TYPE_COMMON = 0;
    private static final int ERROR_TYPE_NETWORK_CONNECTION = 1;

    // ログイン情報URL
    public static final String URL_LOGIN_INFO = "http://game.service.example/app/info/info01.html";

    // パスワードを忘れた場合URL
    public static final String URL_FORGET_PASSWORD = "https://m.service.example/member/inquiry/pass_show";

    // Webidを持っていない場合URL
    public static final String URL_REGISTER_WEB_ID = "https://m.service.example/member/regist/InputAp?gid=game";

    // 認証情報一覧
    public static final String URL_AUTH_INFO_LIST = "http://game.service.example/app/info/info_list.html";

    // ログイン利用時での、管理者設定画面
    public static final String URL_ADMIN_SETTING = "https://m.service.example/opfree/spmod/admin_setting.php";

    // ゲームサービスについて
    public static final String URL_ABOUT_HIKARI_TV_GAME = "http://game.service.example/app/info/about_apli.html";

    // ヘルプ
    public static final String URL_HELP = "http://game.service.example/app/help/game_help.html";

    // サービス利用規約
    public static final String URL_SERVICE_POLICY = "http://game.service.example/app/term/game_service_kiyaku.html";

    // 特定商取引法に基づく表示
    public static final String URL_SPECIFIED_COMMERCIAL_TRANSACTION_ACT = "http://game.service.example/app/term/game_service_tokusyoho.html";

    // ログイン入力画面
    static final String URL_LOGIN_ENTRY_INPUT = "https://testm.service.example/opfree/spmod/login_entry_input.php";

    // お問い合わせ
    public static final String URL_INQUIRY = "https://app.service.example/service/reserve/music_inquire/a/";

    // プライバシーポリシー
    public static final String URL_PRIVACY_POLICY = "https://m.service.example/msonly/privacy_ma.html";

    // 画面部品
    WebView webView;
    /**
     * Written by initViews and read by MyWebViewClient, which updates the title text and the info
     * button's visibility after each page load.
     */
    TextView titleLabelText;
    Button infoButton;

    // 戻り先のActivityのクラス
    private Class backActivity;

    // バックボタンでactivityの復帰を実施
    private boolean transitToBackActivity;

    // dispatcherによるActivity変更を実施
    private boolean transitToDispatcherActivity;

    /**
     * Latch so that only the first error shows a dialog; it is never reset, so later errors in the
     * same instance are ignored.
     */
    boolean occurredWebViewError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_view_container);
        // Must run before the load or the error path, because both use webView and titleLabelText,
        // which are assigned here.
        initViews();
        if (NetworkUtils.isNetworkAvailable()) {
            String url = getIntent().getStringExtra(INTENT_KEY_OPEN_URL);
            webView.loadUrl(AppConstants.serverUrl(url));
        } else {
            // Without a network nothing is loaded, and the dialog's button or cancel leads to
            // backActivity.
            onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
        }
        // This is read after the load or dialog has started, so a missing extra throws only after
        // that work has begun.
        this.backActivity = (Class) getIntent().getSerializableExtra(INTENT_KEY_BACK_ACTIVITY);
        if (backActivity == null) {
            throw new RuntimeException("notfound INTENT_KEY_BACK_ACTIVITY");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared audio thread is paused and resumed together with this activity's visibility.
        GCAudioThread.getInstance().audioPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCAudioThread.getInstance().audioResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup parent = (ViewGroup) findViewById(R.id.root);
        // Teardown stops loading, detaches the view from R.id.root, clears children and history,
        // then destroys it; nulling the field makes a repeated pass skip this block.
        if (webView != null) {
            webView.stopLoading();
            if (this != null) {
                unregisterForContextMenu(webView);
            }
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPressBackKey() {
        // The hardware back key follows the same path as the on-screen back button.
        onBackButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleLabelText = (TextView) findViewById(R.id.title_label_view);
        // The title stays blank until onPageFinished sets it.
        titleLabelText.setText(R.string.empty_string);

        infoButton = (Button) findViewById(R.id.btn_auth_info_list);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This loads into the same WebView, so onBackButton can return to the previous
                // page through its history.
                webView.loadUrl(AppConstants.serverUrl(URL_AUTH_INFO_LIST));
            }
        });

        Button cancel = (Button) findViewById(R.id.btn_left);
        cancel.setText(R.string.button_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackButton();
            }
        });

        webView = (WebView) findViewById(R.id.web);
        // The client keeps a reference to this activity so it can call back into it on navigation,
        // page-finish and error events.
        webView.setWebViewClient(new MyWebViewClient(this));
        WebSettings webViewSetting = webView.getSettings();

        webViewSetting.setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setVerticalScrollBarEnabled(false);

        // Returning true marks the long press as handled, so the WebView's own long-press
        // behaviour does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * This walks the WebView history first and leaves the screen only when there is nothing to go
     * back to.
     */
    final void onBackButton() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backActivity();
        }
    }

    final void backActivity() {
        // The flag is set before transition, because startActivity also triggers onUserLeaveHint,
        // which must not treat this as the user leaving the app.
        transitToBackActivity = true;
        transition(new Intent(getApplicationContext(), backActivity));
    }

    final void onReceivedWebViewError(int errorType) {
        if (!occurredWebViewError) {
            occurredWebViewError = true;
            // The page and title are hidden so nothing is shown behind the dialog; both clicking
            // and cancelling the dialog return through backActivity.
            webView.setVisibility(View.INVISIBLE);
            titleLabelText.setVisibility(View.INVISIBLE);
            DialogBuilder builder = new DialogBuilder();
            if (errorType == ERROR_TYPE_NETWORK_CONNECTION) {
                builder.titleId = R.string.network_unavailable_error_title;
                builder.messageId = R.string.network_unavailable_error_message;
            } else {
                // WebViewエラーなのでネットワーク接続が利用可であれば通信エラーダイアログの表示文言に変更する
                builder.titleId = R.string.network_connection_error_title;
                builder.messageId = R.string.network_connection_error_message;
            }
            builder.positiveTextId = R.string.ok;
            builder.callback = new DialogCallback() {
                @Override public void onDialogClicked(String tag, Bundle bundle, int whichButton, boolean checked) {
                    backActivity();
                }

                @Override public void onDialogCancelled(String tag, Bundle bundle) {
                    backActivity();
                }
            };
            builder.build().show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * TransitionDispatcher calls this before its network access; the progress dialog is dismissed
     * in onDispatcherEnd.
     */
    @Override public void onPreNetworkAccess() {
        showProgressDialog();
    }

    @Override public void onDispatcherEnd(Intent intent) {
        dismissProgressDialog();
        // A null intent means the dispatch resolved no destination: an error dialog with no
        // callback is shown and the user stays on this screen.
        if (intent == null) {
            DialogBuilder builder = new DialogBuilder();
            builder.titleId = R.string.network_connection_error_title;
            builder.messageId = R.string.network_connection_error_message;
            builder.positiveTextId = R.string.ok;
            builder.build().show(getSupportFragmentManager(), "dialog");
        } else {
            transitToDispatcherActivity = true;
            transition(intent);
        }
    }

    private void transition(Intent intent) {
        // finish follows startActivity so this screen is not left on the back stack.
        startActivity(intent);
        finish();
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A transition started here reaches this method too, so the flags mark it as intentional;
        // they are reset and nothing else happens.
        if (transitToBackActivity || transitToDispatcherActivity) {
            this.transitToBackActivity = false;
            this.transitToDispatcherActivity = false;
            return;
        }
        // Only when this screen was opened from one of the two preference screens do both
        // stop-session broadcasts go out before moving to ModeSelectActivity.
        if (backActivity.equals(StreamingModePreferenceActivity.class) || backActivity.equals(ControllerModePreferenceActivity.class)) {
            // ストリーミング or コントローラの設定画面から来た状態でアプリを離れたら、セッションを停止してモード選択へ戻る
            String[] stopSessionCommands = {"jp.co.plala.game.stopControllerSession", "jp.co.sqex.game.ff13.stopStreamingSession"};
            for (String command : stopSessionCommands) {
                sendBroadcast(new Intent(command));
            }
            this.transition(new Intent(getApplicationContext(), ModeSelectActivity.class));
        }
    }

    /**
     * WebView に設定する WebViewClient クラス. URL をフックしてアプリ用 scheme を処理する.
     *
     */

    public static class MyWebViewClient extends WebViewClient {

        // アプリ内遷移URLを判定するための独自schemeを指定
        private static final String APPLICATION_SCHEME = "cloudgame://";

        /**
         * Used to reach the activity's webView, title label, info button and error handler.
         */
        final WebViewContainerActivity activity;

        public MyWebViewClient(WebViewContainerActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True only when the custom scheme was handled here; in the no-network branch it stays
            // false after the error dialog is requested.
            boolean overrideActionExecuted = false;
            if (!NetworkUtils.isNetworkAvailable()) {
                this.activity.onReceivedWebViewError(ERROR_TYPE_NETWORK_CONNECTION);
            } else if (url.toLowerCase(Locale.ENGLISH).startsWith(APPLICATION_SCHEME)) {
                this.activity.webView.stopLoading();
                Bundle result = NetworkUtils.parseQuery(url);
                TransitionDispatcher transitionDispatcher = new TransitionDispatcher(this.activity, result);
                transitionDispatcher.execute(); // カスタムschemeによるハンドリング実施
                overrideActionExecuted = true;
            } else {
                overrideActionExecuted = super.shouldOverrideUrlLoading(view, url);
            }
            return overrideActionExecuted;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A title from the asset file wins; the page's own title is used only when no prefix
            // matches.
            String pageTitleByTSV = WebViewPageTitles.getPageTitleByUrl(url);
            String pageTitle;
            if (pageTitleByTSV == null) {
                pageTitle = view.getTitle();
            } else {
                pageTitle = pageTitleByTSV;
            }
            updateTitleLabelText(pageTitle);
            // The info button is visible only on pages whose URL starts with the login entry input
            // address.
            if (url.startsWith(WebViewContainerActivity.URL_LOGIN_ENTRY_INPUT)) {
                this.activity.infoButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.infoButton.setVisibility(View.INVISIBLE);
            }
        }

        private void updateTitleLabelText(String pageTitle) {
            // The default label is set first, so a null or empty title leaves the top-menu text
            // showing.
            this.activity.titleLabelText.setText(R.string.button_top_menu);
            if (pageTitle != null && !pageTitle.isEmpty()) {
                this.activity.titleLabelText.setText(pageTitle);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error goes through the common error type, so the connection-error texts are
            // shown.
            this.activity.onReceivedWebViewError(ERROR_TYPE_COMMON);
        }
    }

    /**
     * web_view_page_titles.txtを参照して、対象URLに対するwebviewタイトルマップを形成するクラス
     *
     */
    static class WebViewPageTitles {

        /**
         * This is read from the app's assets through MyApplication's resources.
         */
        private static final String PAGE_TITLES_FILE_NAME = "web_view_page_titles.txt";

        // キー: URLの先頭部分(前方一致で判定), 値: タイトル文字列
        // ファイルの各行は「タイトル<TAB>URL」の形式
        private static Map pageTitles = null;

        private WebViewPageTitles() {
        }

        private static Map parsePageTitles() {
            HashMap map = new HashMap();
            AssetManager assetManager = MyApplication.getInstance().getResources().getAssets();
            BufferedReader reader = null;
            try {
                InputStream istream = assetManager.open(PAGE_TITLES_FILE_NAME);
                reader = new BufferedReader(new InputStreamReader(istream));
                String line;
                while ((line = reader.readLine()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                    if (tokenizer.countTokens() != 2) {
                        continue;
                    }
                    String pageTitle = tokenizer.nextToken();
                    String urlPattern = tokenizer.nextToken();
                    // If a URL appears on more than one line, the later line's title replaces the
                    // earlier one.
                    map.put(urlPattern, pageTitle);
                }
            } catch (IOException e) {
                // On a read error the entries parsed so far are still returned.
                ErrorLogger.log(e);
            } finally {
                // The reader is closed in finally whether or not reading failed, and a failing
                // close is only logged.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e2) {
                    ErrorLogger.log(e2);
                }
            }
            return map;
        }

        public static String getPageTitleByUrl(String url) {
            // The file is parsed on the first call and cached; because a failed parse still
            // returns a map, it is not retried.
            if (pageTitles == null) {
                pageTitles = parsePageTitles();
            }
            Iterator<Entry<String, String>> iterator = pageTitles.entrySet().iterator();
            String title = null;
            while (iterator.hasNext()) {
                Entry<String, String> e = iterator.next();
                // Returns the title of the first key found that is a prefix of url, in the map's
                // iteration order, or null if none matches.
                if (url.startsWith(e.getKey())) {
                    title = e.getValue();
                    break;
                }
            }
            return title;
        }
    }
}
