/*
 * Hands each incoming message's body and text to a ResponseRunnable run on the host activity's UI
 * thread, which sets the active flag that subclasses check before handling replies.
 */
package unnamed;

import android.content.res.Configuration;

import vn.ralrivo.vinabox.NattyActivity;

public abstract class BaseNewsFragment extends BaseFragment implements MessageListener {
    /**
     * Set false by ResponseRunnable when a reply carries error code 99; ResponseHandler3 reads it.
     */
    public boolean active = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMessage(final Message2 msg) {
        final ObjectValue result = msg.getBody();
        final NattyActivity n = (NattyActivity) hostActivity;
        final String command = msg.getText();
        n.runOnUiThread(new ResponseRunnable(this, result, command, n));
    }
}
