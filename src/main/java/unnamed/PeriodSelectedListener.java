/*
 * Spinner listener that turns the chosen position into a 1-based period string on
 * StatisticFragment. It then either reuses stations already loaded for that period or requests
 * them from the server.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {
    final StatisticFragment fragment;

    PeriodSelectedListener(StatisticFragment statisticFragment) {
        this.fragment = statisticFragment;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Position 0 becomes "1", matching the fragment's default selectedPeriod.
        this.fragment.selectedPeriod = String.valueOf(position + 1);
        if (this.fragment.hasEntries(this.fragment.selectedPeriod)) {
            this.fragment.fillLists(this.fragment.selectedPeriod);
            this.fragment.populateStationSpinner();
            return;
        }
        // With no stored entries, requestStatistics sends "lot.stc.pai" with this period as
        // "reId", and handleResponse tags the returned stations with it.
        this.fragment.command = "lot.stc.pai";
        this.fragment.requestStatistics(this.fragment.command);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
