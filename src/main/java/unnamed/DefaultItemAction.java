package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The chat lists' action: a tapped room or conversation opens its chat (cmd "zz.ti") for the
 * room's id, titled with its name. The chat answers RESULT_OK when it closes (request code 1).
 */
public final class DefaultItemAction implements ItemActionListener {
	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		ChooserItem room = (ChooserItem) item;
		Intent intent = StringUtils.createIntent(activity, cmd, room.id, room.title);
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 1);
	}
}
