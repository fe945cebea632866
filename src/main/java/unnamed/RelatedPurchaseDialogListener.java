package unnamed;

import android.content.DialogInterface;

/**
 * Confirms a package's registration or cancellation (action "s2.rg" or "s2.urg") with its
 * service and package ids.
 */
final class RelatedPurchaseDialogListener implements DialogInterface.OnClickListener {
    final RelatedStoriesFragment owner;
    private final String action;
    private final PopularItem item;

    RelatedPurchaseDialogListener(RelatedStoriesFragment owner, String action, PopularItem item) {
        this.owner = owner;
        this.action = action;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.sendRequest(action, ObjectValue.builder(2).put("svi", item.serviceId).put("pki", item.packageId).build());
    }
}
