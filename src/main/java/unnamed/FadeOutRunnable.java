/*
 * Brings the overlay back to full opacity at once and clears the timer's idle flag, so IdleTimer
 * resumes checking for inactivity.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

 // Hien lai overlay ngay lap tuc va xoa trang thai idle
final class FadeOutRunnable implements Runnable {
    final IdleTimer timer;

    FadeOutRunnable(IdleTimer idleTimer) {
        this.timer = idleTimer;
    }

    @Override
    public final void run() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // A zero duration makes the jump from alpha 0 to 1 immediate, and fill-after then holds
        // the view at alpha 1.
        alphaAnimation.setDuration(0); // 0 for not wait
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        GamepadOverlayFragment.overlayView.startAnimation(alphaAnimation);
        // Clearing idleFired after the animation starts lets IdleTimer.run measure idle time again
        // and post a new fade-in.
        timer.idleFired = false;
    }
}
