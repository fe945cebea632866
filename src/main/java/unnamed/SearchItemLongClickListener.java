/*
 * Offers to add a long-pressed search result to favorites. It records the film on the fragment and
 * opens a confirm dialog whose FavoriteConfirmListener and FavoriteDismissListener reach that film
 * through this listener's package-visible fragment field.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

/**
 * OnItemLongClickListener for the search view.
 */
final class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FilmSearchFragment fragment;

	SearchItemLongClickListener(final FilmSearchFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Position films.size() is the footer row, so that event is returned unhandled. Any other row
	 * is consumed even when its item is null, and in that case no dialog is shown.
	 */
	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View view,
			final int position, final long id) {
		boolean handled = false;
		// if the position is equal to size of the list, ignore the event
		if (position != this.fragment.films.size()) {
			handled = true;
			this.fragment.hideKeyboard();
			this.fragment.selectedFilm = (FilmItem) this.fragment.films.get(position);
			if (this.fragment.selectedFilm != null) {
				DialogUtils.showConfirmDialog(this.fragment.activity,
						this.fragment.getString(R.string.messageTitle),
						this.fragment.selectedFilm.title,
						this.fragment.getString(R.string.messageFavoriteItemName),
						new FavoriteConfirmListener(this),
						this.fragment.getString(R.string.dialog_close),
						new FavoriteDismissListener(this));
			}
		}
		return handled;
	}
}
