package unnamed;

import android.widget.ScrollView;

final class ChatScrollRunnable implements Runnable {
  final ChatFragment fragment;
  
  ChatScrollRunnable(ChatFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void run() {
  	// Runs after the new bubble is laid out, so the bottom includes it.
  	fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
  }
}
