/*
 * Receives the 0 or 1 result codes that a preparation thread sends: 0 means the player is ready
 * and 1 means preparation failed. Whatever the code, it first re-enables the play button and hides
 * the spinner.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import vn.ralrivo.vinabox.RbtPlayerActivity;
import vn.ralrivo.vinabox.R;

public final class RbtPlayerPreparedHandler extends Handler
{

	final RbtPlayerActivity activity;

	public RbtPlayerPreparedHandler(RbtPlayerActivity rbtplayeractivity)
	{
		super();
		activity = rbtplayeractivity;
	}

	public final void handleMessage(Message message)
	{
		RbtPlayerActivity.getPlayButton(activity).setEnabled(true);
		activity.setSupportProgressBarIndeterminateVisibility(false);
		switch (message.what)
		{
		default:
			return;

		// On failure it marks the player not prepared and shows a toast, while any other code
		// changes only the button and the spinner.
		case 1: // '\001'
			RbtPlayerActivity.setPrepared(activity, false);
			DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_cannot_play));
			return;

		// On success it marks the player prepared, shows the pause icon and sizes the seek bar in
		// whole seconds, so a 95,400 ms track gives a max of 95. It then starts playback and
		// schedules progress updates.
		case 0: // '\0'
			RbtPlayerActivity.setPrepared(activity, true);
			RbtPlayerActivity.getPlayButton(activity).setImageResource(R.drawable.ic_action_pause);
			RbtPlayerActivity.setDuration(activity, RbtPlayerActivity.getMediaPlayer(activity).getDuration() / 1000);
			RbtPlayerActivity.getSeekBar(activity).setMax(RbtPlayerActivity.getDuration(activity));
			RbtPlayerActivity.getSeekBar(activity).setProgress(0);
			RbtPlayerActivity.getElapsedText(activity).setText("00:00:00");
			RbtPlayerActivity.getDurationText(activity).setText(StringUtils.formatTime(RbtPlayerActivity.getDuration(activity)));
			RbtPlayerActivity.getMediaPlayer(activity).start();
			RbtPlayerActivity.scheduleProgressUpdate(activity);
			return;
		}
	}
}
