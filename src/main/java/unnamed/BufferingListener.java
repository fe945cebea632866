package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * Shows how far the song has been fetched as the seek bar's second progress. The player reports a
 * percentage and the bar counts seconds, so the percentage is scaled to the bar.
 */
public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final AudioPlayerActivity activity;

	public BufferingListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		int max = AudioPlayerActivity.getSeekBar(activity).getMax();
		AudioPlayerActivity.setSecondaryProgress(activity, max * percent / 100);
	}
}
