package unnamed;

import android.content.DialogInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Confirms a priced football tip: opens its page, where the server charges it.
 */
final class Fb87ConfirmListener implements DialogInterface.OnClickListener {
	final SherlockFragmentActivity activity;
	private final Category tip;

	Fb87ConfirmListener(SherlockFragmentActivity activity, Category tip) {
		this.activity = activity;
		this.tip = tip;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(StringUtils.createWebIntent(activity.getApplicationContext(), tip.name, "", "dt.87",
				tip.code));
	}
}
