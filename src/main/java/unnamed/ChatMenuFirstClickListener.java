package unnamed;

import android.content.Intent;
import android.view.View;

final class ChatMenuFirstClickListener implements View.OnClickListener {
	final ChatMenuFragment menuFragment;
	
	ChatMenuFirstClickListener(ChatMenuFragment menuFragment) {
    this.menuFragment = menuFragment;
  }
	
	@Override
  public final void onClick(View v) {		
		// Opens the "zz.ct" screen and finishes the current activity, so it is not left on the
		// back stack.
		Intent intent = StringUtils.a(menuFragment.k().getApplicationContext(), "zz.ct", "0", menuFragment.k().getString(R.string.confirm_title));
		menuFragment.a(intent);
		menuFragment.k().finish();
  }
}
