/*
 * When the confirmation is accepted, sends the register or unregister command chosen from a
 * "s2.st" reply through FootballHomeFragment.sendRequest. The item's serviceId goes as "svi" and
 * its packageId as "pki"; sendRequest does nothing while another request is in flight.
 */
package unnamed;

import android.content.DialogInterface;

final class PurchaseDialogListener implements DialogInterface.OnClickListener {
    final FootballHomeFragment outer;
    private final PopularItem item;
    private final String type;

    PurchaseDialogListener(FootballHomeFragment fbhomefragment, String aPurchaseType,
            PopularItem popularItem) {
        super();
        outer = fbhomefragment;
        type = aPurchaseType;
        item = popularItem;
    }

    @Override
    public final void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        outer.sendRequest(type, ObjectValue.builder(2)
                .put("svi", item.serviceId).put("pki", item.packageId).build());
    }

}
