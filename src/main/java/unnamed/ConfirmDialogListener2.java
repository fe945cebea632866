/*
 * Confirm-button handler that LotteryFragment builds for an s2.st reply. When pressed, it sends
 * the stored action, s2.rg or s2.urg, through the fragment's loadData, carrying the item's
 * serviceId as svi and packageId as pki.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmDialogListener2 implements DialogInterface.OnClickListener {
    final LotteryFragment fragment;
    private final String action;
    private final PopularItem item;

    ConfirmDialogListener2(LotteryFragment fragment, String a, PopularItem itm) {
        this.fragment = fragment;
        action = a;
        item = itm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.loadData(action, ObjectValue.builder(2)
                .put("svi", item.serviceId)
                .put("pki", item.packageId).build());
    }
}
