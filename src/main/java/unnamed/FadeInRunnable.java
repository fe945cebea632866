/*
 * Fades the shared overlay view from opaque to transparent when IdleTimer posts it to the UI
 * thread after the idle timeout.
 */
package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

 // An dan overlay khi khong co thao tac
final class FadeInRunnable implements Runnable {
    final IdleTimer timer;

    FadeInRunnable(IdleTimer idleTimer) {
        this.timer = idleTimer;
    }

    @Override
    public final void run() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000); // fade over 1 second
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        // Fill-after keeps the view at alpha 0 once the one-second accelerating fade ends, until
        // FadeOutRunnable starts a new animation.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        GamepadOverlayFragment.overlayView.startAnimation(alphaAnimation);
    }
}
