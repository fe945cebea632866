package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * Same send path as ChatSendClickListener, started from the keyboard, so changes must be made in
 * both.
 */
final class ChatEditorActionListener implements TextView.OnEditorActionListener {
	final ChatFragment fragment;
	
	ChatEditorActionListener(ChatFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
  public final boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
    boolean handled = false;
      // 4 is EditorInfo.IME_ACTION_SEND. Other actions return false so the default handling still
      // runs.
      if (actionId == 4) {
    	
      	if(fragment.inputField != null && !fragment.sending && fragment.inputField.getText().toString().length() > 0) {
      	String msg = fragment.inputField.getText().toString();
    			
    			fragment.cmd = "zz.sm";
    			
    			String cmd = fragment.cmd;
    			
    			ObjectValue body = ObjectValue.builder(1).put("to", fragment.roomId).put("bd", msg).build();											
    			
    			// Check process or not
    			if (!AppConstants.defaultStore.isConnected()) {
            // Nothing is sent until defaultStore.isConnected() is true; the dialog appears at most once
            // while dialogShown stays true.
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
            // Only a sent message leaves the input, shows as a bubble and is kept.
            fragment.inputField.setText("");
            fragment.addBubble(msg, true);
            ChatStore.save(fragment.activity, new ChatMessage(AppConstants.userInfo.code, fragment.roomId, msg));
          }
          }
      	}
    			    			
          // The action is consumed even when the field is empty, so pressing Send on empty input
          // does nothing.
          handled = true;
      } 

      return handled;
    }
}
