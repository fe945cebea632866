/*
 * Search button handler. Once stations are loaded, it reads the selected station id, draw entry,
 * type and typed number from StatisticFragment, then opens LotteryStatisticActivity with them in a
 * bundle under command "lot.tk". An empty number shows a prompt dialog instead.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vn.ralrivo.vinabox.LotteryStatisticActivity;
import vn.ralrivo.vinabox.R;

final class StatisticSearchClickListener implements View.OnClickListener {
    final StatisticFragment fragment;

    StatisticSearchClickListener(StatisticFragment StatisticFragment2) {
        this.fragment = StatisticFragment2;
    }

    @Override
    public final void onClick(View view) {
        boolean numEmpty;
        // Does nothing until ids holds at least one station, which also covers the null ids left
        // after onDestroy.
        if (this.fragment.ids != null && this.fragment.ids.size() != 0) {
            // The fragment's command becomes "lot.tk" even when the search then stops at the
            // empty-number check.
            this.fragment.command = "lot.tk";
            String branch_id;
            String date_str;
            boolean include_digit = false;
            String lotteryNum = "";
            int stationPosition = this.fragment.stationSpinner.getSelectedItemPosition();
            int drawPosition = this.fragment.drawSpinner.getSelectedItemPosition();

            Intent intent;

            // Spinner positions serve as list indexes: the draw position into types and the
            // station position into ids, which matches the station spinner because fillLists fills
            // ids and labels in one pass.
            date_str = (String) this.fragment.types.get(drawPosition);
            branch_id = String.valueOf(this.fragment.ids.get(stationPosition));
            int checkedRadioButtonId = this.fragment.typeGroup.getCheckedRadioButtonId();

            // The first radio button checked sets include_digit, sent below as "is" 0; any other
            // choice, or none, sends 1.
            include_digit = checkedRadioButtonId == R.id.rdiFirstType;

            lotteryNum = this.fragment.numberInput.getText().toString();

            numEmpty = (lotteryNum == null) | (lotteryNum.length() == 0);

            if (numEmpty) {
                DialogUtils.showDialog(this.fragment.activity, this.fragment.getString(R.string.statistic_label), this.fragment.getString(R.string.statistic_please_input_number_label), this.fragment.getString(R.string.ok_button_label));
            } else {
                if (branch_id != null && branch_id.length() > 0) {
                    intent = new Intent(this.fragment.activity, LotteryStatisticActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", branch_id);
                    // "fr" and "to" carry the literal text "null" and "ty" is fixed at 3, while
                    // "nd" holds the chosen draw entry and "lp" the number as typed.
                    bundle.putString("fr", "null");
                    bundle.putString("to", "null");
                    bundle.putString("nd", date_str);
                    bundle.putInt("is", include_digit ? 0 : 1);
                    bundle.putString("lp", lotteryNum);
                    bundle.putInt("ty", 3);
                    bundle.putString("cmd", "lot.tk");
                    bundle.putString("tl", this.fragment.getString(R.string.statistic_label));

                    intent.putExtras(bundle);
                    this.fragment.startActivity(intent);
                }
            }

        }
    }
}
