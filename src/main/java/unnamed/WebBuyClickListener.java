/*
 * Sends the game purchase request when the buy button in a dialog on the web screen is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.WebActivity;

public final class WebBuyClickListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebBuyClickListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The request ga.buy carries two fields: id, taken from the activity's category id, and
        // cid, taken from its channel id. Both are read when the button is pressed.
        WebActivity.relayRequest(
                activity,
                "ga.buy",
                ObjectValue.builder(2)
                        .put("id", WebActivity.getCategoryId(activity))
                        .put("cid", WebActivity.getChannelId(activity))
                        .build()
        );
    }
}
