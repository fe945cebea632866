package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A music category row: opens its songs (cmd au.ls). The row's key is the category; its id holds
 * the song type the list was opened with.
 */
final class AudioAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), cmd, category.key,
				category.name, (int) category.id));
	}
}
