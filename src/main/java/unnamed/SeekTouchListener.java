package unnamed;

import android.view.MotionEvent;
import android.view.View;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * Seeks the player to where the seek bar is touched.
 */
public final class SeekTouchListener implements View.OnTouchListener {
	final AudioPlayerActivity activity;

	public SeekTouchListener(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		AudioPlayerActivity.seekTo(activity, view);
		// Not consumed, so the seek bar still moves its thumb.
		return false;
	}
}
