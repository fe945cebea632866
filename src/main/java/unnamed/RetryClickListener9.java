package unnamed;

import android.view.View;

final class RetryClickListener9 implements View.OnClickListener {
		final LotteryResultFragment2 fragment;

		RetryClickListener9( LotteryResultFragment2 lotteryResultFragment2) {
			fragment = lotteryResultFragment2;
		}

		@Override
		public void onClick(View v) {
			// Reset so a stale flag cannot block the retry.
			fragment.loading = false;
			fragment.loadData("lot.tk");
		}
	}
