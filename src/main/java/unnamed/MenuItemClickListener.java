/*
 * Reacts to taps on LotteryFragment's category rows only while that fragment is not loading; the
 * Category stored as the row view's tag picks the target by its command.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.LotteryScheduleActivity;
import vn.ralrivo.vinabox.LotteryStatisticActivity;
import vn.ralrivo.vinabox.R;

// Category list item click -> opens result checking, statistics or draw schedule
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final LotteryFragment fragment;

    MenuItemClickListener(LotteryFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long rowId) {
        if (!fragment.loading) {
            // Rows without a Category tag and unknown commands start nothing.
            Category orderRow = (Category) view.getTag();
            if (orderRow != null) {
                // Only "lot.com" builds its intent through StringUtils.createIntent with the
                // command and a title; the other two start their activities directly.
                if (orderRow.command.equals("lot.com")) {
                    Intent i1 = StringUtils.createIntent(fragment.activity.getApplicationContext(), "lot.com", fragment.activity.getString(R.string.lottery_checking_result_label));
                    fragment.startActivity(i1);
                } else if (orderRow.command.equals("lot.qui")) {
                    Intent i2 = new Intent(fragment.activity.getApplicationContext(), LotteryStatisticActivity.class);
                    fragment.startActivity(i2);
                } else if (orderRow.command.equals("lot.pai")) {
                    // The schedule screen gets its command and title as the "cmd" and "tl" extras,
                    // the same keys LotteryResultFragment reads from its arguments.
                    Intent i3 = new Intent(fragment.activity.getApplicationContext(), LotteryScheduleActivity.class);
                    i3.putExtra("cmd", "lot.pai");
                    i3.putExtra("tl", fragment.activity.getString(R.string.lottery_draw_schedule_label));
                    fragment.startActivity(i3);
                }
            }
        }
    }
}
