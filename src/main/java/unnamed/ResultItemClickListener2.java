/*
 * Handles taps on LotteryFragment's result rows, ignoring them while it loads. The list's tag
 * gives the mode, and the row's PrizeEntry tag, kept in the fragment's pendingItem, gives the
 * item. In "lot.le" mode the tap opens a detail screen with command "lot.le1" and the item's id,
 * title and start time. In "lot.sc" mode it opens the buy screen directly or asks for confirmation
 * first, through ConfirmBuyClickListener.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

final class ResultItemClickListener2 implements AdapterView.OnItemClickListener {
    final LotteryFragment fragment;

    ResultItemClickListener2(LotteryFragment lotteryFragment) {
        this.fragment = lotteryFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        if (!this.fragment.loading) {
            String actionTag = adapterView.getTag().toString();
            // pendingItem is overwritten on every tap while not loading; a row without a
            // PrizeEntry sets it to null and opens nothing.
            this.fragment.pendingItem = (PrizeEntry) view.getTag();
            if (actionTag != null && this.fragment.pendingItem != null) {
                Intent detailIntent;
                if (actionTag.equals("lot.le")) {
                    detailIntent = StringUtils.createIntent(this.fragment.activity.getApplicationContext(), "lot.le1", String.valueOf(this.fragment.pendingItem.id), this.fragment.pendingItem.title, this.fragment.pendingItem.startTime, null);
                    this.fragment.activity.startActivity(detailIntent);
                } else if (actionTag.equals("lot.sc")) {
                    // A null or zero price goes straight to openBuyScreen; a priced item first
                    // shows a confirm dialog whose text includes the formatted price.
                    if (ResponseMapper.isNullOrZero(this.fragment.pendingItem.price)) {
                        this.fragment.openBuyScreen();
                    } else {
                        // The id is copied now, so the dialog's button buys the tapped item even
                        // if pendingItem changes before it is pressed.
                        int bookingId = this.fragment.pendingItem.id;
                        String message = String.format(this.fragment.getString(R.string.lottery_booking_confirm_text), StringUtils.formatNumber(this.fragment.pendingItem.price));
                        String okLabel = this.fragment.getString(R.string.ok_button_label);
                        DialogUtils.showConfirmDialog(this.fragment.activity, this.fragment.pendingItem.title, message, okLabel, new ConfirmBuyClickListener(this, bookingId));
                    }
                }
            }
        }
    }
}
