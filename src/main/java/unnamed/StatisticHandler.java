/*
 * Passes each StatisticFragment message with what 0 and a non-null payload to handleResponse,
 * without the active check ResultHandler makes.
 */
package unnamed;

import android.os.Message;

final class StatisticHandler extends UiHandler {
    final StatisticFragment fragment;

    StatisticHandler(StatisticFragment statisticFragment) {
        this.fragment = statisticFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        Message2 data = (Message2) message.obj;
        if (data != null && message.what == 0) {
            this.fragment.handleResponse(data.getText(), data.getBody());
        }
    }
}
