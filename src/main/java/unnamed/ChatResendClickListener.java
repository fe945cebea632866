package unnamed;

import android.view.View;

final class ChatResendClickListener implements View.OnClickListener {
	final ChatFragment fragment;
	
	ChatResendClickListener(ChatFragment fragment) {
    this.fragment = fragment;
  }
	
	@Override
  public final void onClick(View v) {
    // Clears this room's stored messages and reloads the page.
    fragment.reload();
  }
}
