/*
 * Back button of the cloud game home screen: a click only finishes the activity.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.CloudGameHomeActivity;

public final class CloudGameBackClickListener implements View.OnClickListener{
	final CloudGameHomeActivity activity;
	public CloudGameBackClickListener(CloudGameHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view){
		activity.finish();
	}
}
