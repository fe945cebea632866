/*
 * Closes the cloud game detail screen when its back button is tapped, by finishing the activity
 * that owns the listener.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.CloudGameDetailActivity;

/**
 * Back button of the cloud game detail screen.
 */
public final class CloudGameDetailBackClickListener implements View.OnClickListener{
	final CloudGameDetailActivity activity;
	public CloudGameDetailBackClickListener(CloudGameDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view){
		// Only ends this activity; nothing is sent to the server.
		activity.finish();
	}
}
