package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.TopupActivity;

public final class TopupActivityHandler extends UiHandler
{
    // --- FIELDS ---
    final TopupActivity activity;


    // --- METHODS ---
    public TopupActivityHandler(TopupActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void handleMessage(Message msg)
    {
        // The cast throws if obj is set but is not a Message2. A null obj is allowed.
        Message2 out = (Message2) msg.obj;


        // Only what == 0 with a payload is handled, as the top-up reply. Any other message is ignored.
        if (out != null && msg.what == 0)
        {
            TopupActivity.handleTopupResponse(this.activity, out.getBody());
        }
    }
}
