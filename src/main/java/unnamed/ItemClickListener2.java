package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener2 implements AdapterView.OnItemClickListener {
	private final FilmListFragment fragment;

	ItemClickListener2(final FilmListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnItemClickListener.onItemClick()}.
	 * Starts the intent that the adapter provides for the clicked position.
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The adapter decides the intent for each position; a null intent opens nothing.
		Intent i = this.fragment.adapter.getIntent(position);
		if (i != null) {
			this.fragment.startActivity(i);
		}
	}
}
