/*
 * Consumes the replies that TicketListFragment.onMessage posts as what 0. When the fragment is not
 * active, the reply is dropped, its loading and firstLoad flags are cleared and Loaded is shown;
 * otherwise handleResponse processes it.
 */
package unnamed;

import android.os.Message;

final class TicketHandler extends UiHandler {
    final TicketListFragment fragment;

    TicketHandler(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        Message2 lookupMsg = (Message2) msg.obj;
        if (!fragment.active) {
            fragment.firstLoad = false;
            fragment.loading = false;
            TicketListFragment.applyState(fragment, LoadState.Loaded);
        } else if (lookupMsg != null && msg.what == 0) {
            TicketListFragment.handleResponse(fragment, lookupMsg.getText(), lookupMsg.getBody());
        }
    }
}
