package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import vn.ralrivo.vinabox.MyApplication;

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
    	
      	if(fragment.inputField != null && fragment.inputField.getText().toString().length() > 0) {
      	String msg = fragment.inputField.getText().toString();
    			
    			fragment.inputField.setText("");
    			
    			fragment.addBubble(msg, true);
    			
    			fragment.cmd = "zz.sm";
    			
    			String cmd = fragment.cmd;
    			
    			ObjectValue body = ObjectValue.builder(1).a("to", fragment.roomId).a("bd", msg).a();											
    			
    			// Check process or not
    			if (!AppConstants.defaultStore.a()) {
            // Nothing is sent until defaultStore.a() is true; the dialog appears at most once
            // while dialogShown stays true.
            if (!MyApplication.dialogShown) {
              MyApplication.dialogShown = true;
              DialogUtils.b(fragment.activity, fragment.a(R.string.confirm_activelogin_title), 
                			fragment.a(R.string.popup_yes), fragment.a(R.string.popup_no));
            }
          } else if (!fragment.sending) {
    			TaggedMessage message = RequestFactory.a(cmd, body);
    			if (message != null) {
            fragment.sending = true;
            AppConstants.defaultStore.a(message);
          }
          }
    			
    			// save the sent message
    			ChatStore.a(fragment.activity, new ChatMessage(AppConstants.userInfo.b, fragment.roomId, msg));
      	}
    			    			
          // The action is consumed even when the field is empty, so pressing Send on empty input
          // does nothing.
          handled = true;
      } 

      return handled;
    }
}
