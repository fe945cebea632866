/*
 * Handles a tap on a grid cell. It opens the adapter's intent for that position if there is one;
 * otherwise it falls back by the fragment's type, either to the cloud game screen or to a
 * not-supported toast.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import vn.ralrivo.vinabox.CloudGameHomeActivity;
import vn.ralrivo.vinabox.R;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final GameGridFragment owner;
	
	private final IconGridAdapter adapter;

	GridItemClickListener(GameGridFragment fragment, IconGridAdapter adapter) {
		this.owner = fragment;
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = adapter.getIntent(position);
		
		// For the entertainment grid, the tapped cell's caption is hidden and an empty string is
		// stored under the position as key, for example "3" for position 3, whether or not an
		// intent follows.
		if (owner.type.equals("entertainmenttype")) {
			((TextView) view.findViewById(R.id.txtCaption)).setVisibility(View.INVISIBLE);
			PrefStore.putString(owner.activity, "" + position, "");
		}

		// The adapter's intent takes priority; the branches below run only when it returns null.
		if (intent != null) {
			owner.startActivity(intent);
		} else if (owner.type.equals("vinaphonetype")) {
			// cloud game
			if (position == 7) {
				// Position 7 opens CloudGameHomeActivity with "cmd" set to "ga.cat3" on
				// JELLY_BEAN_MR1 (API 17) or later; older devices get an upgrade toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Intent cloudIntent = new Intent(owner.activity.getApplicationContext(), CloudGameHomeActivity.class);
					cloudIntent.putExtra("cmd", "ga.cat3");
					owner.startActivity(cloudIntent);
				} else {
					DialogUtils.showToast(owner.activity.getApplicationContext(), owner.getString(R.string.cloud_game_upgrade));
				}
			} else {
				DialogUtils.showToast(owner.activity.getApplicationContext(), owner.getString(R.string.currently_no_supported));
			}
		} else {
			DialogUtils.showToast(owner.activity.getApplicationContext(), owner.getString(R.string.currently_no_supported));
		}
	}
}
