/*
 * Dialog button handler that, whichever button fires it, has the owning list listener's fragment
 * load "lot.buy" with the stored booking id as the single "id" parameter.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmBuyClickListener implements DialogInterface.OnClickListener {
    final ResultItemClickListener2 parentListener;
    private final int bookingId;

    ConfirmBuyClickListener(ResultItemClickListener2 listener, int id) {
        this.parentListener = listener;
        this.bookingId = id;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        this.parentListener.fragment.loadData("lot.buy", ObjectValue.builder(1).put("id", bookingId).build());
    }
}
