/*
 * Delivers the messages LotteryResultFragment.onMessage queues to handleResponse, but only while
 * the fragment is active.
 */
package unnamed;

import android.os.Message;

final class ResultHandler extends UiHandler {
    final LotteryResultFragment fragment;

    ResultHandler(LotteryResultFragment lotteryResultFragment) {
        this.fragment = lotteryResultFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        Message2 data = (Message2) message.obj;

        // An inactive fragment drops the reply and resets needsLoad, requesting and the progress
        // spinner, so it will not request again on a later resume.
        if (!this.fragment.active) {
            this.fragment.needsLoad = false;
            this.fragment.requesting = false;
            this.fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
        } else if (data != null && message.what == 0) {
            this.fragment.handleResponse(data.getText(), data.getBody());
        }
    }
}
