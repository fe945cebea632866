/*
 * Reacts to a plan choice in DataUsageFragment's spinner: it stores the position in the fragment
 * and under the "id" preference, which onActivityCreated reads back, sets selectedPlan from plans
 * and redraws the pie for that plan.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final DataUsageFragment owner;

	PeriodSpinnerListener(DataUsageFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {

		owner.selectedIndex = position;
		PrefStore.putInt(owner.activity, "id",  owner.selectedIndex);
		owner.selectedPlan = (SpinnerItem) owner.plans.get(position);

		if (owner.selectedPlan != null) {
			owner.refreshPie();
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
