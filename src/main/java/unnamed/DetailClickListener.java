/*
 * Submit action of the statistic form. It reads the chosen draw id, detail value, statistic type
 * and radio choice from LotteryStatisticFragment and opens LotteryStatisticActivity with them as
 * extras under the keys that LotteryResultFragment2 reads back. It does nothing while the fragment
 * has no ids.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vn.ralrivo.vinabox.LotteryStatisticActivity;
import vn.ralrivo.vinabox.R;

final class DetailClickListener implements View.OnClickListener {
		final LotteryStatisticFragment fragment;

		DetailClickListener(LotteryStatisticFragment lotteryStatisticFragment) {
			super();
			fragment = lotteryStatisticFragment;
		}

		@Override
		public void onClick(View v) {
			// ids is empty before any region has loaded and null after the fragment's onDestroy,
			// so both cases skip the click.
			if (fragment.ids != null && fragment.ids.size() != 0) {
				fragment.currentCmd = "lot.tk";
				String id;
				int lotType = 0;
				int idIndex = fragment.drawSpinner.getSelectedItemPosition();
				String num = (String) fragment.detailNames.get(fragment.detailSpinner
						.getSelectedItemPosition());
				int type = fragment.typeSpinner.getSelectedItemPosition();
				int tab = (fragment.radioGroup.getCheckedRadioButtonId() == R.id.radVsSl) ? 0
						: 1;

				id = String.valueOf(fragment.ids.get(idIndex));
				// Type positions 0 to 3 become type codes 0, 2, 3 and 5, and any later position
				// passes through unchanged. Example: position 2 gives 3, which
				// LotteryResultHandler shows with a type column rather than an order column.
				switch (type) {
				case 0:
					lotType = 0;
					break;
				case 1:
					lotType = 2;
					break;
				case 2:
					lotType = 3;
					break;
				case 3:
					lotType = 5;
					break;
				default:
					lotType = type;
					break;
				}
				if (id != null && id.length() > 0) {
					Intent intent = new Intent(fragment.activity, LotteryStatisticActivity.class);
					Bundle bd = new Bundle();
					bd.putString("id", id);
					// "fr" and "to" carry the four-letter text "null", not null values, and no
					// "lp" extra is put.
					bd.putString("fr","null");
					bd.putString("to", "null");
					bd.putString("nd", num);
					bd.putInt("is", tab);
					bd.putInt("ty", lotType);
					bd.putString("cmd", "lot.tk");
					bd.putString("tl",
							fragment.getString(R.string.lottery_statistic));
					intent.putExtras(bd);
					fragment.startActivity(intent);
				}
			}
		}
	}
