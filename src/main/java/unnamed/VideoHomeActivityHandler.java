package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.VideoHomeActivity;

public final class VideoHomeActivityHandler extends UiHandler
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeActivityHandler(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void handleMessage(Message msg)
    {
        Message2 out = (Message2) msg.obj;


        // Once the screen is finishing, any message only marks the page loaded and clears loading.
        // Its payload is not handled, even when what is 0.
        if (this.activity.isFinishing())
        {
            VideoHomeActivity.markLoaded(this.activity);
            VideoHomeActivity.clearLoading(this.activity);
            VideoHomeActivity.setStateFromOutside(this.activity, LoadState.Loaded);
        } else if (out != null && msg.what == 0)
        {
            VideoHomeActivity.handleResponse(this.activity, out.getText(), out.getBody());
        }
    }
}
