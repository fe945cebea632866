/*
 * Passes messages from DataUsageFragment.onMessage to handleResponse, using the reply text as the
 * command and its body as the response. Messages with a null object or a what other than 0 are
 * dropped.
 */
package unnamed;

final class ResponseHandler extends UiHandler {
	final DataUsageFragment owner;

	ResponseHandler(DataUsageFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void handleMessage(final android.os.Message msg) {
		Message2 message = (Message2) msg.obj;
		if (message != null) {
			switch (msg.what) {
			case 0:
				DataUsageFragment.handleResponse(owner, message.getText(), message.getBody());
				break;
			default:
				break;
			}
		}
	}
}
