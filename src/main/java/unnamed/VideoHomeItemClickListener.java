/*
 * Plays a video when an item in a category row is tapped on the video home screen. In the vod.cats
 * listing, when no load is running, it finds the category's loaded items and makes the tapped item
 * the current video. It then opens VideoViewBuffer in streaming mode with that video's link.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.VideoHomeActivity;
import vn.ralrivo.vinabox.VideoViewBuffer;

public final class VideoHomeItemClickListener implements AdapterView.OnItemClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeItemClickListener(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (!VideoHomeActivity.isLoading(this.activity))
        {
            if (VideoHomeActivity.getCommand(this.activity).equals("vod.cats"))
            {
                // The row view's id selects the category, and the adapter position selects the
                // item within it. For example, view id 2 and position 3 give item 3 of category 2.
                int categoryIndex = view.getId();
                // If nothing is loaded for this category yet, the lookup yields null and the tap
                // is ignored.
                ArrayList<BannerItem> items = (ArrayList) this.activity.loadedItems.get(categoryIndex);


                if (items != null)
                {
                    // items.get throws if the position is past the end of the loaded list.
                    VideoHomeActivity.setCurrentVod(this.activity, items.get(position));

                    if (VideoHomeActivity.getCurrentVod(this.activity) != null)
                    {
                        Intent intent = new Intent(this.activity.getApplicationContext().getApplicationContext(), VideoViewBuffer.class);
                        // The player is given the video's openLink as url and the mode streaming
                        // as ty.
                        intent.putExtra("url", VideoHomeActivity.getCurrentVod(this.activity).openLink);
                        intent.putExtra("ty", "streaming");
                        this.activity.startActivity(intent);
                    }
                }

            }
        }
    }
}
