/*
 * Runs on the UI thread once per timer tick: takes one second off the fragment's shared
 * remainingSeconds and shows what is left, split into hours, minutes and seconds.
 */
package unnamed;

import android.widget.TextView;

final class CountdownUpdater implements Runnable {
    final CountdownTask task;
    private final TextView hoursView;
    private final TextView minutesView;
    private final TextView secondsView;

    CountdownUpdater(CountdownTask CountdownTask2, TextView textView, TextView textView2, TextView textView3) {
        this.task = CountdownTask2;
        this.hoursView = textView;
        this.minutesView = textView2;
        this.secondsView = textView3;
    }

    @Override
    public final void run() {
        // Drops the tick while the fragment holds no timer.
        if (this.task.fragment.timer == null) {
            return;
        }
        LotteryResultFragment lotteryResultFragment = this.task.fragment;
        lotteryResultFragment.remainingSeconds--;
        // Clamps at zero and cancels the timer, so the countdown ends showing 0, 0 and 0.
        if (this.task.fragment.remainingSeconds <= 0) {
            this.task.fragment.remainingSeconds = 0;
            this.task.fragment.timer.cancel();
        }
        // Example: 3725 seconds gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 125
        // % 60 = 5 seconds.
        int hours = this.task.fragment.remainingSeconds / 3600;
        int mins = (this.task.fragment.remainingSeconds % 3600) / 60;
        int seconds = (this.task.fragment.remainingSeconds % 3600) % 60;
        this.hoursView.setText(String.valueOf(hours));
        this.minutesView.setText(String.valueOf(mins));
        this.secondsView.setText(String.valueOf(seconds));
    }
}
