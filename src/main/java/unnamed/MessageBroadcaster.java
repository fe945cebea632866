/*
 * Sends the given text as the "message" extra of a broadcast Intent carrying the display-message
 * action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster {

    public static void broadcastMessage(Context context, String message) {
        Intent intent = new Intent("vn.ralrivo.vinabox.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

}
