package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.AudioActivity;
import vn.ralrivo.vinabox.R;

/**
 * The normal and MP3 buttons of the music store: a tap on the other type's button reopens the
 * store for that type (its pager and tabs are built for one type).
 */
public final class AudioClickListener implements View.OnClickListener {
	final AudioActivity activity;

	public AudioClickListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The left button is the normal list (type 1), the right one the MP3 list (type 2).
		int type = view.getId() == R.id.audio_mp3_button ? 2 : 1;
		if (type != AudioActivity.getType(activity)) {
			AudioActivity.setType(activity, type);
			Intent intent = new Intent(activity, AudioActivity.class);
			intent.putExtra("ty", type);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
