/*
 * Applies a detail reply on the UI thread. DetailFragment.onMessage posts the server message with
 * what 0, and this handler either fills six text views from the body or switches the fragment to
 * its empty state.
 */
package unnamed;

import android.os.Message;
import android.widget.TextView;

import vn.ralrivo.vinabox.R;

/**
 * Handles fb.od.
 * 
 */
final class DetailHandler extends UiHandler {

	final DetailFragment owner;

	DetailHandler(final DetailFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message m) {
		final Message2 msg = (Message2) m.obj;
		if (msg == null)
			return;

		// Only what 0 is acted on; other values fall through and do nothing.
		switch (m.what) {
		case 0:
			final ObjectValue res = msg.getBody();

			// Cleared on every reply, success or error, so a retry can send again and onResume
			// will not request again.
			owner.loading = false;
			owner.needsReload = false;

			// An "ec" key marks an error. The "em" text is shown, or a generic failure string when
			// that text is empty.
			if (res.containsKey("ec")) {
				// Failed to get data.
				String errMsg = res.getString("em");
				if (StringUtils.isEmpty(errMsg)) {
					errMsg = owner
							.getString(R.string.error_dialog_text_failed);
				}

				DialogUtils.showToast(
						owner.activity.getApplicationContext(), errMsg);

				owner.showState(LoadState.Empty);
			} else {
				final String idDescript = res.getString("hn");

				// A reply with no "hn" value counts as empty even when there is no error code.
				if (StringUtils.isEmpty(idDescript)) {

					owner.showState(LoadState.Empty);

					return;
				}

				final TextView retailsPrice = (TextView) owner.rootView
						.findViewById(R.id.detail_price);

				final TextView description = (TextView) owner.rootView
						.findViewById(R.id.detail_description);

				final TextView idDescription = (TextView) owner.rootView
						.findViewById(R.id.detail_id_description);

				final TextView overView = (TextView) owner.rootView
						.findViewById(R.id.detail_time);

				final TextView usefulForTwo = (TextView) owner.rootView
						.findViewById(R.id.detail_ud);

				final TextView useful = (TextView) owner.rootView
						.findViewById(R.id.detail_tt);
				retailsPrice.setText(res.getString("rt"));
				idDescription.setText(res.getString("hn"));
				description.setText(res.getString("aw"));
				overView.setText(res.getString("ov"));
				useful.setText(res.getString("tt"));
				usefulForTwo.setText(res.getString("ud"));

				owner.showState(LoadState.Loaded);
			}

			break;
		}
	}
}
