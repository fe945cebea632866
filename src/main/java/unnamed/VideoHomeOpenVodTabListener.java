/*
 * Opens the tabbed video screen on its first page when tapped, unless the home screen is still
 * loading.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.FixedTabActivity;
import vn.ralrivo.vinabox.VideoHomeActivity;

public final class VideoHomeOpenVodTabListener implements View.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeOpenVodTabListener(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        if (!VideoHomeActivity.isLoading(this.activity))
        {
            Intent intent = new Intent(this.activity.getApplicationContext(), FixedTabActivity.class);
            intent.putExtra("cmd", "vod");
            // ps 0 selects the first tab. The matching listener that passes 1 opens the second.
            intent.putExtra("ps", 0);
            this.activity.startActivity(intent);
        }
    }
}
