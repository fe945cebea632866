package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A news category row: opens the news list of that category.
 */
final class NsCategoryAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "ns.ls", category.key,
				category.name));
	}
}
