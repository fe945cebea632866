/*
 * Delivers the replies that FeedFragment.onMessage posts with what 0 to
 * FeedFragment.handleResponse, unpacking the command text and body from the Message2 in obj.
 */
package unnamed;

import android.os.Message;

final class FeedHandler extends UiHandler {
	final FeedFragment fragment;

	FeedHandler(FeedFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public final void handleMessage(Message outMsg) {
		Object obj = ((Message2) outMsg.obj);
		if (obj == null) {
			return;
		}
		switch (outMsg.what) {
		case 0:
			String command = ((Message2) obj).getText();
			ObjectValue response = ((Message2) obj).getBody();
			fragment.handleResponse(command, response);
			break;
		default:
			break;
		}
	}
}
