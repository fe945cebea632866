package unnamed;

import android.os.Message;

/**
 * Applies RelatedStoriesFragment's replies ("rel.cat", "rel.ls", "s2.*") on the UI thread. Only
 * what == 0 with a Message2 is handled.
 */
final class RelatedStoriesHandler extends UiHandler {
    final RelatedStoriesFragment owner;

    RelatedStoriesHandler(RelatedStoriesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Message2 reply = (Message2) msg.obj;
        if (reply != null && msg.what == 0) {
            owner.handleResponse(reply.getText(), reply.getBody());
        }
    }
}
