/*
 * Delivers the replies queued by FootballHomeFragment.onMessage. When the fragment is no longer
 * active, the reply is discarded and the fragment is reset to not loading, with a Loaded view.
 * Otherwise handleResponse gets the reply's text and body.
 */
package unnamed;

import android.os.Message;

final class FootballHomeHandler extends UiHandler {
    final FootballHomeFragment outer;

    FootballHomeHandler(FootballHomeFragment fbhomefragment) {
        super();
        outer = fbhomefragment;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        Message2 message = (Message2) paramMessage.obj;
        if (!outer.active) {
            outer.initialLoad = false;
            outer.loading = false;
            outer.updateViewState(LoadState.Loaded);
        } else {
            if ((message != null) && (paramMessage.what == 0)) {
                outer.handleResponse(message.getText(), message.getBody());
            }
        }
    }

}
