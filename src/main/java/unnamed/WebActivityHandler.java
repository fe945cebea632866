/*
 * Passes server replies to the web screen on the UI thread. Only a message with what equal to 0
 * that carries a payload is forwarded, with both its text and its body.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.WebActivity;

public final class WebActivityHandler extends UiHandler
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebActivityHandler(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void handleMessage(Message msg)
    {
        Message2 out = (Message2) msg.obj;


        // A message without a payload, or with any other what value, is dropped.
        if (out != null && msg.what == 0)
        {
            WebActivity.handleResponse(this.activity, out.getText(), out.getBody());
        }
    }
}
