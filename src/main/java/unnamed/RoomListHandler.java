package unnamed;

import android.os.Message;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

/**
 * Handles server replies for the room list on the UI thread. Only what=0 messages that carry a
 * Message2 are handled.
 */
final class RoomListHandler extends UiHandler {
  final RoomListFragment fragment;

  RoomListHandler(RoomListFragment act) {
    this.fragment = act;
  }

  @Override
  public final void handleMessage(Message message) {
    Message2 msg = (Message2)message.obj;

    if (msg == null || message.what != 0)
      return;

    String command = msg.getText();
    ObjectValue body = msg.getBody();

    // Every handled message clears loading and firstLoad, errors included.
    fragment.loading = false;
    fragment.firstLoad = false;

    if ("zz.ji".equals(command) | "zz.rm".equals(command)) {
      if (body.containsKey("ec")) {
        // Error
        String em = body.getString("em");
        // Falls back to the generic error text when StringUtils.h rejects em.
        if (StringUtils.isEmpty(em)) {
          em = fragment.getString(R.string.error_system);
        }
        DialogUtils.showToast(fragment.activity.getApplicationContext(), em);
        
      } else {
      	
      	// "zz.ji" adds its tp value to totalCount without touching the badge. "zz.rm" stores the
      	// message and recounts from ChatStore.
      	if("zz.ji".equals(command)){
      		fragment.pendingCount = (int)body.getLong("tp");
      		fragment.totalCount += fragment.pendingCount;
      	} else if ("zz.rm".equals(command)){
      		ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
      		
      		ChatMessage item = new ChatMessage();
      		item.sender = body.getString("fr");
      		item.receiver = body.getString("to");
      		item.body = body.getString("bd");
      		item.type = 1;
      		item.sentAt = body.getString("st");
      		
    			items.add(item);
    			
    			// save
    			ChatStore.save(fragment.activity, items);
    			
    			// count
      		fragment.refreshCount();
      		
      	}
      }
    }
    
  }
}
