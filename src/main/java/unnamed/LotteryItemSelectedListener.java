/*
 * Reacts to a region pick by turning the position into a region id, then reusing cached statistic
 * items for that region or else requesting them with "lot.stc".
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

 final class LotteryItemSelectedListener implements AdapterView.OnItemSelectedListener {
		final LotteryStatisticFragment fragment;

		LotteryItemSelectedListener(LotteryStatisticFragment lotteryStatisticFragment) {
			super();
			fragment = lotteryStatisticFragment;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos always starts from 0
			fragment.selectedRegion = String.valueOf(pos+1);
			// Example: position 2 gives region "3"; if results already hold items tagged "3",
			// drawSpinner is rebound without a request.
			if (fragment.hasResultFor(fragment.selectedRegion)) {
				fragment.filterResults(fragment.selectedRegion);
				fragment.refreshSpinner();
			} else {
				fragment.currentCmd = "lot.stc";
				fragment.loadData(fragment.currentCmd);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
