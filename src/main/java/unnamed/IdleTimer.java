package unnamed;

/* Thread theo doi thoi gian khong thao tac: qua `idleTimeoutMs` thi an overlay,
 * khi co yeu cau reset thi hien lai overlay.
 */
final class IdleTimer extends Thread {
    // Thoi diem kiem tra gan nhat (thread `sleep()` 100ms giua moi lan kiem tra)
    private long lastTick = System.currentTimeMillis();
    // Stop thread
    private volatile boolean stopRequested = false;
    // Fire idle event
    volatile boolean idleFired = false;
    // Reset request
    private volatile boolean resetRequested = false;

    /**
     * Seeding lastTouchTime here starts the idle countdown from the moment the timer is created.
     */
    public IdleTimer() {
        // Luu thoi diem bat dau vao lastTouchTime (mili giay)
        GamepadOverlayFragment.lastTouchTime = System.currentTimeMillis();
    }

    public final void stopTimer() {
        stopRequested = true;
    }

    public final boolean isIdle() {
        return idleFired;
    }

    public final void resetTimer() {
        resetRequested = true;
    }

    /* Cac thay doi giao dien duoc dua sang UI thread qua runOnUiThread.
     */
    @Override
    public final void run() {
        // Checks run about every 100 ms, so the fade can start up to that long after the timeout
        // passes.
        while (!stopRequested) {
            // if not idle
            if (!idleFired) {
                lastTick = System.currentTimeMillis();
                // Strictly greater than the timeout. idleFired stays true until FadeOutRunnable
                // clears it, so the fade is posted only once per idle period.
                if ((lastTick - GamepadOverlayFragment.lastTouchTime) > GamepadOverlayFragment.idleTimeoutMs) {
                    // post idle
                    idleFired = true;
                    // change UI - post request
                    GamepadOverlayFragment.hostActivity.runOnUiThread(new FadeInRunnable(this));
                }
            }

            // Reset is checked on every pass, idle or not. The flag is cleared before posting, so
            // a later request is kept for the next pass.
            if (resetRequested) {
                resetRequested = false;
                // change UI - post request
                GamepadOverlayFragment.hostActivity.runOnUiThread(new FadeOutRunnable(this));
            }

            // An interrupt does not end the loop; only stopTimer does.
            try {
                sleep(100);
            } catch (InterruptedException ie) {
            }
        }

    }

}
