package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen, as Back does (the call and data screen's header icon).
 */
public final class BackClickListener implements View.OnClickListener {
	final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
