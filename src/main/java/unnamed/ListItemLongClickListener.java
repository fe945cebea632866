package unnamed;

import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

/**
 * OnItemLongClickListener implementation for items on the list view.
 */
final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileListFragment fragment;

	ListItemLongClickListener(final FileListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnItemLongClickListener.onItemLongClick()}.
	 * @return false for the footer item, true otherwise.
	 * @param view is ignored.
	 */
	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// Stays false for the footer position so the long press is not consumed there.
		boolean handled = false;
		// if the position is equal to size of the list, ignore the event
		if (position != this.fragment.films.size()) {
			handled = true;
			this.fragment.selectedFilm = (FilmItem) this.fragment.films.get(position);
			if (this.fragment.selectedFilm != null) {
				String message;
				// Favorites mode and "fi.buy" lists offer removal, every other list offers adding
				// to favorites; only the message text differs.
				if (this.fragment.favoritesMode || this.fragment.cmd.startsWith("fi.buy")) {
					message = this.fragment.getString(R.string.messageDeleteItemName);
				} else {
					message = this.fragment.getString(R.string.messageFavoriteItemName);
				}
				// The confirm listener acts on fragment.selectedFilm, so that field must stay as
				// set above until the dialog is answered.
				DialogUtils.showConfirmDialog(this.fragment.activity,
						this.fragment.getString(R.string.messageTitle),
						this.fragment.selectedFilm.title,
						message,
						new ItemActionConfirmListener(this),
						this.fragment.getString(R.string.dialog_close),
						new DismissDialogListener2(this));
			}
		}
		return handled;
	}
}
