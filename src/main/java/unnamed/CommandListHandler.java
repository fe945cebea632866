package unnamed;

import android.os.Message;

/**
 * Hands a command list reply to its CommandListFragment on the UI thread.
 */
final class CommandListHandler extends UiHandler {
	final CommandListFragment fragment;

	CommandListHandler(CommandListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		Message2 reply = (Message2) msg.obj;
		if (reply != null && this.fragment.active) {
			if ("lot.buy".equals(reply.getText())) {
				this.fragment.handleBought(reply.getBody());
			} else {
				this.fragment.handleResponse(reply.getBody());
			}
		}
	}
}
