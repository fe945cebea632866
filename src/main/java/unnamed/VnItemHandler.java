package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.ViewPagerActivity;

/**
 * A tapped "vn.ls" (VinaPhone news) article: the reader pager ("vn.dt") opens on it over the list
 * the news list keeps in the shared store.
 */
public final class VnItemHandler implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Intent intent = new Intent(activity, ViewPagerActivity.class);
		intent.putExtra("cmd", "vn.dt");
		activity.startActivity(intent);
	}
}
