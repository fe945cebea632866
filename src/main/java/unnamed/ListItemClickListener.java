package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.FilmDetailActivity;

/**
 * OnItemClickListener for items on the list view.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
	private final FileListFragment fragment;

	ListItemClickListener(final FileListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnItemClickListener.onItemClick()}.
	 * <p/>
	 * If the position of the clicked item is equal to the size of the list then load more files. Otherwise, launch
	 * the <code>FilmDetailActivity</code> activity.
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The footer sits right after the last film, so its position equals films.size(); clicking
		// it loads the next page instead of opening a film.
		if (position == this.fragment.films.size()) {
			FileListFragment.loadFiles(this.fragment, this.fragment.cmd);
		} else {
			this.fragment.selectedIndex = position;
			// selectedIndex is set first because the film is read through it; a null entry opens
			// nothing.
			this.fragment.selectedFilm = (FilmItem) this.fragment.films.get(this.fragment.selectedIndex);
			if (this.fragment.selectedFilm != null) {
				Intent i = new Intent(this.fragment.activity.getApplicationContext(), FilmDetailActivity.class);
				// The whole FilmItem is passed under the "id" key, not just its identifier.
				i.putExtra("id", this.fragment.selectedFilm);
				this.fragment.startActivity(i);
			}
		}
	}
}
