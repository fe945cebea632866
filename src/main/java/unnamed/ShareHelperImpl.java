package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.SportActivity;

/**
 * What a tapped match of a match list does: opens the match's screen (SportActivity), which
 * shows the match and its feed, detail and web tabs.
 */
final class ShareHelperImpl implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		// the footer and section rows are not matches
		if (activity == null || !(item instanceof ListItem)) {
			return;
		}
		Intent intent = new Intent(activity, SportActivity.class);
		intent.putExtra("cmd", "fb");
		intent.putExtra("id", item);
		activity.startActivity(intent);
	}
}
