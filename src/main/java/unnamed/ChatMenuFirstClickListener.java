package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

final class ChatMenuFirstClickListener implements View.OnClickListener {
	final ChatMenuFragment menuFragment;
	
	ChatMenuFirstClickListener(ChatMenuFragment menuFragment) {
    this.menuFragment = menuFragment;
  }
	
	@Override
  public final void onClick(View v) {		
		// Opens the "zz.ct" screen and finishes the current activity, so it is not left on the
		// back stack.
		Intent intent = StringUtils.createIntent(menuFragment.getActivity().getApplicationContext(), "zz.ct", "0", menuFragment.getActivity().getString(R.string.confirm_title));
		menuFragment.startActivity(intent);
		menuFragment.getActivity().finish();
  }
}
