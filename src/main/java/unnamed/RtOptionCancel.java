package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * The user went back from the price prompt: the prompt closes and nothing is bought.
 */
public final class RtOptionCancel implements DialogInterface.OnClickListener {
	final AudioPlayerActivity activity;

	public RtOptionCancel(AudioPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing is bought; the user stays on the player.
		dialog.dismiss();
	}
}
