package unnamed;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;

/**
 * A football tip row: a free tip opens its page; a priced one asks to confirm the price first.
 */
final class Fb87Action implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category tip = (Category) item;
		if (tip.price == 0) {
			activity.startActivity(StringUtils.createWebIntent(activity.getApplicationContext(), tip.name, "",
					"dt.87", tip.code));
		} else {
			String message = String.format(activity.getString(R.string.msg_confirm_buy_price),
					StringUtils.formatNumber(tip.price));
			DialogUtils.showConfirmDialog(activity, tip.name, message, activity.getString(R.string.dialog_ok),
					new Fb87ConfirmListener(activity, tip));
		}
	}
}
