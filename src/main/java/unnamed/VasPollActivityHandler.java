/*
 * Passes server replies to the poll screen on the UI thread. Only a message with what equal to 0
 * that carries a payload is forwarded, as the response body.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.VasPollActivity;

public final class VasPollActivityHandler extends UiHandler
{
    // --- FIELDS ---
    final VasPollActivity activity;


    // --- METHODS ---
    public VasPollActivityHandler(VasPollActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void handleMessage(Message msg)
    {
        Message2 out = (Message2) msg.obj;


        // A message without a payload, or with any other what value, is dropped without notice.
        if (out != null && msg.what == 0)
        {
            VasPollActivity.handleResponse(this.activity, out.getBody());
        }
    }
}
