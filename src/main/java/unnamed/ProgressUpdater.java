package unnamed;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * One tick of the player's progress: updates the seek bar and time, and schedules the next tick
 * while the song plays.
 */
public final class ProgressUpdater implements Runnable {
	final AudioPlayerActivity activity;

	public ProgressUpdater(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AudioPlayerActivity.refreshProgress(activity);
	}
}
