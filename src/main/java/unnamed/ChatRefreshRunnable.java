package unnamed;

final class ChatRefreshRunnable implements Runnable {
  final ChatFragment fragment;
  
  ChatRefreshRunnable(ChatFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void run() {  	
    // Moves to the activity's UI thread before the load touches any views.
    fragment.activity.runOnUiThread(new ChatLoadRunnable(this));
  }
}
