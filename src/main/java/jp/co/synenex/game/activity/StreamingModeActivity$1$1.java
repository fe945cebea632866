package jp.co.synenex.game.activity;

import java.util.TimerTask;

class StreamingModeActivity$1$1 extends TimerTask {

    final StreamingModeActivity$1 handler;

    StreamingModeActivity$1$1(final StreamingModeActivity$1 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The next focus, content or touch event re-places the capture image.
        StreamingModeActivity.mStreamingModeActivity.changeContext = true;
    }
}
