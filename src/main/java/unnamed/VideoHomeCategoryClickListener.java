/*
 * Opens the category pager when a category header is tapped on the video home screen. It works
 * only in the vod.cats listing and only when no load is running. It saves the category list and
 * the tapped index in the shared store and starts ViewPagerActivity with the command vod.cat.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.VideoHomeActivity;
import vn.ralrivo.vinabox.ViewPagerActivity;

public final class VideoHomeCategoryClickListener implements View.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeCategoryClickListener(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        if (!VideoHomeActivity.isLoading(this.activity))
        {
            // The tapped view's id serves as the category index, so header views must carry their
            // position as their id.
            int index = view.getId();


            if (VideoHomeActivity.getCommand(this.activity).equals("vod.cats"))
            {
                // The list and index are written to the store that WebNextListener and
                // WebPreviousListener read back through getFirstList and getFirstIndex.
                StringUtils.getStore(this.activity.getApplicationContext()).setFirstList(VideoHomeActivity.getCategories(this.activity));
                StringUtils.getStore(this.activity.getApplicationContext()).setFirstIndex(index);
                Intent intent = new Intent(this.activity.getApplicationContext(), ViewPagerActivity.class);
                intent.putExtra("cmd", "vod.cat");

                this.activity.startActivity(intent);
            }
        }
    }
}
