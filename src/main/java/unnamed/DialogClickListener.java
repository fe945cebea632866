/*
 * Confirms a plan action: any click, whichever button was pressed, calls the fragment's
 * requestData with the stored command, the plan's serviceId as "svi" and its packageId as "pki".
 */
package unnamed;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final DataUsageFragment owner;
	
	private final String action;
	private final PopularItem plan;

	DialogClickListener(DataUsageFragment fragment, String action,
			PopularItem plan) {
		this.owner = fragment;
		this.action = action;
		this.plan = plan;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		
		owner.requestData(action, ObjectValue.builder(2).put("svi", plan.serviceId)
				.put("pki", plan.packageId).build());

	}
}
