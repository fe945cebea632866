/*
 * Player state flows through a single MediaPlayer. onCreate loads the item and resets the player.
 * The first play press hands the player to a MediaPreparerThread that reports through
 * playListener, and later presses toggle start and pause. While playing, updateProgress reposts
 * itself each second. Downloads pass through the price and quality fields: a menu choice records
 * the format suffix, and while the price is unknown an "au.dt" request is sent. Replies come back
 * via onMessage and messageHandler, and handleRequestResult turns them into a download or a
 * confirm dialog. The five reply handlers exist only between onResume and onPause.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.RequestFactory;
import unnamed.Message2;
import unnamed.TaggedMessage;
import unnamed.ObjectValue;
import unnamed.PlayerMessageHandler;
import unnamed.PlaybackHandler;
import unnamed.RtConfirm;
import unnamed.RtCancel;
import unnamed.FtConfirm;
import unnamed.FtCancel;
import unnamed.RtOptionConfirm;
import unnamed.RtOptionCancel;
import unnamed.FtOptionConfirm;
import unnamed.FtOptionCancel;
import unnamed.SeekTouchListener;
import unnamed.BufferingListener;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.ProgressUpdater;
import unnamed.MediaPreparerThread;
import unnamed.AppConstants;
import unnamed.UiHandler;
import unnamed.LotteryItem;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.StringUtils;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;

/**
 * Plays the item at index "id" of the list in StringUtils.getStore(this), and handles download,
 * purchase and subscription requests through AppConstants.defaultStore.
 */
public class AudioPlayerActivity extends NattyActivity implements View.OnClickListener, DialogResultListener {

    /**
     * Index into the store's second list, -1 when the intent has no "id" extra, which makes
     * loadItem finish the screen.
     */
    private int currentIndex;
    /**
     * Length in whole seconds, because onClick divides the player's milliseconds by 1000.
     */
    private int duration;

    private LotteryItem currentItem;
    private MediaPlayer mediaPlayer;
    /**
     * False after resetPlayer, and set to true only through setPrepared. It decides whether a play
     * press starts preparation or resumes a paused player.
     */
    private boolean prepared;

    private SeekBar seekBar;
    private ImageView playButton, prevButton, nextButton;
    private TextView currentTime, totalTime;

    private final String logTag = "AudioPlayerActivity";
    private boolean isMine = false;
    private String pendingData;
    /**
     * These five request keys are the ones registered in onResume, removed in onPause and let
     * through by onMessage.
     */
    private final String rbtDt = "au.dt";
    private final String rbtBuy = "au.buy";
    private final String ncBuy = "nc.buy";
    private final String rbtSub = "sub.au";
    private final String ncSub = "sub.nc";
    /**
     * The suffixes are stored in quality to mark the chosen format and are appended to the title
     * to form the file name.
     */
    private final String ftSuffix = "_ft";
    private final String rtSuffix = "_rt";
    /**
     * Stays empty until a download menu item is chosen, and every format branch in
     * handleRequestResult compares against it. If it is still empty, an "au.dt" reply downloads
     * nothing.
     */
    private String quality = "";
    /**
     * -1 means not yet asked (reset for each item by loadItem), 0 means download directly, and
     * above 0 means a confirm dialog first. One price serves both formats of the item.
     */
    private int price = -1;
    /**
     * Blocks a second request until handleRequestResult, or onPause, clears it. It is set only when a request
     * is actually sent.
     */
    private boolean requesting = false;

    /**
     * Given to each MediaPreparerThread, and its pending messages are cleared in onDestroy before
     * the player is released.
     */
    final Handler playListener = new PlaybackHandler(this);

    private final UiHandler messageHandler = new PlayerMessageHandler(this);

    public static ImageView getPlayButton(AudioPlayerActivity activity) {
        return activity.playButton;
    }

    public static TextView getCurrentTimeView(AudioPlayerActivity activity) {
        return activity.currentTime;
    }

    public static TextView getTotalTimeView(AudioPlayerActivity activity) {
        return activity.totalTime;
    }

    public static SeekBar getSeekBar(AudioPlayerActivity activity) {
        return activity.seekBar;
    }

    public static MediaPlayer getMediaPlayer(AudioPlayerActivity activity) {
        return activity.mediaPlayer;
    }

