/*
 * Plays one ringtone item at a time from the shared list returned by getSecondList, starting at
 * the index passed in the "id" extra, and sends buy, gift, set, extend and delete commands for it
 * to the server through AppConstants.defaultStore. The prev and next buttons move the index within
 * the list, reload the item and reset the player. The play button prepares the stream on a
 * MediaPreparerThread that reports to uiHandler, and a one-second loop on progressHandler updates
 * the seek bar while playback runs. Server replies come back through onMessage and commandHandler,
 * and the requesting flag allows only one command in flight. The public static accessors give
 * helper listener and runnable classes, which hold only an activity reference, access to private
 * state.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.UiHandler;
import unnamed.ObjectValue;
import unnamed.TaggedMessage;
import unnamed.Message2;
import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.InputDialog;
import unnamed.MediaPreparerThread;
import unnamed.RbtBufferingListener;
import unnamed.RbtBuyClickListener;
import unnamed.RbtCompletionListener;
import unnamed.RbtConfirmRunnable;
import unnamed.RbtDeleteClickListener;
import unnamed.RbtLoadRunnable;
import unnamed.RbtPlayerErrorListener;
import unnamed.RbtPlayerHandler;
import unnamed.RbtPlayerPreparedHandler;
import unnamed.RbtPlayerTouchListener;
import unnamed.RbtPlayerUpdateRunnable;
import unnamed.RequestFactory;
import unnamed.CategoryInfo;

import vn.ralrivo.vinabox.util.ContactAccessor;
import vn.ralrivo.vinabox.util.ContactInfo;

public class RbtPlayerActivity extends NattyActivity implements View.OnClickListener, DialogResultListener {

	private final String tag = "RbtPlayerActivity";

	private ImageView playButton;
	private SeekBar seekBar;
	private TextView elapsedText;
	private TextView durationText;
	private ImageView nextButton;
	private ImageView prevButton;

	private MediaPlayer mediaPlayer;
	/**
	 * Length of the current track in whole seconds, taken from the player's millisecond duration
	 * in onClick or stored through setDuration.
	 */
	private int duration;
	/**
	 * True when the launching intent's "cmd" is "rbt.ls.mine", which switches the menu from buy,
	 * gift and caller to set, extend and delete.
	 */
	private boolean isMine = false;
	/**
	 * Set when a request is sent and cleared by handleResponse or onPause. sendCommand drops every
	 * command while it is true.
	 */
	private boolean requesting = false;
	/**
	 * Index into the shared second list. It is -1 when the intent carries no "id", and loadItem
	 * then closes the activity.
	 */
	private int position;
	/**
	 * Set through setPrepared and cleared by resetUi. While false, the play button starts a
	 * preparer thread instead of starting playback.
	 */
	private boolean prepared = false;
	private CategoryInfo currentItem = null;
	/**
	 * Recipient name from the gift dialog, sent as "dn" with the "rbt.gi" command.
	 */
	private String displayName = null;

	private final ContactAccessor contactAccessor = ContactAccessor.getInstance();
	/**
	 * Contact URI from the pick result, set before uploadRunnable starts on its own thread.
	 */
	public Uri ringtoneUri;
	public ContactInfo contactInfo;

	/**
	 * Receives the five command replies that onMessage forwards as what 0.
	 */
	private final UiHandler commandHandler = new RbtPlayerHandler(this);
	/**
	 * Passed to each MediaPreparerThread as the target for its result.
	 */
	final Handler uiHandler = new RbtPlayerPreparedHandler(this);

	/**
	 * Carries only the one-second progress ticks, so onDestroy can clear them all at once.
	 */
	private final Handler progressHandler = new Handler();

	@Override
	public final void onMessage(Message2 response) {
		super.onMessage(response);

		String cmd = response.getText();

		// Only these five command names go to commandHandler, and all other texts are left to the
		// superclass.
		if ("rbt.buy".equals(cmd) || "rbt.gi".equals(cmd) || "rbt.rd".equals(cmd) || "rbt.st".equals(cmd) || "rbt.del".equals(cmd)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = response;
			commandHandler.sendMessage(msg);
		}
	}

	/**
	 * Started on a new thread from onActivityResult after a contact has been picked.
	 */
	private Runnable uploadRunnable = new RbtLoadRunnable(this);
	private Runnable progressRunnable = new RbtConfirmRunnable(this);

	/**
	 * Static entry point for helper classes that hold only an activity reference.
	 */
	public static void requestCommand(RbtPlayerActivity activity, String cmd) {
		activity.sendCommand(cmd);
	}

	private void sendCommand(String cmd) {
		// A missing connection shows the error dialog only while the global
		// MyApplication.dialogShown flag is false and then sets it, so later failures in any
		// screen stay silent.
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(this, getString(R.string.error_caption),
						getString(R.string.ui_message_api_not_connected), getString(R.string.ui_button_ok));
			}
			return;
		}

		if (requesting)
			return;

		StringUtils.trace();

		TaggedMessage apiRequest = null;
		// "rbt.gi" sends both the item id and the display name. Every other command sends only the
		// id, for example "rbt.del" as {id}.
		if ("rbt.gi".equals(cmd))
			apiRequest = RequestFactory.create(cmd,
					ObjectValue.builder(2).put("id", currentItem.id).put("dn", displayName).build());
		else
			apiRequest = RequestFactory
					.create(cmd, ObjectValue.builder(1).put("id", currentItem.id).build());

		if (apiRequest != null) {
			// The busy flag and spinner are set only when a request was built, so the next reply
			// or onPause must clear them.
			requesting = true;
			setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(apiRequest);
		}
	}

	/**
	 * Clears the busy state first, so a new command is accepted even when the reply was an error.
	 */
	public static void handleResponse(RbtPlayerActivity activity, ObjectValue params) {

		String msg = null;
		activity.requesting = false;
		activity.setSupportProgressBarIndeterminateVisibility(false);

		// A reply that holds "ec" counts as an error. Its "em" text is shown, or the generic
		// server error when that text is empty.
		if (params.containsKey("ec")) {
			msg = params.getString("em");

			if (StringUtils.isEmpty(msg))
				msg = activity.getString(R.string.server_error);

			DialogUtils.showToast(activity.getApplicationContext(), msg);
		} else {
			msg = activity.getString(R.string.call_request_complete);
			DialogUtils.showToast(activity.getApplicationContext(), msg);
		}
	}

	public static CategoryInfo getCurrentItem(RbtPlayerActivity activity) {
		return activity.currentItem;
	}

	public static void resetPlayer(RbtPlayerActivity activity) {
		activity.mediaPlayer.reset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The progress window feature must be requested before super.onCreate and setContentView
		// add content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rbt_player);

		getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);

		setSupportProgressBarIndeterminateVisibility(false);

		prevButton = (ImageView) findViewById(R.id.prev_button);
		prevButton.setOnClickListener(this);

		playButton = (ImageView) findViewById(R.id.play_button);
		playButton.setOnClickListener(this);

		nextButton = (ImageView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);

		elapsedText = (TextView) findViewById(R.id.playpos);
		durationText = (TextView) findViewById(R.id.total);

		seekBar = (SeekBar) findViewById(R.id.seelbar);
		seekBar.setProgress(0);
		seekBar.setOnTouchListener(new RbtPlayerTouchListener(this));

		// The intent must carry "cmd", because equals is called on it directly.
		position = getIntent().getIntExtra("id", -1);
		String cmd = getIntent().getStringExtra("cmd");
		isMine = cmd.equals("rbt.ls.mine");

		loadItem();

		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnBufferingUpdateListener(new RbtBufferingListener(this));

		mediaPlayer.setOnCompletionListener(new RbtCompletionListener(this));

		mediaPlayer.setOnErrorListener(new RbtPlayerErrorListener(this));

		// Runs after the player exists, because resetUi pauses and resets it.
		resetUi();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		SubMenu mainMenu = menu.addSubMenu(0, R.id.action_settings, 0,
				getString(R.string.ui_button_select));

		// Each branch adds three entries under one "select" submenu, whose icon is shown in the
		// action bar when there is room.
		if (isMine) {
			mainMenu.add(0, R.id.rbt_play_set, 0, getString(R.string.ui_button_startsong));
			mainMenu.add(0, R.id.rbt_play_reset, 0, getString(R.string.ui_button_extend));
			mainMenu.add(0, R.id.rbt_play_delete, 0, getString(R.string.ui_button_delete));
		} else {
			mainMenu.add(0, R.id.rbt_play_buy, 0, getString(R.string.ui_button_buysong));
			mainMenu.add(0, R.id.rbt_play_gift, 0, getString(R.string.ui_button_gift));
			mainMenu.add(0, R.id.rbt_play_caller, 0, getString(R.string.ui_button_caller));
		}

		mainMenu.getItem().setIcon(R.drawable.ic_action_rbt_menu)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		String msg = null;

		switch (item.getItemId()) {
		case R.id.rbt_play_set:
			sendCommand("rbt.st");
			break;
		case R.id.rbt_play_reset:
			sendCommand("rbt.rd");
			break;
		case R.id.rbt_play_delete:
			// Deletion waits for confirmation, and RbtDeleteClickListener acts on the answer.
			msg = getString(R.string.call_delete_song_confirm);
			DialogUtils.showConfirmDialog(this, currentItem.title, msg,
					getString(R.string.ui_button_ok), new RbtDeleteClickListener(this));
			break;
		case R.id.rbt_play_buy:
			msg = String.format(getString(R.string.call_buy_song_confirm),
					StringUtils.formatNumber(currentItem.price));
			String caption = getString(R.string.ui_button_ok);
			DialogUtils.showConfirmDialog(this, currentItem.title, msg, caption,
					new RbtBuyClickListener(this));
			break;
		case R.id.rbt_play_gift:
			// Playback is paused before the gift dialog, and the icon switches back to play.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.ic_action_play);
			}
			msg = getString(R.string.call_buy_gift_message);
			// The price must parse as an integer. For example "5000" becomes "5000 VND", while "0"
			// puts the free gift message in its place.
			String price = Integer.valueOf(currentItem.price) > 0 ? currentItem.price + " VND" : msg;
			msg = String.format(getString(R.string.call_buy_gift_confirm), price);

			InputDialog dialog = new InputDialog();
			dialog.setMessage(msg);
			dialog.setPositiveText(getString(R.string.ui_button_continue));
			// 10002 is matched in onDialogResult to send "rbt.gi".
			dialog.setRequestCode(10002);
			dialog.setListener(this);

			dialog.show(getSupportFragmentManager(), "PromptDialog");
			break;
		case R.id.rbt_play_caller:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.ic_action_play);
			}

			// Request code 1 is matched in onActivityResult.
			startActivityForResult(contactAccessor.createPickIntent(), 1);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The "rbt" handler is registered only between onResume and onPause, so replies reach this
		// screen only while it is in the foreground.
		AppConstants.defaultStore.addMessageHandler("rbt", this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppConstants.defaultStore.removeMessageHandler("rbt");
		// A reply that arrives while paused is not handled, so the busy state is cleared here.
		if (requesting) {
			requesting = false;
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// stop is guarded because MediaPlayer throws IllegalStateException when it is called
			// from a state it does not allow, such as idle after a reset.
			mediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A pending progress tick or "prepared" message would call the released player.
		progressHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.prev_button:
			// At the first item the index stays at 0, but the item is still reloaded and the
			// player reset.
			if (position > 0)
				position--;

			loadItem();
			resetUi();

			break;
		case R.id.play_button:
			if (!mediaPlayer.isPlaying()) {
				// An unprepared player starts a preparer only for URLs containing "mp3". The break
				// skips the duration and progress update until the preparer reports back, and the
				// play button stays disabled until then.
				if (!prepared) {
					String url = currentItem.url;
					if (url.contains("mp3")) {
						setSupportProgressBarIndeterminateVisibility(true);
						playButton.setEnabled(false);
						MediaPreparerThread preparer = new MediaPreparerThread(mediaPlayer, url, uiHandler);
						preparer.start();
					}
					// playback starts once the preparer thread reports back
					break;
				} else {
					mediaPlayer.start();
					playButton.setImageResource(R.drawable.ic_action_pause);
				}

			} else {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.ic_action_play);
			}
			// Milliseconds to whole seconds, for example 30500 becomes 30.
			duration = mediaPlayer.getDuration() / 1000;
			updateProgress();
			break;
		case R.id.next_button:
			// The index moves forward only while it is below the last index. With 5 items,
			// position 4 stays at 4.
			if (StringUtils.getStore(this).getSecondList() != null && StringUtils.getStore(this).getSecondList().size() - 1 > position)
				position++;

			loadItem();
			resetUi();

			break;
		default:
			break;
		}
	}

	@Override
	public final void onDialogResult(Bundle params, int requestCode) {
		// The gift dialog returns the recipient name under "bd".
		if (requestCode == 10002) {
			displayName = params.getString("bd");
			sendCommand("rbt.gi");

		}
	}

	private void resetUi() {
		// The player is locked while it is paused and reset, and it returns to the idle state, so
		// prepared must be cleared as well.
		synchronized (mediaPlayer) {
			mediaPlayer.pause();
			mediaPlayer.reset();
		}

		prepared = false;
		seekBar.setProgress(0);

		playButton.setImageResource(R.drawable.ic_action_play);

		elapsedText.setText("0:00:00");
		durationText.setText("0:00:00");
	}

	public static void setBufferProgress(RbtPlayerActivity activity, int percent) {
		activity.seekBar.setSecondaryProgress(percent);
	}

	/**
	 * On touch to the seekbar change the progress by seeking to that point.
	 */
	public static void seekToProgress(RbtPlayerActivity activity, View view) {
		if (activity.mediaPlayer.isPlaying()) {
			SeekBar sb = (SeekBar) view;
			// Progress is in seconds, so 12 seeks to 12000 ms. Seeking happens only while playing.
			int playPositon = sb.getProgress() * 1000;
			activity.mediaPlayer.seekTo(playPositon);
		}
	}

	public static void showPlayIcon(RbtPlayerActivity activity) {
		activity.playButton.setImageResource(R.drawable.ic_action_play);
	}

	public static Runnable getProgressRunnable(RbtPlayerActivity activity) {
		return activity.progressRunnable;
	}

	public static ImageView getPlayButton(RbtPlayerActivity activity) {
		return activity.playButton;
	}

	public static TextView getElapsedText(RbtPlayerActivity activity) {
		return activity.elapsedText;
	}

	public static TextView getDurationText(RbtPlayerActivity activity) {
		return activity.durationText;
	}

	public static SeekBar getSeekBar(RbtPlayerActivity activity) {
		return activity.seekBar;
	}

	public static MediaPlayer getMediaPlayer(RbtPlayerActivity activity) {
		return activity.mediaPlayer;
	}

	public static void setDuration(RbtPlayerActivity activity, int duration) {
		activity.duration = duration;
	}

	public static int getDuration(RbtPlayerActivity activity) {
		return activity.duration;
	}

	public static void setPrepared(RbtPlayerActivity activity, boolean prepared) {
		activity.prepared = prepared;
	}

	public static void scheduleProgressUpdate(RbtPlayerActivity activity) {
		activity.updateProgress();
	}

	public static void setDisplayName(RbtPlayerActivity activity, String str) {
		activity.displayName = str;
	}

	private void loadItem() {
		// A missing index or list closes the screen with a "not found" toast.
		if (position == -1 || StringUtils.getStore(this).getSecondList() == null) {
			DialogUtils.showToast(getApplicationContext(), getString(R.string.ui_message_item_notfound));
			finish();
			return;
		}

		currentItem = (CategoryInfo) StringUtils.getStore(this).getSecondList().get(position);
		getSherlock().getActionBar().setTitle(currentItem.title);
		getSherlock().getActionBar().setSubtitle(currentItem.subtitle);
	}

	public static ContactAccessor getContactAccessor(RbtPlayerActivity activity) {
		return activity.contactAccessor;
	}

	private void updateProgress() {
		// progress is kept in whole seconds
		int progress = (int) (mediaPlayer.getCurrentPosition() / 1000.0F);
		seekBar.setProgress(progress);

		String text = StringUtils.formatTime(progress);
		elapsedText.setText(text);

		// A new tick is posted only while playing, so the loop stops by itself after a pause or
		// completion.
		if (mediaPlayer.isPlaying()) {
			Runnable notification = new RbtPlayerUpdateRunnable(this);
			progressHandler.postDelayed(notification, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful contact pick from request 1 starts the upload thread.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ringtoneUri = intent.getData();
			setSupportProgressBarIndeterminateVisibility(true);
			new Thread(null, uploadRunnable).start();
		}
	}
}
