/*
 * Timer task that, on each tick of the timer's background thread, posts a CountdownUpdater to the
 * fragment's activity UI thread, because Android views such as the three text views it passes
 * along may only be changed there.
 */
package unnamed;

import android.widget.TextView;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final LotteryResultFragment fragment;
    private final TextView hoursView;
    private final TextView minutesView;
    private final TextView secondsView;

    CountdownTask(LotteryResultFragment lotteryResultFragment, TextView textView, TextView textView2, TextView textView3) {
        this.fragment = lotteryResultFragment;
        this.hoursView = textView;
        this.minutesView = textView2;
        this.secondsView = textView3;
    }

    @Override
    public final void run() {
        this.fragment.activity.runOnUiThread(new CountdownUpdater(this, hoursView, minutesView, secondsView));
    }
}
