package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.WebActivity;

public final class WebPlaybackToggleListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebPlaybackToggleListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {

        // The oneItem flag is the full-screen state: true hides the action bar and false shows it.
        // It is flipped before the bar is driven.
        WebActivity.setOneItem(this.activity, !WebActivity.isOneItem(this.activity));


        if (WebActivity.isOneItem(this.activity))
        {
            this.activity.getSupportActionBar().hide();
        } else
        {
            this.activity.getSupportActionBar().show();
        }
    }
}