    public static void setDuration(AudioPlayerActivity activity, int duration) {
        activity.duration = duration;
    }

    public static int getDuration(AudioPlayerActivity activity) {
        return activity.duration;
    }

    public static void setPrepared(AudioPlayerActivity activity, boolean prepared) {
        activity.prepared = prepared;
    }

    public static LotteryItem getCurrentItem(AudioPlayerActivity activity) {
        return activity.currentItem;
    }

    /**
     * Only replies whose text matches one of the five keys are passed on, wrapped as message 0
     * holding the whole response. Any other text stops after the superclass call.
     */
    @Override
    public final void onMessage(Message2 response) {
        super.onMessage(response);
        String text = response.getText();
        if (rbtBuy.equals(text) || rbtDt.equals(text) || ncBuy.equals(text) || rbtSub.equals(text) || ncSub.equals(text)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = response;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * requesting and the spinner are cleared before anything else, so failures unlock new requests
     * too. A result counts as failed when it is null or has a nonzero "ec". Its "em" text is
     * shown, or general_error if that is empty.
     */
    public static void handleRequestResult(AudioPlayerActivity activity, String resultType, ObjectValue result) {
        activity.requesting = false;
        activity.setSupportProgressBarIndeterminateVisibility(false);
        if (result == null || (result.containsKey("ec") && result.getInt("ec") != 0)) {
            String errMsg = result != null ? result.getString("em") : null;
            if (StringUtils.isEmpty(errMsg)) {
                errMsg = activity.getString(R.string.general_error);
            }
            DialogUtils.showToast(activity.getApplicationContext(), errMsg);
        } else {
            if (resultType.equals(activity.rbtDt)) {
                // The "pc" value is cached, so later menu choices for this item skip the request.
                // For example, with quality "_rt", a "pc" of 0 downloads urlRt as title + "_rt",
                // while 3000 opens a confirm dialog showing the formatted price.
                activity.price = result.getInt("pc");
                if (activity.quality.equals(activity.rtSuffix)) {
                    if (activity.price == 0) {
                        activity.downloadFile(activity.currentItem.urlRt, activity.currentItem.title + activity.rtSuffix);
                    } else if (activity.price > 0) {
                        String desc = String.format(activity.getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(activity.price)), activity.getString(R.string.audio_normal));
                        DialogUtils.showConfirmDialog(activity, activity.currentItem.title, desc, activity.getString(R.string.general_button_download), new RtConfirm(activity), activity.getString(R.string.general_button_back), new RtCancel(activity));
                    }
                } else if (activity.quality.equals(activity.ftSuffix)) {
                    if (activity.price == 0) {
                    	activity.downloadFile(activity.currentItem.urlFt, activity.currentItem.title + activity.ftSuffix);
                    } else if (activity.price > 0) {
                        String desc = "";
                        // The format label depends on the item type: 1 gives audio_normal, 2 gives
                        // audio_mp3, and any other type leaves the description empty.
                        if (activity.currentItem.type == 1) {
                            desc = String.format(activity.getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(activity.price)), activity.getString(R.string.audio_normal));
                        } else if (activity.currentItem.type == 2) {
                            desc = String.format(activity.getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(activity.price)), activity.getString(R.string.audio_mp3));
                        }
                        DialogUtils.showConfirmDialog(activity, activity.currentItem.title, desc, activity.getString(R.string.general_button_download), new FtConfirm(activity), activity.getString(R.string.general_button_back), new FtCancel(activity));
                    }
                }
            } else if (resultType.equals(activity.rbtBuy)) {
                // After a purchase the price becomes 0, so repeated menu picks download without
                // asking again. This reply always fetches the full track, while the "nc.buy" reply
                // below follows quality.
                activity.price = 0;
                activity.downloadFile(activity.currentItem.urlFt, activity.currentItem.title + activity.ftSuffix);
            } else if (resultType.equals(activity.ncBuy)) {
            	activity.price = 0;
                if (activity.quality.equals(activity.rtSuffix)) {
                    activity.downloadFile(activity.currentItem.urlRt, activity.currentItem.title + activity.rtSuffix);
                } else if (activity.quality.equals(activity.ftSuffix)) {
                    activity.downloadFile(activity.currentItem.urlFt, activity.currentItem.title + activity.ftSuffix);
                }
            } else if (resultType.equals(activity.rbtSub)) {
                // Subscription replies also zero the price. "sub.au" always fetches the full
                // track, while "sub.nc" follows quality.
                activity.price = 0;
                DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.audio_message_download_subscription));
                activity.downloadFile(activity.currentItem.urlFt, activity.currentItem.title + activity.ftSuffix);
            } else if (resultType.equals(activity.ncSub)) {
                activity.price = 0;
                DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.audio_message_download_subscription));
                if (activity.quality.equals(activity.rtSuffix)) {
                    activity.downloadFile(activity.currentItem.urlRt, activity.currentItem.title + activity.rtSuffix);
                } else if (activity.quality.equals(activity.ftSuffix)) {
                    activity.downloadFile(activity.currentItem.urlFt, activity.currentItem.title + activity.ftSuffix);
                }
            }
        }
    }

    /**
     * Lets code outside the class, such as the dialog listeners, start a request for this
     * instance.
     */
    public static void requestAction(AudioPlayerActivity activity, String action) {
        activity.sendRequest(action);
    }

    /**
     * When the store is disconnected, the connection-lost dialog appears only while
     * MyApplication.dialogShown is false, and the flag is never cleared here. When connected, a
     * request in flight makes this a no-op.
     */
    private void sendRequest(String action) {
        TaggedMessage request = null;
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(this, getString(R.string.general_error_title), getString(R.string.connection_lost), getString(R.string.general_button_close));
            }
        } else if (!requesting) {
        	@SuppressWarnings("unused")
			String str = "id=" + currentItem.id;

            StringUtils.trace();
            if (rbtDt.equals(action)) {
                // The price request carries the item's id and type, purchases carry only the id,
                // and subscriptions carry no payload. Any other action leaves request null.
                request = RequestFactory.create(action, ObjectValue.builder(1).put("id", currentItem.id).put("ty", currentItem.type).build());
            } else if (rbtBuy.equals(action) || ncBuy.equals(action)) {
                request = RequestFactory.create(action, ObjectValue.builder(1).put("id", currentItem.id).build());
            } else if (rbtSub.equals(action) || ncSub.equals(action)) {
                request = RequestFactory.create(action, null);
            }
            if (request != null) {
                // The flag and spinner are set only when a request is really sent, which is why
                // handleRequestResult and onPause can clear them unconditionally.
                requesting = true;
                setSupportProgressBarIndeterminateVisibility(true);
                AppConstants.defaultStore.send(request);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.audio_player);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);

        prevButton = (ImageView) findViewById(R.id.audio_action_prev);
        prevButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.audio_action_play);
        playButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.audio_action_next);
        nextButton.setOnClickListener(this);
        currentTime = (TextView) findViewById(R.id.audio_player_progress_left);
        totalTime = (TextView) findViewById(R.id.audio_player_progress_right);
        seekBar = (SeekBar) findViewById(R.id.audio_player_seekbar);
        seekBar.setProgress(0);
        seekBar.setOnTouchListener(new SeekTouchListener(this));

        currentIndex = intent.getIntExtra("id", -1);
        // The intent must carry a "cmd" string, because equals is called on it directly.
        isMine = intent.getStringExtra("cmd").equals("rbt.ls.mine");
        // loadItem may call finish(), but the rest of onCreate still runs, so the player below is
        // created either way.
        loadItem();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));

        // The player must exist before this call, because resetPlayer locks on it and uses it.
        resetPlayer();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        SubMenu menuItem = menu.addSubMenu(0, R.id.menu_search, 0, getString(R.string.o_download));

        // The normal and full choices are offered only when MyApplication.retryLimit is 1 and the
        // item has a urlRt. Otherwise only the full choice is added.
        if (MyApplication.retryLimit == 1 && currentItem != null && !StringUtils.isEmpty(currentItem.urlRt)) {
        	menuItem.add(0, R.id.menu_normal, 0, getString(R.string.o_rt_only));
        	menuItem.add(0, R.id.menu_full, 0, getString(R.string.o_ft_only));
        } else {
        	menuItem.add(0, R.id.menu_full, 0, getString(R.string.o_ft_only));
        }

        menuItem.getItem().setIcon(R.drawable.ic_action_download).setShowAsAction(5);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (currentItem != null) {
            switch (item.getItemId()) {
                case R.id.menu_normal:
                    if (StringUtils.isEmpty(currentItem.urlRt)) {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.audio_message_not_available_on_format));
                    } else {
                        // quality is set before any request, so that the later "au.dt" reply knows
                        // which URL and suffix to use.
                        quality = rtSuffix;
                        // The price cache picks the path: -1 asks the server, 0 downloads now, and
                        // anything else asks for confirmation with the Option listeners.
                        if (price == -1) {
                            sendRequest(rbtDt);
                        } else if (price == 0) {
                            downloadFile(currentItem.urlRt, currentItem.title + rtSuffix);
                        } else {
                            String msg = String.format(getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(price)), getString(R.string.audio_normal));
                            DialogUtils.showConfirmDialog(this, currentItem.title, msg, getString(R.string.general_button_download), new RtOptionConfirm(this), getString(R.string.general_button_back), new RtOptionCancel(this));
                        }
                    }
                    break;

                case R.id.menu_full:
                    if (StringUtils.isEmpty(currentItem.urlFt)) {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.audio_message_not_available_on_format));
                    } else {
                        quality = ftSuffix;
                        if (price == -1) {
                            sendRequest(rbtDt);
                        } else if (price == 0) {
                            downloadFile(currentItem.urlFt, currentItem.title + ftSuffix);
                        } else {
                            String msg = "";
                            if (currentItem.type == 1) {
                                msg = String.format(getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(price)), getString(R.string.audio_normal));
                            } else if (currentItem.type == 2) {
                                msg = String.format(getString(R.string.audio_message_need_to_pay), StringUtils.formatNumber(String.valueOf(price)), getString(R.string.audio_mp3));
                            }
                            DialogUtils.showConfirmDialog(this, currentItem.title, msg, getString(R.string.general_button_download), new FtOptionConfirm(this), getString(R.string.general_button_back), new FtOptionCancel(this));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each key registered here is removed again in onPause, so replies are handled only while
        // the screen is in front.
        AppConstants.defaultStore.addMessageHandler(rbtDt, this);
        AppConstants.defaultStore.addMessageHandler(rbtBuy, this);
        AppConstants.defaultStore.addMessageHandler(ncBuy, this);
        AppConstants.defaultStore.addMessageHandler(rbtSub, this);
        AppConstants.defaultStore.addMessageHandler(ncSub, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A reply that arrives while paused is not handled, so the busy state is cleared here.
        if (requesting) {
            requesting = false;
            setSupportProgressBarIndeterminateVisibility(false);
        }
        AppConstants.defaultStore.removeMessageHandler(rbtBuy);
        AppConstants.defaultStore.removeMessageHandler(rbtDt);
        AppConstants.defaultStore.removeMessageHandler(ncBuy);
        AppConstants.defaultStore.removeMessageHandler(rbtSub);
        AppConstants.defaultStore.removeMessageHandler(ncSub);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() is wrapped because the player may be in a state where stopping throws, and
        // release() must still be reached.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both handlers are emptied before release, so no queued progress update or playback
        // message runs against a released player.
        handler.removeCallbacksAndMessages(null);
        playListener.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_action_prev:
                // Prev stays at 0 on the first item, but the item is still reloaded and the player
                // reset, so the press restarts it.
                if (currentIndex > 0) {
                    currentIndex -= 1;
                }
                loadItem();
                resetPlayer();
                break;

            case R.id.audio_action_play:
                if (!mediaPlayer.isPlaying()) {
                    // Not playing and not prepared means a fresh item. The button is disabled
                    // while preparation runs on a MediaPreparerThread, which prefers urlRt and
                    // falls back to urlFt.
                    if (!prepared) {
                        setSupportProgressBarIndeterminateVisibility(true);
                        playButton.setEnabled(false);

                        final MediaPreparerThread prepare;
                        String url;
                        StringUtils.trace();
                        if (!StringUtils.isEmpty(currentItem.urlRt)) {
                            url = currentItem.urlRt;

                        	prepare = new MediaPreparerThread(mediaPlayer, url, playListener);
                            prepare.start();
                        } else if (!StringUtils.isEmpty(currentItem.urlFt)) {
                            url = currentItem.urlFt;

                            prepare = new MediaPreparerThread(mediaPlayer, url, playListener);
                            prepare.start();
                        }
                        // This break skips the duration and progress update below, which would
                        // read an unprepared player.
                        break;
                    } else { /* MediaPlayer state is PAUSED */
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.panel_btn_pause);
                    }
                } else {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.panel_btn_play);
                }
                // Whole seconds, for example 245300 ms becomes 245.
                duration = mediaPlayer.getDuration() / 1000;

                updateProgress();

                break;

            case R.id.audio_action_next:
                if (StringUtils.getStore(this).getSecondList() != null) {
                    // The index advances only while it is below the last position; with 5 items,
                    // index 4 stays at 4.
                    if (StringUtils.getStore(this).getSecondList().size() - 1 > currentIndex) {
                        currentIndex += 1;
                    }
                }
                loadItem();
                resetPlayer();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDialogResult(Bundle params, int id) {
        if (id == 10002) {
            pendingData = params.getString("bd");
            sendRequest("rbt.gi");
        }
    }
    
   

    /**
     * Pausing and resetting are done while holding the player's monitor. Clearing prepared makes
     * the next play press prepare again, and the seek bar and both time labels go back to zero.
     */
    private void resetPlayer() {
        synchronized (mediaPlayer) {
            mediaPlayer.pause();
            mediaPlayer.reset(); /* MediaPlayer state changed to IDLE */
        }
        prepared = false;
        seekBar.setProgress(0);
        playButton.setImageResource(R.drawable.panel_btn_play);
        currentTime.setText("0:00:00");
        totalTime.setText("0:00:00");
    }

    public static void setSecondaryProgress(AudioPlayerActivity activity, int progress) {
        activity.seekBar.setSecondaryProgress(progress);
    }

    /**
     * Seeking applies only while playing. Progress is in seconds, set by updateProgress, so 90
     * becomes 90000 ms.
     */
    public static void seekTo(AudioPlayerActivity activity, View view) {
        if (activity.mediaPlayer.isPlaying()) {
            int playPositionInMillisecconds = ((SeekBar) view).getProgress() * 1000;
            activity.mediaPlayer.seekTo(playPositionInMillisecconds);
        }
    }

    public static void showPlayIcon(AudioPlayerActivity activity) {
        activity.playButton.setImageResource(R.drawable.panel_btn_play);
    }

    /**
     * Unlike resetPlayer, this leaves prepared and the on-screen controls as they are.
     */
    public static void resetMediaPlayer(AudioPlayerActivity activity) {
        activity.mediaPlayer.reset();
    }

    private void loadItem() {
        // A missing index or a missing list ends the screen. The index itself is not range-checked
        // here; prev and next clamp it before calling.
        if (currentIndex == -1 || StringUtils.getStore(this).getSecondList() == null) {
            DialogUtils.showToast(getApplicationContext(), getString(R.string.audio_message_play_file_not_found));
            finish();
        } else {
            currentItem = (LotteryItem) StringUtils.getStore(this).getSecondList().get(currentIndex);
            getSupportActionBar().setTitle(currentItem.title);
            getSupportActionBar().setSubtitle(currentItem.artistName);
            // The cached price and format are cleared so that nothing from the previous item
            // applies to this one.
            price = -1;
            quality = "";
        }
    }

    public static void refreshProgress(AudioPlayerActivity activity) {
        activity.updateProgress();
    }

    private final Handler handler = new Handler();

    private void updateProgress() {

        // For example, 61500 ms becomes 61.5 and is shown and set as 61 seconds.
        int currentPositionInMillisecconds = mediaPlayer.getCurrentPosition();
        float curr = currentPositionInMillisecconds / (float) 1000;
        seekBar.setProgress((int) curr);

        currentTime.setText(StringUtils.formatTime((int) curr));

        // Repeat at 1 second interval
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new ProgressUpdater(this);
            handler.postDelayed(notification, 1000);
        }
    }
       
    /**
     * The caller chooses the URL and file name, while the download key uses whatever quality
     * currently holds.
     */
    private void downloadFile(String url, String name) {
        DialogUtils.showToast(getApplicationContext(), String.format(getString(R.string.audio_message_download), name));
        // The download key is built from the item's id, type and format suffix, not from the URL.
        // The name is the title plus "_rt" or "_ft".
        startService(StringUtils.createDownloadIntent(getApplicationContext(), currentItem.id + currentItem.type + quality, name, "", url));
    }
}
