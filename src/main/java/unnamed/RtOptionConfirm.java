package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * The user agreed to pay the known price of the ringtone picked in the menu: buys it with
 * "nc.buy", whose reply downloads the ringtone.
 */
public final class RtOptionConfirm implements DialogInterface.OnClickListener {
	final AudioPlayerActivity activity;

	public RtOptionConfirm(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AudioPlayerActivity.requestAction(activity, "nc.buy");
	}
}
