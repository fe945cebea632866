/*
 * Opens the video player on a tapped video row's link, whether the tap comes from an activity or a
 * fragment. Both paths build the intent the same way, and nothing starts when the row or its link
 * is missing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.VideoViewBuffer;

/**
 * A tapped "vod.cat" video: the player (VideoViewBuffer) plays its link.
 */
public final class VodItemHandler implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Intent intent = playerIntent(activity, item);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	@Override
	public void onFragmentItemAction(Fragment fragment, ListEntry item, String cmd) {
		Intent intent = playerIntent(fragment.getActivity(), item);
		if (intent != null) {
			fragment.startActivity(intent);
		}
	}

	/**
	 * Returns null for a null row or an empty openLink. The row is cast to BannerItem, so a row of
	 * any other type throws ClassCastException.
	 */
	private static Intent playerIntent(Context context, ListEntry item) {
		BannerItem video = (BannerItem) item;
		if (video == null || StringUtils.isEmpty(video.openLink)) {
			return null;
		}
		Intent intent = new Intent(context.getApplicationContext(), VideoViewBuffer.class);
		intent.putExtra("url", video.openLink);
		intent.putExtra("ty", "local");
		return intent;
	}
}
