package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A horoscope category row: opens the entries of that category.
 */
final class HoCategoryAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "ho.ls", category.key,
				category.name));
	}
}
