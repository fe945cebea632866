package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A ringback-tone category or singer row: opens its tones (cmd is rbt.ls.cat or rbt.ls.si).
 */
final class RbtAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), cmd,
				String.valueOf(category.id), category.name));
	}
}
