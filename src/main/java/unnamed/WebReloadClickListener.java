/*
 * Reloads the web screen by clearing its busy state and running its current command again.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.WebActivity;

public final class WebReloadClickListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebReloadClickListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        // The busy state is cleared first, before the current command is run again.
        WebActivity.clearBusy(this.activity);
        WebActivity.runCommand(this.activity, WebActivity.getCommand(this.activity));
    }
}
