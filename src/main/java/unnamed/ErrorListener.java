package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * A player error resets the player, so the next tap on play prepares the song again.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
	final AudioPlayerActivity activity;

	public ErrorListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		AudioPlayerActivity.resetMediaPlayer(activity);
		AudioPlayerActivity.setPrepared(activity, false);
		AudioPlayerActivity.showPlayIcon(activity);
		// Handled here, so the player does not also report completion.
		return true;
	}
}
