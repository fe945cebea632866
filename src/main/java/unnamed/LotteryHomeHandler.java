/*
 * Routes replies to LotteryFragment, passing a what-0 message that carries a Message2 to
 * handleResponse.
 */
package unnamed;

import android.os.Message;

final class LotteryHomeHandler extends UiHandler {
    final LotteryFragment fragment;

    LotteryHomeHandler(LotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        Message2 lookupMsg = (Message2) msg.obj;
        // While the fragment is not active, any message, even one with no reply, only clears its
        // loading flags and shows the loaded state.
        if (!fragment.active) {
            LotteryFragment.clearFirstLoad(fragment);
            LotteryFragment.clearLoading(fragment);
            LotteryFragment.applyState(fragment, LoadState.Loaded);
        } else if (lookupMsg != null && msg.what == 0) {
            LotteryFragment.handleResponse(fragment, lookupMsg.getText(), lookupMsg.getBody());
        }
    }
}
