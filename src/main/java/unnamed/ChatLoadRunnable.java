package unnamed;

import java.util.ArrayList;

final class ChatLoadRunnable implements Runnable {
  final ChatRefreshRunnable refreshRunnable;

  ChatLoadRunnable(ChatRefreshRunnable refreshRunnable) {
    this.refreshRunnable = refreshRunnable;
  }

  @Override
  public final void run() {    
  	// Shows this room's stored messages, then marks those with read == 0 as read.
  	ArrayList<ChatMessage> items = ChatStore.loadConversation(refreshRunnable.fragment.activity, refreshRunnable.fragment.roomId);
  	
  	//process the message hasn't read
  	ArrayList<Integer> listId = new ArrayList<Integer>();
  	
  	// get all message id need to be marked as read
  	for(int i=0; i<items.size();i++){
  		if(items.get(i).read == 0){
  			listId.add(items.get(i).rowId);
  		}
  	}
  	  	  	  	
  	for(int i=0;i<items.size(); i++){  		
  		refreshRunnable.fragment.addMessage(items.get(i));
  	}
  	
  	// update flag for listId
  	ChatStore.markRead(refreshRunnable.fragment.activity, listId);
  	refreshRunnable.fragment.refreshCount();
  	
  	refreshRunnable.fragment.setViewState(LoadState.Loaded);  	
  }
}
