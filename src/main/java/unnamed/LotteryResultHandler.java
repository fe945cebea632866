/*
 * Turns a "lot.tk" reply into the prize table of LotteryResultFragment2. A body with "ec" shows
 * "em", or a generic connection message when that is empty, as a toast and switches to the empty
 * state. A missing "rs" counts as size 0 and also gives the empty state. Otherwise the table is
 * rebuilt from a header text, a coloured header row and one row per entry of "rs", and the
 * fragment switches to the loaded state.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import vn.ralrivo.vinabox.R;

final class LotteryResultHandler extends UiHandler {
		final LotteryResultFragment2 fragment;

		LotteryResultHandler(LotteryResultFragment2 lotteryResultFragment2) {
			super();
			fragment = lotteryResultFragment2;
		}

		@Override
		public void handleMessage(Message msg) {
			Message2 response = (Message2) msg.obj;
			if (response != null) {
				// onMessage always uses what 0, so every reply passes this check.
				if (msg.what == 0) {
					ObjectValue body = response.getBody();
					// Cleared for error replies too, so the retry view can send again.
					fragment.loading = false;
					if (body.containsKey("ec")) {
						String errMsg = body.getString("em");
						if (StringUtils.isEmpty(errMsg)) {
							errMsg = fragment.getString(R.string.genericConnectionError);
						}
						DialogUtils.showToast(fragment.activity,errMsg);
						fragment.showState(LoadState.Empty);
					} else {
						ArrayValue rs = body.getArray("rs");
						int sizeTag = (rs != null) ? rs.size() : 0;
						if (sizeTag == 0 || sizeTag < 0) {
							fragment.showState(LoadState.Empty);
						} else {
								// Old rows go first, so a retry replaces the table instead of
								// appending to it.
								fragment.resultContainer.removeAllViews();
								TextView viewPrizesDr = (TextView) View
										.inflate(fragment.activity,
												R.layout.inc_lotto_resultheader2,
												null);
								viewPrizesDr.setText(fragment.getString(R.string.prizes_dr));
								fragment.resultContainer.addView(viewPrizesDr);
								View headerRow = View
										.inflate(fragment.activity,
												R.layout.inc_lotto_prizes_row,
												null);
								// Header and value rows share one three-cell layout; lotteryType
								// below 3 labels the first column as an order, otherwise as a
								// type. Example: statistic type position 1 maps to code 2, giving
								// an order column.
								headerRow.setBackgroundColor(fragment.getResources()
										.getColor(R.color.prize_bg));
								// Title cell :
								if (fragment.lotteryType < 3) {
									((TextView) headerRow
											.findViewById(R.id.cell_txt1))
											.setText(fragment.activity
													.getString(R.string.lotto_order));
								} else {
									((TextView) headerRow
											.findViewById(R.id.cell_txt1))
											.setText(fragment.activity
													.getString(R.string.lotto_type));
								}
								((TextView) headerRow
										.findViewById(R.id.cell_txt2))
										.setText(fragment.activity
												.getString(R.string.quantity));
								((TextView) headerRow
										.findViewById(R.id.cell_txt3))
										.setText(fragment.activity
												.getString(R.string.prizes));
								fragment.resultContainer.addView(headerRow);
								// Each entry gives one row: the first cell holds int "lpd" for an
								// order column or string "lp" for a type column, then int "qu" as
								// quantity and string "lrn" as prize.
								for (int n = 0; n < rs.size(); n++) {
									View valueRow = View.inflate(
											fragment.activity,
											R.layout.inc_lotto_prizes_row, null);
									// Value cell :
									if (fragment.lotteryType < 3) {
										((TextView) valueRow
												.findViewById(R.id.cell_txt1))
												.setText(String.valueOf(rs
														.getObject(n).getInt(
																"lpd")));
									} else {
										((TextView) valueRow
												.findViewById(R.id.cell_txt1))
												.setText(rs
														.getObject(n).getString(
																"lp"));
									}
									((TextView) valueRow
											.findViewById(R.id.cell_txt2))
											.setText(String.valueOf(rs
													.getObject(n).getInt("qu")));
									((TextView) valueRow
											.findViewById(R.id.cell_txt3))
											.setText(rs.getObject(n).getString(
													"lrn"));
									fragment.resultContainer.addView(valueRow);
								}
								fragment.showState(LoadState.Loaded);	
						}
					}
				}
			}

		}
	}
