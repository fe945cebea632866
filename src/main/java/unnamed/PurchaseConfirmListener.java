/*
 * Sends the subscribe or unsubscribe command chosen in handleResponse for one PopularItem when a
 * dialog button is pressed, passing its service and package ids.
 */
package unnamed;

import android.content.DialogInterface;

final class PurchaseConfirmListener implements DialogInterface.OnClickListener {

    final ContentListFragment fragment;
    private final String command;
    private final PopularItem item;

    PurchaseConfirmListener(final ContentListFragment fragment, final String command, final PopularItem item) {

        this.fragment = fragment;
        this.command = command;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // which is not checked, so any button wired to this listener sends; sendRequest still
        // drops the request while another is loading.
        this.fragment.sendRequest(this.command, ObjectValue.builder(2)
        .put("svi", this.item.serviceId) // service id
        .put("pki", this.item.packageId) // package id
        .build());
    }
}
