package unnamed;

import android.os.Message;

/**
 * Handler to process events from server
 */
final class ContentListHandler extends UiHandler {

	final ContentListFragment fragment;

	ContentListHandler(final ContentListFragment fragment) {

		super();
		this.fragment = fragment;
	}

	/**
	 * Process message from the message queue
	 */
	@Override
	public final void handleMessage(final Message msg) {

		// Only what 0 carries a server reply. The payload is the Message2 posted by onMessage; a
		// null payload is ignored.
		final Message2 envelope = (Message2) msg.obj;
		if (envelope != null) {
			// process messages here...
			if (msg.what == 0) {
				this.fragment.handleResponse(envelope.getText(), envelope.getBody());
			}
		}
	}
}
