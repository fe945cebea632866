/*
 * Runs a streamed game session on screen, reading host, port, security token and start time from
 * the launching intent. It starts a local-socket thread and a native client thread through
 * GCGamePad, then stacks a render view under an inflated gamepad overlay in one full-screen view
 * group. Touches go to GamepadOverlayFragment, which posts messages back to the static mHandler,
 * and mHandler turns them into GCGamePad inputs. Lifecycle callbacks put the game to sleep or wake
 * it with a key press and an audio pause, and a background idle timer ends the session. Connection
 * and frame callbacks arm and cancel a render timeout, and errors are shown at once in the
 * foreground or deferred through static flags until onResume.
 */
package jp.co.synenex.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.LocalServerSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.synenex.game.app.MyFragmentActivity;
import jp.co.synenex.game.context.ErrorCodeManager;
import jp.co.synenex.game.gcdongle.GCClientBufferView;
import jp.co.synenex.game.nativeInterface.GCGamePad;

import unnamed.GamepadOverlayFragment;
import unnamed.ErrorLogger;

import vn.ralrivo.vinabox.LoginNewActivity;
import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public class StreamingModeActivity extends MyFragmentActivity implements View.OnClickListener {

    private static final String TAG = "streaming";

    /**
     * Values of Message.what that mHandler switches on; a value with no case, such as 10 here,
     * falls to the default branch and is dropped.
     */
    private static final int MESSAGE_TYPE_DPAD = 1;
    private static final int MESSAGE_TYPE_KEY = 2;
    private static final int MESSAGE_TYPE_MOUSE_BUTTONL = 3;
    private static final int MESSAGE_TYPE_MOUSE_POS = 4;
    private static final int MESSAGE_TYPE_ANALOGL = 5;
    private static final int MESSAGE_TYPE_ANALOGR = 6;
    private static final int MESSAGE_TYPE_GAME_CONFIG = 10;
    private static final int MESSAGE_TYPE_MODECHG = 7;

    /**
     * Passed both to LocalSocketReceiverThread, which binds a LocalServerSocket under this name,
     * and to GCGamePad.setLocalSocketName, so both get the same string.
     */
    private static final String LOCAL_SOCKET_NAME = "com.gcluster.gcclient.communicate";
    /**
     * Bundle key under which each handler message carries its int[] of values.
     */
    private static final String MESSAGE_KEY = "sendValue";

    /**
     * Axis and button codes given as the first argument of GCGamePad.sendInput; mHandler maps each
     * message type onto one or more of them.
     */
    private static final int GC_AXIS_MOUSE_X = 256;
    private static final int GC_AXIS_MOUSE_Y = 257;
    private static final int GC_AXIS_ANALOGL_X = 128;
    private static final int GC_AXIS_ANALOGL_Y = 129;
    private static final int GC_AXIS_ANALOGR_X = 130;
    private static final int GC_AXIS_ANALOGR_Y = 131;
    private static final int GC_AXIS_MOUSE_BUTTON_LEFT = 258;
    private static final int GC_AXIS_MOUSE_BUTTON_RIGHT = 259;
    /** The d-pad, as a hat: its direction in hundredths of a degree, -1 when centred. */
    private static final int GC_AXIS_DPAD = 132;
    protected static final int GC_AXIS_BUTTON_9 = 9;
    protected static final int GC_AXIS_PAUSE_BUTTON = 19;

    /**
     * Bounds each analog value is clamped to before sending; e.g. a stick value of 70000 goes out
     * as 65535 and -70000 as -65535.
     */
    private static final int ANALOG_MAX_DATA = 65535;
    private static final int ANALOG_MIN_DATA = -65535;

    /**
     * Sent as the gamepadmode extra when the settings screen is opened.
     */
    private static final int GAMEPAD_RES_NONE = 0;

    /**
     * Set by clientConnectedCallback and cleared by stopSession and onDestroy; while false,
     * renderCallback skips rendering and onResume may retry commonInit.
     */
    static boolean gameServerConnected = false;
    /**
     * stopSession uses a non-null value as the sign that GCGamePad.stopClient must be called, then
     * clears it.
     */
    private static GCClientNativeThread clientNativeThread = null;
    private static LocalSocketReceiverThread localSocketReceiverThread = null;
    /**
     * Render surface created in startSession and placed beneath the pad; null before a session
     * starts and after stopSession, which is why each use checks it.
     */
    static GCClientBufferView gcclientBuffuerView = null;

    // ソフト入力かどうかのフラグ
    boolean gamepad_mode = true;
    /**
     * Reread from preferences on every resume; controls whether the control dispatch view is
     * visible and feeds the fade config.
     */
    boolean showGamepad = true;
    int showGamepadPage = 0;
    /**
     * True only when the pad is shown and the vibration preference is on.
     */
    private boolean vibrationEnabled = false;

    // ゲーム設定値
    static String gamepad_name = null;
    /**
     * Index into game_name that picks the collect and apply calls in onResume; -1 when
     * gamepad_name matches no entry.
     */
    static int m_game_title = 0;
    /**
     * Lower-case layout names compared with the lower-cased gamepad_name; their positions must
     * agree with the index constants below.
     */
    static String game_name[] = { "squareenixfinalfantasyvii", "squareenixff8", "squareenixffxiii", "squareenixseasonofmystery",
            "squareenixlastremnant", "squareenixffxiii2" };
    private static final int FINALFANTACY7 = 0, FINALFANTACY8 = 1, FINALFANTACY13 = 2, SEASONOFMISTERY = 3,
            LASTREMNANT = 4, FINALFANTACY13_2 = 5;

    // エラー発生時にダイアログを表示する必要があるかどうかのフラグ
    static int mErrorFlag = 0;
    /**
     * 1 while the progress dialog is recorded as open, 2 when the connection arrived in the
     * background so onResume must dismiss it, 0 when none is pending.
     */
    private static int mProgressDlg = 0;
    /**
     * Held by setErrorDialog until displayErrorDialog shows them; a null value falls back to the
     * common error text.
     */
    private String mErrorMessage = null;
    private String mErrorTitle = null;

    /**
     * Static root view group; startSession and onResume clear it and add the render view before
     * the pad so the pad draws on top.
     */
    static ViewGroup customLayout;
    static View gamepadView;
    static View gamepadViewSub;

    /**
     * True between onResume and onPause; decides whether dialogs are handled now or deferred
     * through mErrorFlag and mProgressDlg.
     */
    static boolean isForeground = true;
    boolean sessionStartTaskProcessing = false; // セッション開始処理中状態保持
    private boolean transitToPreference = false; // preference画面への遷移の有無

    /**
     * Milliseconds after connection within which the first renderCallback must arrive, or the
     * session is stopped with the common error.
     */
    private static final int RENDER_TIMEOUT = 15000;
    private static final int BACKGROUND_IDLE_TIMEOUT = 15*60*1000; // 15分
    /**
     * Armed in onPause and cancelled in onResume; clientConnectedCallback reads a non-null value
     * as a sign that the activity is in the background.
     */
    private Timer mBackgroundedIdleTimer = null;
    /**
     * Armed by clientConnectedCallback and cancelled by the first renderCallback.
     */
    private Timer mRenderTimer = null;

    /**
     * Actions of the two receivers registered in onCreate and unregistered in onDestroy.
     */
    public static final String STOP_SESSION_BROADCAST_NAME = "jp.co.sqex.game.ff13.stopStreamingSession";
    private StopSessionBroadcastReceiver bloadcastReceiver = new StopSessionBroadcastReceiver();
    public static final String RESUME_SESSION_BROADCAST_NAME = "jp.co.sqex.game.ff13.resumeStreamingSession";
    private ResumeSessionBroadcastReceiver rebloadcastReceiver = new ResumeSessionBroadcastReceiver();
    public static final String LOCAL_FILE = "squareenix_ff13";
    public static final String INTENT_KEY_RESTART_GAME = "restart_game";

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class; the
     * timers post their work here so stopSession and finish run on that thread, not the timer
     * thread.
     */
    static final Handler mHandler = new Handler() {
        /**
         * Sends the gamepad's inputs to the game. Each message of GamepadOverlayFragment carries
         * its values as an int[] under MESSAGE_KEY.
         */
        @Override
        public void handleMessage(Message msg) {
            // A message without the array is ignored; the cases below read two or three entries
            // without checking the length, so senders must supply that many.
            int[] value = msg.getData().getIntArray(MESSAGE_KEY);
            if (value == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_TYPE_DPAD:
                    // {direction in hundredths of a degree or -1, 1 press / 0 release}: a released
                    // or centred d-pad is sent as -1.
                    GCGamePad.sendInput(GC_AXIS_DPAD, value[1] != 0 ? value[0] : -1);
                    break;
                case MESSAGE_TYPE_KEY:
                    // {button code, 1 press / 0 release}
                    GCGamePad.sendInput(value[0], value[1]);
                    break;
                case MESSAGE_TYPE_MOUSE_BUTTONL:
                    // A touch the pad did not claim: {x, y, 1 down / 0 up}
                    GCGamePad.sendInput(GC_AXIS_MOUSE_X, value[0]);
                    GCGamePad.sendInput(GC_AXIS_MOUSE_Y, value[1]);
                    GCGamePad.sendInput(GC_AXIS_MOUSE_BUTTON_LEFT, value[2]);
                    break;
                case MESSAGE_TYPE_MOUSE_POS:
                    GCGamePad.sendInput(GC_AXIS_MOUSE_X, value[0]);
                    GCGamePad.sendInput(GC_AXIS_MOUSE_Y, value[1]);
                    break;
                case MESSAGE_TYPE_ANALOGL:
                    // Each axis is clamped on its own, so e.g. (80000, -20000) is sent as (65535,
                    // -20000) and the direction changes.
                    GCGamePad.sendInput(GC_AXIS_ANALOGL_X, Math.max(ANALOG_MIN_DATA, Math.min(ANALOG_MAX_DATA, value[0])));
                    GCGamePad.sendInput(GC_AXIS_ANALOGL_Y, Math.max(ANALOG_MIN_DATA, Math.min(ANALOG_MAX_DATA, value[1])));
                    break;
                case MESSAGE_TYPE_ANALOGR:
                    GCGamePad.sendInput(GC_AXIS_ANALOGR_X, Math.max(ANALOG_MIN_DATA, Math.min(ANALOG_MAX_DATA, value[0])));
                    GCGamePad.sendInput(GC_AXIS_ANALOGR_Y, Math.max(ANALOG_MIN_DATA, Math.min(ANALOG_MAX_DATA, value[1])));
                    break;
                case MESSAGE_TYPE_MODECHG:
                    // The pad's menu button opens the screen's menu. Once it has taken the focus,
                    // the focus coming back places the capture image again.
                    if (mStreamingModeActivity != null) {
                        mStreamingModeActivity.openOptionsMenu();
                        // A fresh daemon Timer per press; it runs once and writes changeContext
                        // from the timer thread.
                        new Timer("MenuTimer", true).schedule(new TimerTask() {
                            @Override
                            public void run() {
                                StreamingModeActivity.mStreamingModeActivity.changeContext = true;
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published first, because the collect call below and mHandler's menu case reach the
        // activity through this static.
        mStreamingModeActivity = this;

        // ゲーム設定値の初期化 復帰処理からは修正するな
        changeContext = false;
        // GamepadViewGroup stretches every child over the whole group, so later children draw over
        // earlier ones.
        customLayout = new GamepadViewGroup(this, this);

        // onResume rebuilds the per-title layout only when gamepad_name is non-null, so clearing
        // it keeps the default pad built here.
        gamepad_name = null;
        // A layout resource found under this name takes precedence over the built-in
        // streaming_gamepad; getIdentifier returns 0 when there is none.
        int id = getResources().getIdentifier("streaming_gamepad", "layout", getPackageName());
        if (id != 0) {
            gamepadView = getLayoutInflater().inflate(id, null);
        } else {
            gamepadView = getLayoutInflater().inflate(R.layout.streaming_gamepad, null);
        }
        customLayout.addView(gamepadView);
        setContentView(customLayout);

        // The dialog stays up until clientConnectedCallback or displayErrorDialog dismisses it.
        showProgressDialog();
        mProgressDlg = 1;

        // ゲームパッドのUIを用意 順序を合わせるため配列変数を使用して取得
        String g[][] = new String[50][2];
        int dpad = GamepadOverlayFragment.collectStandardIds(this, mStreamingModeActivity, customLayout, gamepadView, g);
        int gameIds[] = new int[dpad];
        for (int i = 0; i < gameIds.length; ++i) {
            gameIds[i] = getResources().getIdentifier(g[i][0], g[i][1], getPackageName());
        }
        // ゲーム設定に従って新規作成
        GamepadOverlayFragment.applyStandardLayout(gameIds);

        // スクリーンを点灯させっぱなし
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(flags);

        customLayout.setKeepScreenOn(true);

        // Starts connecting from the launching intent at once; the stop and resume receivers are
        // registered only after that.
        commonInit();

        IntentFilter intentFilter = new IntentFilter(STOP_SESSION_BROADCAST_NAME);
        registerAppReceiver(bloadcastReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(RESUME_SESSION_BROADCAST_NAME);
        registerAppReceiver(rebloadcastReceiver, intentFilter2);
    }

    /**
     * On API 33 and above the receivers are registered as not exported, so only broadcasts sent
     * from this app reach them; older versions use the plain call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Set when the content or focus is about to change (menu opened, settings opened, pad
     * rebuilt); the next focus change or touch clears it and calls FocusChange, while
     * onContentChanged calls FocusChange without clearing it.
     */
    boolean changeContext = false;

    // ウインドから切替時を捕まえる
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus; once a pad name is set, anchors are re-placed on
        // every change.
        if (changeContext || gamepad_name != null) {
            changeContext = false;
            FocusChange();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (changeContext) {
            FocusChange();
        }
    }

    /**
     * topY is the display height minus the pad view's measured height; e.g. 1080 px and a 400 px
     * pad give 680. Before the pad is measured its height is 0, so topY is the full height.
     */
    private void FocusChange() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int topY = metrics.heightPixels - gamepadView.getMeasuredHeight();
        GamepadOverlayFragment.updateAnchors((ImageView) findViewById(R.id.streaming_capture_image), topY);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // These two steps run on every pause; the branches below differ in whether the game is
        // first put to sleep.
        GamepadOverlayFragment.sendTapPulse();
        if (gcclientBuffuerView != null) {
            gcclientBuffuerView.onPause();
        }

        // All three branches arm the same 15-minute timer that stops the session and finishes;
        // only a pause that is neither finishing nor leaving for settings sends the sleep key.
        // Leaving for settings clears transitToPreference here, so the next pause sleeps the game
        // again.
        if (!isFinishing()) {
            if (!transitToPreference) { // preference画面以外に遷移
                // ゲームをスリープ状態にする
                sendSleepToGame(1);
                GCGamePad.AudioPause(1);
                // A daemon timer, so it does not keep the process alive; its task posts to
                // mHandler so the stop runs on the handler's thread.
                mBackgroundedIdleTimer = new Timer("BackgroundedIdleTimer", true);
                mBackgroundedIdleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // メインスレッドでセッションを終了
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopSession();
                                finish();
                            }
                        });
                    }
                }, BACKGROUND_IDLE_TIMEOUT);
            } else { // preference画面に遷移
                transitToPreference = false;
                mBackgroundedIdleTimer = new Timer("BackgroundedIdleTimer", true);
                mBackgroundedIdleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // メインスレッドでセッションを終了
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopSession();
                                finish();
                            }
                        });
                    }
                }, BACKGROUND_IDLE_TIMEOUT);
            }
        } else { // 終了中
            mBackgroundedIdleTimer = new Timer("BackgroundedIdleTimer", true);
            mBackgroundedIdleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // メインスレッドでセッションを終了
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSession();
                            finish();
                        }
                    });
                }
            }, BACKGROUND_IDLE_TIMEOUT);
        }

        // From here until onResume, errors and connection events are deferred through mErrorFlag
        // and mProgressDlg.
        isForeground = false;
    }

    /*
     * スリープボタン送信
     */
    private void sendSleepToGame(final int is_sleep) {
        // A non-zero is_sleep sends code 116, otherwise 117; the key is released 150 ms later on a
        // daemon timer only if the press was accepted, while audio is paused or resumed either
        // way.
        if (is_sleep != 0) {
            if (GCGamePad.sendInput(116, 1)) {
                Timer timer = new Timer("PauseButtonReleaseTimer", true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GCGamePad.sendInput(116, 0);
                    }
                }, 150);
            }
            // 音声停止
            GCGamePad.AudioPause(1);
        } else {
            if (GCGamePad.sendInput(117, 1)) {
                Timer timer2 = new Timer("PauseButtonReleaseTimer", true);
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GCGamePad.sendInput(117, 0);
                    }
                }, 150);
            }
            // 音声再開
            GCGamePad.AudioPause(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later commonInit from onResume reads the new extras
        // rather than those that first started the activity.
        setIntent(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Cancelled first; null marks that the activity is back, which clientConnectedCallback
        // checks.
        if (mBackgroundedIdleTimer != null) {
            mBackgroundedIdleTimer.cancel();
            mBackgroundedIdleTimer.purge();
            mBackgroundedIdleTimer = null;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (gamepad_name != null) { // 2回め以降
            m_game_title = -1; // ゲーム万能型のため-1初期化
            // The render view is added back before the new pad view so the pad draws on top of it.
            customLayout.removeAllViews();
            setContentView(customLayout);
            customLayout.addView(gcclientBuffuerView);

            // ゲームごとのレイアウトXMLがあれば読み込むゲームがなければ対象外(コントローラーのみ)
            String layoutId = gamepad_name.toLowerCase();

            // The first equal entry sets m_game_title; with no match it stays -1.
            for (int i = 0; i < game_name.length; ++i) {
                if (game_name[i].equals(layoutId)) {
                    m_game_title = i;
                    break;
                }
            }
            // True selects the layout named exactly like the game, false the same name plus _2
            // (e.g. name abc gives abc_2); if the chosen one does not exist the default pad is
            // used.
            boolean newGamepadMode = prefs.getBoolean("streaming_gamepad_mode_checkbox_key", true);
            int id;
            if (newGamepadMode) {
                id = getResources().getIdentifier(layoutId, "layout", mStreamingModeActivity.getPackageName());
            } else {
                id = getResources().getIdentifier(layoutId + "_2", "layout", mStreamingModeActivity.getPackageName());
            }
            if (id != 0) {
                gamepadView = getLayoutInflater().inflate(id, null);
            } else {
                gamepadView = getLayoutInflater().inflate(R.layout.streaming_gamepad, null);
            }
            customLayout.addView(gamepadView);

            // ゲーム用のUIを用意 順序を合わせるため配列変数を使用して取得
            int dpad;
            // The collect call fills rows of g with {name, type} pairs and returns how many it
            // filled. The count must not exceed 50, or the loop below indexes past g.
            String g[][] = new String[50][2];
            // Any index without its own branch, including -1 for an unknown name, collects the
            // standard ids.
            if (m_game_title == FINALFANTACY7) {
                dpad = GamepadOverlayFragment.collectCompactIds(
                        this, mStreamingModeActivity, customLayout, gamepadView, g);
            } else if (m_game_title == SEASONOFMISTERY) {
                dpad = GamepadOverlayFragment.collectBottomIds(
                        this, mStreamingModeActivity, customLayout, gamepadView, g);
            } else if (m_game_title == LASTREMNANT) {
                dpad = GamepadOverlayFragment.collectMenuIds(
                        this, mStreamingModeActivity, customLayout, gamepadView, g);
            } else if(m_game_title == FINALFANTACY13) {
                dpad = GamepadOverlayFragment.collectExtendedIds(
                        this, mStreamingModeActivity, customLayout, gamepadView, g);
            } else {
                dpad = GamepadOverlayFragment.collectStandardIds(
                        this, mStreamingModeActivity, customLayout, gamepadView, g);
            }
            // The ids are resolved in the same row order that collect wrote them, so apply
            // receives them in the order it expects. A name that doesn't resolve yields id 0.
            int gameIds[] = new int[dpad];
            for (int i = 0; i < gameIds.length; ++i) {
                gameIds[i] = getResources().getIdentifier(g[i][0], g[i][1], getPackageName());
            }
            // ゲーム設定に従って新規作成
            if (m_game_title == FINALFANTACY7
                    || m_game_title == FINALFANTACY8) {
                GamepadOverlayFragment.applyCompactLayout(gameIds);
            } else if (m_game_title == SEASONOFMISTERY) {
                GamepadOverlayFragment.applyBottomLayout(gameIds);
            } else if (m_game_title == LASTREMNANT) {
                GamepadOverlayFragment.applyMenuLayout(gameIds);
            } else if (m_game_title == FINALFANTACY13) {
                GamepadOverlayFragment.applyExtendedLayout(gameIds);
            } else {
                GamepadOverlayFragment.applyStandardLayout(gameIds);
            }
            // gamepad_mode records which variant was loaded; changeContext makes the next focus
            // change or touch re-place the anchors for the new pad.
            gamepad_mode = newGamepadMode;
            changeContext = true;
        }

        // パッドの表示変更
        showGamepad = prefs.getBoolean("streaming_gamepad_show_checkbox_key", true);

        // The dispatch view belongs to the inflated pad layout, so findViewById may return null;
        // INVISIBLE hides it but keeps its space.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.streaming_control_dispatch_view);
        if (rl != null) {
            if (showGamepad) {
                rl.setVisibility(View.VISIBLE);
            } else {
                rl.setVisibility(View.INVISIBLE);
            }
        }

        // E.g. pad hidden with vibration checked gives false.
        vibrationEnabled = showGamepad &&
                prefs.getBoolean("streaming_vibration_checkbox_key", false);

        GamepadOverlayFragment.updateFadeConfig(showGamepad, vibrationEnabled);

        // スリープ解除 アクティビティを戻した時にあわせる
        sendSleepToGame(0);
        GCGamePad.AudioPause(0);
        if (gcclientBuffuerView != null) {
            gcclientBuffuerView.onResume();
        }

        // A session neither connected nor being started is retried from the current intent;
        // sessionStartTaskProcessing is set by commonInit and cleared only by stopSession, so a
        // pending start is not launched twice.
        if (!gameServerConnected) {
            if (!sessionStartTaskProcessing) { // 初期化なのにクライアントスレッドが実体なければ
                                               // 何らかの理由で中断されていたので再試行
                commonInit();
            }
        }

        isForeground = true;

        // An error raised while paused is shown now that the activity is visible.
        if (mErrorFlag != 0) {
            displayErrorDialog();
        }
        // 2 means the connection completed while paused, so the dialog it would have closed is
        // dismissed now.
        if (mProgressDlg == 2) {
            dismissProgressDialog();
            mProgressDlg = 0;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Filled from the userinfo extra by commonInit and passed to the settings screen; null until
     * then or when the extra is missing.
     */
    public String mUserId;

    /** アクティビティ破棄処理 */
    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed only in the foreground; otherwise only its state is
        // reset.
        if (isForeground) {
            dismissProgressDialog();
        }
        mProgressDlg = 0;
        unregisterReceiver(bloadcastReceiver);
        unregisterReceiver(rebloadcastReceiver);

        // Static session state is cleared before the process is killed below.
        gameServerConnected = false;
        // クライアントスレッド強制停止
        clientNativeThread = null;
        // The server socket is closed if still open; an IOException is only printed.
        if (localSocketReceiverThread != null) {
            try {
                if (localSocketReceiverThread.localSocket_server != null)
                    localSocketReceiverThread.localSocket_server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            localSocketReceiverThread = null;
        }
        gcclientBuffuerView = null;
        // 強制終了
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down of KEYCODE_ENDCALL the session is stopped; every key, that one included,
        // still goes on to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String msg = "KeyCode:" + KeyEvent.KEYCODE_ENDCALL + "=" + event.getKeyCode();
            if (KeyEvent.KEYCODE_ENDCALL == event.getKeyCode()) {
                stopSession();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * 共通初期化 各操作画面から戻ってきたときにも呼ばれる
     */
    private void commonInit() {
        // Marks a start in progress before reading extras, so onResume does not start another.
        // Missing extras leave host and token null and port and start_time 0, which startSession
        // rejects.
        sessionStartTaskProcessing = true;
        String hostname = null;
        String securitytoken = null;
        int port = 0;
        long start_time = 0;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            hostname = bundle.getString("hostname");
            port = bundle.getInt("port");
            securitytoken = bundle.getString("securitytoken");
            start_time = bundle.getLong("starttime");
            mUserId = bundle.getString("userinfo");
        }
        startSession(hostname, port, securitytoken, start_time);
    }

    private void startSession(String hostname, int port, String securitytoken, long start_time) {
        // All four checks must pass: host and token present, port non-zero, start_time no older
        // than five seconds. E.g. at 100000 ms time_line is 95000; 94999 fails, 95000 passes and a
        // future start_time passes too.
        long current_time = System.currentTimeMillis();
        long time_line = current_time - 5000;
        // nullチェック
        if (hostname != null &&
                port != 0 &&
                securitytoken != null &&
                time_line <= start_time) {
            // ゲームサーバーと接続してセッション開始
            startClient(hostname, port, securitytoken);

            // 描画のためのView作成
            customLayout.removeAllViews();
            setContentView(customLayout);
            // Built on the application context and set rendering before it is added; stopSession
            // later calls exitView on it and drops it.
            gcclientBuffuerView = new GCClientBufferView(MyApplication.getInstance().getApplicationContext());
            gcclientBuffuerView.startRenderer();
            customLayout.addView(gcclientBuffuerView);
            // The pad over the picture, as onResume lays them out again.
            customLayout.addView(gamepadView);
        } else {
            // Rejected data raises the common error, shown now in the foreground or flagged for
            // onResume; sessionStartTaskProcessing stays true, so onResume does not retry.
            String msg = ErrorCodeManager.getCommonErrorMessage();
            setErrorDialog(ErrorCodeManager.getCommonErrorTitle(), msg);
            if (isForeground) {
                displayErrorDialog();
            } else {
                mErrorFlag = 1;
            }
        }

    }

    private void Sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /*
     * セッションの開始
     */
    public void startClient(String hostname, int port, String securitytoken) {
        // The socket thread starts first, then the server address, token and audio settings go to
        // GCGamePad, and only after the socket wait is the native thread started.
        localSocketReceiverThread = new LocalSocketReceiverThread(this, LOCAL_SOCKET_NAME);
        localSocketReceiverThread.start();
        clientNativeThread = new GCClientNativeThread(this);
        GCGamePad.setLocalSocketName(LOCAL_SOCKET_NAME);
        GCGamePad.setServerAddress(hostname, port);
        GCGamePad.setSecurityToken(securitytoken);

        // These defaults are kept below API 17 or when the audio service reports nothing;
        // otherwise the device's reported output rate and buffer size replace them.
        int outputSampleRate = 44100;
        int outputFramesPerBuffer = 1024;

        if (Build.VERSION.SDK_INT >= 17) {
            AudioManager om = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            String rate = om.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            String size = om.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            if (rate != null)
                outputSampleRate = Integer.parseInt(rate);
            if (size != null)
                outputFramesPerBuffer = Integer.parseInt(size);
        }
        GCGamePad.setOpenslesAudio(outputSampleRate, outputFramesPerBuffer);
        // Polls every 10 ms; after the 21st sleep count exceeds 20 and the loop stops, so the wait
        // is at most about 210 ms and the native thread starts whether or not the socket became
        // ready. It blocks the calling thread.
        int count = 0;
        while (!isReadyLocalSocket) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            count++;
            if (count > 20) {
                break;
            }
        }

        clientNativeThread.start();
    }

    /*
     * ネイティブスレッド停止時の処理
     */
    protected void onStopNativeThread() {
        // Close reasons 1 and 6 keep the activity open behind an error dialog, shown now or
        // deferred; any other reason stops the session and finishes without one.
        int endcode = GCGamePad.getServerSideCloseReason();
        int closekey = GCGamePad.getServerSideCloseKey();

        if (endcode == 1 || endcode == 6) { // It will display error dialog.
            String msg = ErrorCodeManager.getCommonErrorMessage();
            setErrorDialog(ErrorCodeManager.getCommonErrorTitle(), msg);
            if (isForeground) {
                displayErrorDialog();
            } else {
                mErrorFlag = 1;
            }
        } else {
            stopSession();
            finish();
        }
    }

    /*
     * ローカルソケット受信スレッド停止時の処理
     */
    protected void onStopLocalSocketReceiverThread() {
        stopSession();
        finish();
    }

    public void clientConnectedCallback() {
        // Marks the connection up; from here the first frame must arrive within RENDER_TIMEOUT.
        gameServerConnected = true;

        // In the background the dialog is not dismissed now; mProgressDlg = 2 asks onResume to do
        // it.
        if (isForeground) {
            dismissProgressDialog();
            mProgressDlg = 0;
        } else {
            mProgressDlg = 2;
        }
        // If renderCallback does not cancel this within RENDER_TIMEOUT, the task posts to mHandler
        // to stop the session and raise the common error.
        mRenderTimer = new Timer("RenderTimer", true);
        mRenderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // メインスレッドでセッションを終了
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSession();
                        String msg = ErrorCodeManager.getCommonErrorMessage();
                        setErrorDialog(ErrorCodeManager.getCommonErrorTitle(), msg);
                        if (isForeground) {
                            displayErrorDialog();
                        } else {
                            mErrorFlag = 1;
                        }
                    }
                });
            }
        }, RENDER_TIMEOUT);

        // タイマーが存在すれば、何らかの理由でバックグラウンドに遷移した後とみなし、音止めする
        if (mBackgroundedIdleTimer != null) {
            // A live idle timer means onPause ran without a matching onResume, so after a 500 ms
            // pause of the calling thread the game is put back to sleep unless transitToPreference
            // is still set.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
            if (!transitToPreference) {
                sendSleepToGame(1);
                GCGamePad.AudioPause(1);
            }
        }
    }

    // 描画通知 最初の描画でレンダータイマーを止める
    public void renderCallback() {
        // Every frame notification calls this; only the first finds the render timer and cancels
        // it, later ones only request a render while connected.
        if (mRenderTimer != null) {
            mRenderTimer.cancel();
            mRenderTimer.purge();
            mRenderTimer = null;
        }
        if (gameServerConnected && gcclientBuffuerView != null) {
            gcclientBuffuerView.requestRender();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported as touch activity, even while a session start is in progress.
        GamepadOverlayFragment.markTouchActivity();

        if (sessionStartTaskProcessing) { // セッション開始処理中は押下無視
            return;
        }
    }

    /*
     * オプションメニュー
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.streaming_option_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.menu_launcher:
                // Opens the login screen as the root of a cleared task with the EXIT extra set,
                // then stops the session.
                exit();
                stopSession();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void sendSelectToGame() {
        if (GCGamePad.sendInput(GC_AXIS_BUTTON_9, 1)) {
            Timer timer = new Timer("PauseButtonReleaseTimer", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GCGamePad.sendInput(GC_AXIS_BUTTON_9, 0);
                }
            }, 100);
        }
    }

    private void sendPauseToGame() {
        if (GCGamePad.sendInput(GC_AXIS_PAUSE_BUTTON, 1)) {
            Timer timer = new Timer("PauseButtonReleaseTimer", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GCGamePad.sendInput(GC_AXIS_PAUSE_BUTTON, 0);
                }
            }, 100);
        }
    }

    // タッチ操作時はコントロールUIのタッチのみに処理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pending changeContext is consumed by the first touch, re-placing the anchors before
        // the touch is passed on.
        if (changeContext) {
            changeContext = false;
            FocusChange();
        }

        // Touches reach the pad only once a pad name is set; returning true consumes every touch
        // either way.
        if (gamepad_name != null) {
            GamepadOverlayFragment.handleTouchEvent(mHandler, event, showGamepad);
        }
        return true;
    }

    private void exit() {
        // NEW_TASK with CLEAR_TASK clears the existing activities of the task and makes the login
        // screen its root.
        Intent loginIntent = new Intent(getApplicationContext(),
                LoginNewActivity.class);
        loginIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.putExtra("EXIT", true);
        startActivity(loginIntent);
    }

    /**
     * Each resource is released only while still held and then dropped, so a second call finds
     * them gone and skips them; both flags end false.
     */
    final void stopSession() {
        // In the background the dialog is not dismissed; mProgressDlg = 1 records it as still
        // open.
        if (isForeground) {
            dismissProgressDialog();
        } else {
            mProgressDlg = 1;
        }
        if (clientNativeThread != null) {
            GCGamePad.stopClient();
            clientNativeThread = null;
        }
        if (localSocketReceiverThread != null) {
            localSocketReceiverThread.stopLocalSocket();
        }
        if (gcclientBuffuerView != null) {
            gcclientBuffuerView.exitView();
            gcclientBuffuerView = null;
        }

        GamepadOverlayFragment.stopIdleFade();

        gameServerConnected = false;
        sessionStartTaskProcessing = false;
    }

    /**
     * Stores the text only; displayErrorDialog shows it.
     */
    final void setErrorDialog(String title, String message) {
        mErrorMessage = message;
        mErrorTitle = title;
    }

    /**
     * The button and a cancel such as back both lead the same way: open the login screen, stop the
     * session and finish.
     */
    final void displayErrorDialog() {
        dismissProgressDialog();
        mProgressDlg = 0;
        // A deferred error is shown now, so a later resume does not show it again.
        mErrorFlag = 0;
        if (mErrorTitle == null) {
            mErrorTitle = ErrorCodeManager.getCommonErrorTitle();
        }
        if (mErrorMessage == null) {
            mErrorMessage = ErrorCodeManager.getCommonErrorMessage();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mErrorTitle);
        builder.setMessage(mErrorMessage);
        builder.setIcon(R.drawable.event);
        builder.setPositiveButton(getResources()
                .getString(R.string.start_page), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(mStreamingModeActivity, LoginNewActivity.class));
                stopSession();
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                startActivity(new Intent(mStreamingModeActivity, LoginNewActivity.class));
                stopSession();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setOwnerActivity(this);
        alertDialog.show();
    }

    private void transition(Intent inIntent) {
        startActivity(inIntent);
    }

    /** Back opens the settings, whose back returns to the game (as the controller mode's does). */
    @Override
    protected void onPressBackKey() {
        transitToPreference();
    }

    /**
     * transitToPreference makes the coming onPause skip the game sleep, and changeContext makes
     * the return re-place the anchors; CLEAR_TOP clears any activities above an existing settings
     * screen in the task.
     */
    private void transitToPreference() {
        changeContext = true;
        transitToPreference = true;
        Intent preIntent = new Intent(getApplicationContext(),
                StreamingModePreferenceActivity.class);
        // The extra is the int 0.
        preIntent.putExtra("gamepadmode", Integer.parseInt("" + GAMEPAD_RES_NONE));
        preIntent.putExtra("userinfo", mUserId);
        preIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(preIntent);
    }

    static StreamingModeActivity mStreamingModeActivity;

    /**
     * Passes no connection data, so startSession takes its rejection branch and raises the common
     * error, shown now or deferred.
     */
    public class StopSessionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startSession(null, 0, null, 0);
        }
    }

    /**
     * Reads the same four extras as commonInit from the broadcast, but not userinfo, and starts a
     * session with them under the same five-second freshness check.
     */
    public class ResumeSessionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String hostname = null;
            String securitytoken = null;
            int port = 0;
            long start_time = 0;

            if (intent != null) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    hostname = bundle.getString("hostname");
                    port = bundle.getInt("port");
                    securitytoken = bundle.getString("securitytoken");
                    start_time = bundle.getLong("starttime");
                }
            }
            startSession(hostname, port, securitytoken, start_time);
        }
    }

    /*
     * カスタムViewGroupクラス
     */
    static class GamepadViewGroup extends ViewGroup {
        public GamepadViewGroup(Context context, View.OnClickListener onclick) {
            super(context);
        }

        /** Each child (the picture, the pad) takes the whole group. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(width, height);
            }
        }

        /**
         * Each child is laid out at the group's own origin over its full size, r - l by b - t;
         * e.g. bounds 0,0 to 1920,1080 give every child 1920 x 1080.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(0, 0, r - l, b - t);
            }
        }

    }

    /**
     * Moves GCGamePad.connectServer off the calling thread; the activity passed in is the one
     * handed to it.
     */
    public class GCClientNativeThread extends Thread {
        private Activity mainactivity;

        GCClientNativeThread(Activity ac) {
            mainactivity = ac;
        }

        public void run() {
            GCGamePad.connectServer(mainactivity);
        }
    }

    public void onNewApplicationMessage(byte[] buffer, int bytes) {
    }

    /**
     * Set only to true, by the socket thread once binding succeeds; after the first bind, later
     * startClient calls skip the wait.
     */
    static boolean isReadyLocalSocket = false;

    /**
     * Binds a LocalServerSocket under the given name, sets the ready flag, then closes the socket
     * again within the same run; a failed bind is logged and leaves the flag unchanged.
     */
    public class LocalSocketReceiverThread extends Thread {
        private LocalServerSocket localSocket_server = null;
        private Activity mainactivity = null;
        private String socketname = "";

        LocalSocketReceiverThread(Activity ac, String name) {
            socketname = name;
            mainactivity = ac;
        }

        public void run() {
            try {
                localSocket_server = new LocalServerSocket(socketname);
                isReadyLocalSocket = true;
                try {
                    if (localSocket_server != null)
                        localSocket_server.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Closes and drops the socket if still held, so a second call does nothing; a close
         * failure is only logged.
         */
        public void stopLocalSocket() {
            try {
                if (localSocket_server != null) {
                    localSocket_server.close();
                    localSocket_server = null;
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private static final String INPUT_DEVICE_HEADER = "SQEX ";
    private static final String INPUT_DEVICE_VALUE = "Android for Mars";
    private static final String INPUT_DEVICE_FOOTER = ";Android";

}
