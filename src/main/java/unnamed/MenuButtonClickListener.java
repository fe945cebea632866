/*
 * Handles clicks on the lottery menu buttons, ignoring them while the fragment is loading. The
 * button's tag picks the screen: "lot.le" and "lot.sc" each start an intent that
 * StringUtils.createIntent builds from the command and a title string.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

final class MenuButtonClickListener implements View.OnClickListener {
    final LotteryFragment fragment;

    MenuButtonClickListener(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public final void onClick(View view) {
        if (!this.fragment.loading) {
            // Tags other than these two commands start nothing.
            String actionCmd = view.getTag().toString();
            if (actionCmd != null) {
                Intent intent;
                if (actionCmd.equals("lot.le")) {
                    intent = StringUtils.createIntent(this.fragment.activity.getApplicationContext(), "lot.le", this.fragment.activity.getString(R.string.lottery_type_wait_label));
                    this.fragment.startActivity(intent);
                } else if (actionCmd.equals("lot.sc")) {
                    intent = StringUtils.createIntent(this.fragment.activity.getApplicationContext(), "lot.sc", this.fragment.activity.getString(R.string.lottery_type_guess_label));
                    this.fragment.startActivity(intent);
                }
            }
        }
    }
}
