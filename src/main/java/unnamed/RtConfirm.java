package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * The user agreed to pay for the ringtone whose price was just fetched: buys it with "nc.buy", whose
 * reply downloads the ringtone.
 */
public final class RtConfirm implements DialogInterface.OnClickListener {
	final AudioPlayerActivity activity;

	public RtConfirm(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AudioPlayerActivity.requestAction(activity, "nc.buy");
	}
}
