/*
 * Handles the favorite button of the video options dialog. It adds the current video to the
 * favorites kept by the activity's manager, unless that video is already there.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.VideoHomeActivity;
import vn.ralrivo.vinabox.R;

final class VideoHomeFavoriteListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeItemLongClickListener owner;


    // --- METHODS ---
    VideoHomeFavoriteListener(VideoHomeItemLongClickListener owner)
    {
        this.owner = owner;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The containsFavorite check keeps a video from being added twice.
        if (!VideoHomeActivity.getManager(this.owner.activity).containsFavorite(VideoHomeActivity.getCurrentVod(this.owner.activity)))
        {
            VideoHomeActivity.getManager(this.owner.activity).addFavorite(VideoHomeActivity.getCurrentVod(this.owner.activity));
        }

        // The toast appears even when the video was already a favorite and nothing was added.
        DialogUtils.showToast(this.owner.activity.getApplicationContext(), this.owner.activity.getString(R.string.toast_favorite_added));
    }
}
