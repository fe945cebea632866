/*
 * Takes the reply that AccountInfoFragment.onMessage wraps in a what=0 message and passes its body
 * to showResponse. Null objects and other codes are ignored.
 */
package unnamed;

import android.os.Message;

final class AccountInfoHandler extends UiHandler {
	final AccountInfoFragment owner;

	AccountInfoHandler(AccountInfoFragment owner) {
		this.owner = owner;    
	}

	public final void handleMessage(Message msg) {
    	Message2 message = (Message2) msg.obj;
    	if(message != null && msg.what == 0) {
    		AccountInfoFragment.showResponse(this.owner, message.getBody());
		}
	}
}
