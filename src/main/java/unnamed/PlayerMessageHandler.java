package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.AudioPlayerActivity;

/**
 * Brings the replies to the player's price, purchase and subscription requests (message 0, the
 * Message2 in obj) to AudioPlayerActivity on the UI thread.
 */
public final class PlayerMessageHandler extends UiHandler {
	final AudioPlayerActivity activity;

	public PlayerMessageHandler(AudioPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		Message2 response = (Message2) message.obj;
		if (response != null && message.what == 0) {
			AudioPlayerActivity.handleRequestResult(activity, response.getText(), response.getBody());
		}
	}
}
