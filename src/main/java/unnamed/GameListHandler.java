/*
 * Moves store replies onto the UI thread. A message with what 0 and a Message2 object goes to
 * GameListFragment.handleResponse with its text and body; any other message is ignored.
 */
package unnamed;

import android.os.Message;

final class GameListHandler extends UiHandler {
	final GameListFragment owner;
	
	GameListHandler(GameListFragment f) {
		owner = f;
	}

	@Override
	public final void handleMessage(Message message) {
        Message2 rsMessage = (Message2) message.obj;
        if (rsMessage == null || message.what != 0)
            return;
        owner.handleResponse(rsMessage.getText(), rsMessage.getBody());
    }
}
