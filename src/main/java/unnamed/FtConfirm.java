package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * The user agreed to pay for the full track whose price was just fetched: buys it with "au.buy",
 * whose reply downloads the full track.
 */
public final class FtConfirm implements DialogInterface.OnClickListener {
	final AudioPlayerActivity activity;

	public FtConfirm(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AudioPlayerActivity.requestAction(activity, "au.buy");
	}
}
