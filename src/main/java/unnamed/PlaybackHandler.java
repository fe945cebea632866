package unnamed;

import android.os.Handler;
import android.os.Message;

import vn.ralrivo.vinabox.AudioPlayerActivity;
import vn.ralrivo.vinabox.R;

/**
 * Told by MediaPreparerThread how the song's preparation went: 0 prepared, 1 failed. Once
 * prepared, the seek bar and times are set for the song's length and it starts playing.
 */
public final class PlaybackHandler extends Handler {
	final AudioPlayerActivity activity;

	public PlaybackHandler(AudioPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		AudioPlayerActivity.getPlayButton(activity).setEnabled(true);
		activity.setSupportProgressBarIndeterminateVisibility(false);
		switch (message.what) {
		case 0:
			AudioPlayerActivity.setPrepared(activity, true);
			AudioPlayerActivity.getPlayButton(activity).setImageResource(R.drawable.panel_btn_pause);
			// The bar counts whole seconds, e.g. 215400 ms gives 215.
			AudioPlayerActivity.setDuration(activity, AudioPlayerActivity.getMediaPlayer(activity).getDuration() / 1000);
			AudioPlayerActivity.getSeekBar(activity).setMax(AudioPlayerActivity.getDuration(activity));
			AudioPlayerActivity.getSeekBar(activity).setProgress(0);
			AudioPlayerActivity.getCurrentTimeView(activity).setText(StringUtils.formatTime(0));
			AudioPlayerActivity.getTotalTimeView(activity).setText(StringUtils.formatTime(AudioPlayerActivity.getDuration(activity)));
			AudioPlayerActivity.getMediaPlayer(activity).start();
			AudioPlayerActivity.refreshProgress(activity);
			break;
		case 1:
			AudioPlayerActivity.setPrepared(activity, false);
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.audio_message_cannot_play));
			break;
		default:
			break;
		}
	}
}
