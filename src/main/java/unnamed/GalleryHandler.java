package unnamed;

import android.os.Message;

/**
 * Hands a game list reply to its GalleryFragment on the UI thread.
 */
final class GalleryHandler extends UiHandler {
	final GalleryFragment fragment;

	GalleryHandler(GalleryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		Message2 reply = (Message2) msg.obj;
		if (reply != null && this.fragment.active) {
			this.fragment.handleResponse(reply.getBody());
		}
	}
}
