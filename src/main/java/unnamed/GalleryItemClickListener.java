/*
 * Opens the detail page of a tapped game in the gallery list, using the fragment's items and host
 * activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

/**
 * Opens the page of the tapped game, where it can be downloaded.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryFragment fragment;

	GalleryItemClickListener(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the loaded games is ignored, so get never throws.
		if (position >= this.fragment.items.size()) {
			return;
		}
		GameFilter game = (GameFilter) this.fragment.items.get(position);
		// The page title is a fixed string; the game's name, id and code go with the "ga.dt"
		// command.
		this.fragment.startActivity(StringUtils.createWebIntent(this.fragment.activity.getApplicationContext(),
				this.fragment.getString(R.string.game_detail_title), game.name, "ga.dt", game.id, game.code, true));
	}
}
