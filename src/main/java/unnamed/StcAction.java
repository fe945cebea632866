package unnamed;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;

/**
 * A station row of the statistics list: opens the station's statistics (lot.tk) with the first
 * choices of the statistics form, as DetailClickListener sends them.
 */
final class StcAction implements ItemActionListener {

	@Override
	public void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd) {
		Category station = (Category) item;
		Intent intent = new Intent().setClassName(activity, "vn.ralrivo.vinabox.LotteryStatisticActivity");
		intent.putExtra("cmd", "lot.tk");
		intent.putExtra("id", String.valueOf(station.id));
		intent.putExtra("fr", "null");
		intent.putExtra("to", "null");
		intent.putExtra("nd", activity.getResources().getStringArray(R.array.statistic_details)[0]);
		intent.putExtra("is", 0);
		intent.putExtra("ty", 0);
		intent.putExtra("tl", station.name);
		activity.startActivity(intent);
	}
}
