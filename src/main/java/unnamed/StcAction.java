package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * A lottery draw row of the statistics list: opens the statistics of that draw (lot.tk).
 */
final class StcAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category draw = (Category) item;
		Intent intent = new Intent().setClassName(activity, "vn.ralrivo.vinabox.LotteryStatisticActivity");
		intent.putExtra("cmd", "lot.tk");
		intent.putExtra("id", String.valueOf(draw.id));
		intent.putExtra("tl", draw.name);
		activity.startActivity(intent);
	}
}
