package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A story category row: opens the stories of that category.
 */
final class RelCategoryAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "rel.ls", category.key,
				category.name));
	}
}
