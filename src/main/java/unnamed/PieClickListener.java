package unnamed;

/**
 * Holds the fragment for pie clicks and adds no methods of its own.
 */
final class PieClickListener implements PieSelectionListener {
	final DataUsageFragment owner;

	PieClickListener(DataUsageFragment fragment) {
		this.owner = fragment;
	}
}
