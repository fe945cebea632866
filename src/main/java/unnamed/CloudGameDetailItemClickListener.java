package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.CloudGameDetailActivity;
import vn.ralrivo.vinabox.SlidePhotoDetailActivity;

/**
 * Opens the tapped screenshot of the cloud game detail screen full screen, in the photo pager
 * over all three screenshots.
 */
public final class CloudGameDetailItemClickListener implements AdapterView.OnItemClickListener{
	final CloudGameDetailActivity activity;
	public CloudGameDetailItemClickListener(CloudGameDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The pager reads the list and the index from the shared store.
		StringUtils.getStore(activity.getApplicationContext()).setThirdList(CloudGameDetailActivity.getItems(activity));
		StringUtils.getStore(activity.getApplicationContext()).setSecondIndex(position);
		activity.startActivity(new Intent(activity.getApplicationContext(), SlidePhotoDetailActivity.class));
	}
}
