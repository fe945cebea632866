/*
 * Closes the pager screen when its close button is tapped.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.ViewPagerActivity;

public final class ViewPagerCloseListener implements View.OnClickListener
{
    // --- FIELDS ---
    final ViewPagerActivity activity;


    // --- METHODS ---
    public ViewPagerCloseListener(ViewPagerActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        this.activity.finish();
    }
}
