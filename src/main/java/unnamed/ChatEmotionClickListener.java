package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChatEmotionClickListener implements View.OnClickListener {
	final ChatFragment fragment;
	
	ChatEmotionClickListener(ChatFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
  public final void onClick(View view) {
  	InputMethodManager lManager = 
  	        (InputMethodManager)fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
  	    
  	// Hides the soft keyboard first. The emoji popup is then anchored to the button and shifted up
  	// 300 px.
  	lManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
  	
		fragment.emotionPopup.showAsDropDown(fragment.emotionButton, 0, -300);
  }
}
