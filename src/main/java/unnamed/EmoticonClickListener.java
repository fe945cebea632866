package unnamed;

import android.text.Editable;
import android.view.View;

import vn.ralrivo.vinabox.emotion.EmotionView;

/**
 * A tap on an emoticon of the picker: its code (EmotionView.emoticons) goes into the chat input
 * in place of the selection, and the picker closes.
 */
public final class EmoticonClickListener implements View.OnClickListener {
	final EmotionView view;
	final ChatFragment fragment;
	final int index;

	public EmoticonClickListener(EmotionView view, ChatFragment fragment, int index) {
		this.view = view;
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.inputField != null) {
			Editable text = fragment.inputField.getText();
			int start = Math.max(0, Math.min(fragment.inputField.getSelectionStart(), fragment.inputField.getSelectionEnd()));
			int end = Math.max(0, Math.max(fragment.inputField.getSelectionStart(), fragment.inputField.getSelectionEnd()));
			text.replace(start, end, EmotionView.emoticons[index]);
			fragment.inputField.setSelection(start + EmotionView.emoticons[index].length());
		}
		if (fragment.emotionPopup != null) {
			fragment.emotionPopup.dismiss();
		}
	}
}
