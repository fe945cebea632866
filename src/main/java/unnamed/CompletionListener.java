package unnamed;

import android.media.MediaPlayer;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * When the song ends the button shows the play icon again; the player stays prepared, so a tap
 * plays the song once more.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayerActivity activity;

	public CompletionListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		AudioPlayerActivity.showPlayIcon(activity);
	}
}
