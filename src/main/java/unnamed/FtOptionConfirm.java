package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * The user agreed to pay the known price of the full track picked in the menu: buys it with
 * "au.buy", whose reply downloads the full track.
 */
public final class FtOptionConfirm implements DialogInterface.OnClickListener {
	final AudioPlayerActivity activity;

	public FtOptionConfirm(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AudioPlayerActivity.requestAction(activity, "au.buy");
	}
}
