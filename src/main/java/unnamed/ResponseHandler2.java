package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.R;

/**
 * Applies "lot.stc" replies to the fragment. Messages with a null obj or a what other than 0 are
 * ignored.
 */
final class ResponseHandler2 extends UiHandler {
		final LotteryStatisticFragment fragment;

		ResponseHandler2(LotteryStatisticFragment lotteryStatisticFragment) {
			super();
			fragment = lotteryStatisticFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			Message2 response = (Message2) msg.obj;
			if (response != null) {
				 if (msg.what == 0) {
				String cmd = response.getText();
				ObjectValue body = response.getBody();
				// Cleared before any branch, so error and empty replies also allow the next
				// request.
				fragment.loading = false;
				// An "ec" key marks an error; the "em" text is shown, or the generic string when
				// it is empty.
				if (body.containsKey("ec")) {
					String errMsg = body.getString("em");
					if (StringUtils.isEmpty(errMsg)){
						errMsg = fragment.getString(R.string.genericConnectionError);
					}
						DialogUtils.showToast(fragment.activity.getApplicationContext(), errMsg);
					fragment.showState(LoadState.Empty);
				} else {
					ArrayValue rs = body.getArray("rs");
					if (rs.size() == 0) {
						fragment.showState(LoadState.Empty);
					} else {
						if ("lot.stc".equals(cmd)) {
							// The cache is replaced, not merged, so other regions' items are
							// dropped and switching back to them fetches again.
							fragment.results.clear();
							for (int i = 0; i < rs.size(); i++) {
								StatisticItem item = new StatisticItem();
								item.id = Integer.valueOf(rs.getObject(i)
										.getString("id"));
								item.title = rs.getObject(i).getString("tl");
								// Items are tagged with the region selected now, not with one read
								// from the reply.
								item.regionId = fragment.selectedRegion;
								fragment.results.add(item);
							}
							fragment.filterResults(fragment.selectedRegion);
							fragment.refreshSpinner();
							fragment.showState(LoadState.Loaded);
						}
						if ("lot.tk".equals(cmd)) {

						}
					}
				}
			}
			}

		}
	}
