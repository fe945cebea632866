package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A video category row: opens the videos of that category.
 */
final class VodCategoryAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "vod.cat",
				String.valueOf(category.id), category.name));
	}
}
