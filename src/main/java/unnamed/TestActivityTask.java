/*
 * A Runnable that, when run, resets the back-press state of the TestActivity it was built with
 * through TestActivity.resetBackPressed.
 */
package unnamed;

import vn.ralrivo.vinabox.TestActivity;

public final class TestActivityTask implements Runnable
{
    // --- FIELDS ---
    final TestActivity activity;


    // --- METHODS ---
    public TestActivityTask(TestActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void run()
    {
        TestActivity.resetBackPressed(this.activity);
    }
}
