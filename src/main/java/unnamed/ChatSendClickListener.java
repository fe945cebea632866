package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * Sends the typed text to roomId. Empty input is ignored.
 */
final class ChatSendClickListener implements View.OnClickListener {	
	final ChatFragment fragment;
	
	ChatSendClickListener(ChatFragment fragment) {
	  this.fragment = fragment;
	}
  
  @Override
  public final void onClick(View view) {
		if(fragment.inputField != null && !fragment.sending && fragment.inputField.getText().toString().length() > 0) {					
							
			String msg = fragment.inputField.getText().toString();
			
			fragment.cmd = "zz.sm";
			
			String cmd = fragment.cmd;
			
			ObjectValue body = ObjectValue.builder(1).put("to", fragment.roomId).put("bd", msg).build();											
			
			// Check process or not
			if (!AppConstants.defaultStore.isConnected()) {
        if (!MyApplication.dialogShown) {
          MyApplication.dialogShown = true;
          DialogUtils.showPrompt(fragment.activity, fragment.getString(R.string.confirm_activelogin_title), 
          		fragment.getString(R.string.popup_yes), fragment.getString(R.string.popup_no));
        }
      } else if (!fragment.sending) {				
				
				TaggedMessage message = RequestFactory.create(cmd, body);
				if (message != null) {
	        fragment.sending = true;				
	
	        AppConstants.defaultStore.send(message);
	
	        // Only a sent message leaves the input, shows as a bubble and is kept; offline, the
	        // text stays to be sent again.
	        fragment.inputField.setText("");
	        fragment.addBubble(msg, true);
	        ChatStore.save(fragment.activity, new ChatMessage(AppConstants.userInfo.code, fragment.roomId, msg));
	      }
      }
		}
	}
}
