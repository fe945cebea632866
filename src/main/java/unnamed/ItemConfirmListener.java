/*
 * Confirm-button handler for the dialog shown after an s2.st reply. It sends the chosen action,
 * s2.rg or s2.urg, through NewsListFragment.sendRequest, with the item's service id under svi and
 * its package id under pki.
 */
package unnamed;

import android.content.DialogInterface;

final class ItemConfirmListener implements DialogInterface.OnClickListener {
    final NewsListFragment owner;

    private final String action;

    private final PopularItem item;

    ItemConfirmListener(NewsListFragment owner, String action, PopularItem item) {
        this.owner = owner;
        this.action = action;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.sendRequest(action, ObjectValue.builder(2).put("svi", item.serviceId).put("pki", item.packageId).build());
    }
}
