package unnamed;

import android.content.DialogInterface;

/**
 * The OK of the price asked before a forecast of a command list (lot.sc) is bought: sends its
 * lot.buy.
 */
final class CommandListBuyListener implements DialogInterface.OnClickListener {
	final CommandListFragment fragment;
	private final PrizeEntry forecast;

	CommandListBuyListener(CommandListFragment fragment, PrizeEntry forecast) {
		this.fragment = fragment;
		this.forecast = forecast;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.buy(this.forecast);
	}
}
