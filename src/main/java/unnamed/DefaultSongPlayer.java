package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.RbtPlayerActivity;

/**
 * The ringback-tone lists' action: a tapped tone becomes the shared item (the footer's player tab
 * reopens it) and the tone player opens on its position in the list kept in the store.
 */
public final class DefaultSongPlayer implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		CategoryInfo tone = (CategoryInfo) item;
		MyApplication.sharedData = tone;
		Intent intent = new Intent(activity, RbtPlayerActivity.class);
		// The player offers the own-tone actions only for "rbt.ls.mine".
		intent.putExtra("cmd", cmd);
		intent.putExtra("id", tone.index);
		activity.startActivity(intent);
	}
}
