/*
 * View click handler that calls LotteryActivity.clearLoading and then requests the lot.lis command
 * again through LotteryActivity.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.LotteryActivity;

public final class LotteryClickListener
    implements android.view.View.OnClickListener
{

    final LotteryActivity activity;

    public LotteryClickListener(LotteryActivity lotteryactivity)
    {
        super();
        activity = lotteryactivity;
    }

    public final void onClick(View view)
    {
        LotteryActivity.clearLoading(activity);
        LotteryActivity.requestLottery(activity, "lot.lis");
    }
}
