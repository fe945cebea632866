/*
 * Opens the tabbed video screen on its second page when tapped, unless the home screen is still
 * loading.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.FixedTabActivity;
import vn.ralrivo.vinabox.VideoHomeActivity;

public final class VideoHomeOpenVodListener implements View.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeOpenVodListener(VideoHomeActivity activity)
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
            // ps selects the starting tab: 1 here, while VideoHomeOpenVodTabListener passes 0 for
            // the first tab.
            intent.putExtra("ps", 1);
            this.activity.startActivity(intent);
        }
    }
}
