/*
 * Unwraps the Message2 that WebContentFragment.onMessage queued with what 0 and passes its body to
 * handleResponse.
 */
package unnamed;

import android.os.Message;

final class ContentHandler extends UiHandler {

    final WebContentFragment owner;

    ContentHandler(WebContentFragment o) {
        owner = o;
    }

    @Override
    public void handleMessage(Message o) {
        Message2 m = (Message2) o.obj;
        if (m != null && o.what == 0) {
            owner.handleResponse(m.getBody());
        }
    }
}
