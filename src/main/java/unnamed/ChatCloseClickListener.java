package unnamed;

import android.content.Intent;
import android.view.View;

final class ChatCloseClickListener implements View.OnClickListener {
	final ChatFragment fragment;
	
	ChatCloseClickListener(ChatFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
  public final void onClick(View v) {
		// Closes the hosting activity with RESULT_OK and an empty result Intent.
		fragment.hideBadge();
		Intent i = new Intent();				
		fragment.getActivity().setResult(fragment.getActivity().RESULT_OK, i);		
		fragment.getActivity().finish();
		        						
  }
}
