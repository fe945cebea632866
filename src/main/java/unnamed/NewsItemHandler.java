package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.ViewPagerActivity;

/**
 * A tapped "ns.ls" article: the reader pager ("dt.ns") opens on it over the list the news list
 * keeps in the shared store. cmd "129" (the list's key instead of its command) marks channel 129.
 */
public final class NewsItemHandler implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Intent intent = new Intent(activity, ViewPagerActivity.class);
		intent.putExtra("cmd", "dt.ns");
		if ("129".equals(cmd)) {
			intent.putExtra("cid", "129");
		}
		activity.startActivity(intent);
	}
}
