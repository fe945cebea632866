package unnamed;

import android.os.Message;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

/**
 * Handles chat replies on the UI thread. Only what=0 messages that carry a Message2 are handled.
 */
final class ChatHandler extends UiHandler {
  final ChatFragment fragment;

  ChatHandler(ChatFragment act) {
    this.fragment = act;
  }

  @Override
  public final void handleMessage(Message message) {
    Message2 msg = (Message2)message.obj;

    if (msg == null || message.what != 0)
      return;

    String command = msg.getText();
    ObjectValue body = msg.getBody();

    // Every handled reply, error or not, unlocks sending and ends the first load.
    fragment.sending = false;
    fragment.firstLoad = false;
    
    if ("zz.hi".equals(command) | "zz.sm".equals(command) | "zz.rm".equals(command)) {
      if (body.containsKey("ec")) {
        // Error
        String em = body.getString("em");
        if (StringUtils.isEmpty(em)) {
          em = fragment.getString(R.string.error_system);
        }

        DialogUtils.showToast(fragment.activity.getApplicationContext(), em);
        
      } else {
      	// Successful "zz.hi" and "zz.sm" replies need no work, because sent bubbles are drawn
      	// before the request goes out.
      	if("zz.hi".equals(command) | "zz.sm".equals(command)){
      		//do nothing
      	} else if ("zz.rm".equals(command)){
      		ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
      		
      		ChatMessage item = new ChatMessage();
      		item.sender = body.getString("fr");
      		item.receiver = body.getString("to");
      		item.body = body.getString("bd");
      		item.type = 1;
      		item.sentAt = body.getString("st");
      		// ChatLoadRunnable treats read == 0 as unread, so messages from the open room are stored
      		// as read.
      		if(item.sender.equals(fragment.roomId)){
      			// message from the open room is marked as read
      			item.read = 1;
      		}      		
      		
    			items.add(item);
    			
    			// save
    			ChatStore.save(fragment.activity, items);
    			
    			// add as bubble
    			fragment.addMessage(item);
    		}
      }
    }
    
  }
}
