package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A lookup row: "wt" rows open the weather of that place, the others the rate table of that kind.
 */
final class LookupAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category category = (Category) item;
		String target = "wt".equals(cmd) ? "wt.dt" : "lu.ls";
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), target, category.key,
				category.name));
	}
}
