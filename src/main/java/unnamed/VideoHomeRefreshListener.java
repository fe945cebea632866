/*
 * Reloads the video home screen. It clears the loading flag, resets the category index and
 * requests the current command again.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.VideoHomeActivity;

public final class VideoHomeRefreshListener implements View.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeRefreshListener(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        // Unlike the other video home listeners, refresh does not wait for a running load to
        // finish. It clears the flag and starts over.
        VideoHomeActivity.clearLoading(this.activity);

        VideoHomeActivity.resetCategoryIndex(this.activity);
        VideoHomeActivity.requestCommand(this.activity, VideoHomeActivity.getCommand(this.activity));
    }
}
