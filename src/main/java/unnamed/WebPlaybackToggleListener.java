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

        // The oneItem flag doubles as the play state: true plays and false pauses. It is flipped
        // before the player is driven.
        WebActivity.setOneItem(this.activity, !WebActivity.isOneItem(this.activity));


        if (WebActivity.isOneItem(this.activity))
        {
            this.activity.getPlayer().play();
        } else
        {
            this.activity.getPlayer().pause();
        }
    }
}
