package unnamed;

import android.os.Message;

/**
 * Delivers the replies of an ebook list to EbookListFragment on the UI thread. Only what = 0 with
 * a reply is handled.
 */
final class EbookListHandler extends UiHandler {
	private final EbookListFragment fragment;

	EbookListHandler(final EbookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Message2 m = (Message2) msg.obj;
		if (m != null && msg.what == 0) {
			this.fragment.handleResponse(m.getText(), m.getBody());
		}
	}
}
