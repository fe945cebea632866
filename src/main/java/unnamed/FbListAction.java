/*
 * Opens the fixtures screen ("fb.fix") for a tapped football league row, passing the league's id
 * as text and its name as title.
 */
package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A football league row: opens the league's fixtures.
 */
final class FbListAction implements ItemActionListener {
	final SherlockFragmentActivity activity;

	FbListAction(SherlockFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		// Only a Category row fits here; any other entry throws ClassCastException.
		Category league = (Category) item;
		activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "fb.fix",
				String.valueOf(league.id), league.name));
	}
}
