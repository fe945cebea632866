package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A tapped "vs.ls" row (a promotion with a link): its page opens in the browser. A row without a
 * link opens nothing.
 */
public final class VsItemHandler implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		BannerItem banner = (BannerItem) item;
		if (banner == null) {
			return;
		}
		Intent intent = StringUtils.createViewIntent(banner.url);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
