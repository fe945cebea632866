package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.WebActivity;

public final class WebRefreshListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebRefreshListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Pressing this button logs out and opens the game opt-out page. It does not refresh anything.
        WebActivity.openGameOptOutPage(this.activity);
    }
}
