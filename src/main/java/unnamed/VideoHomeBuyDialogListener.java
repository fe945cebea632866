/*
 * Handles the buy button of the video options dialog. It formats the current video's price into a
 * confirmation message and opens a second dialog, titled with the description, whose OK button
 * triggers VideoHomeBuyConfirmListener.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.VideoHomeActivity;
import vn.ralrivo.vinabox.R;

final class VideoHomeBuyDialogListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---
    final VideoHomeItemLongClickListener owner;

    // --- METHODS ---
    VideoHomeBuyDialogListener(VideoHomeItemLongClickListener owner)
    {
        this.owner = owner;
    }

    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The price is passed through StringUtils.formatNumber and placed into the
        // msg_confirm_buy_price format string, so that string must contain one matching format
        // specifier.
        String message = String.format(this.owner.activity.getString(R.string.msg_confirm_buy_price), StringUtils.formatNumber(VideoHomeActivity.getCurrentVod(this.owner.activity).price));
        String act = this.owner.activity.getString(R.string.dialog_ok);

        // The current video is read again here, so it must still be the one set by the long press.
        DialogUtils.showConfirmDialog(this.owner.activity, VideoHomeActivity.getCurrentVod(this.owner.activity).description, message, act, new VideoHomeBuyConfirmListener(this));
    }
}
