package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.FilmDetailActivity;

/**
 * OnItemClickListener for items on the search view.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private final FilmSearchFragment fragment;

	SearchItemClickListener(final FilmSearchFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Implements {@code OnItemClickListener.onItemClick()}.
	 * <p/>
	 * If the position of the clicked item is equal to the size of the list then load more files. Otherwise,
	 * launch the <code>FilmDetailActivity</code> activity.
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The keyboard is hidden on any item click, the footer included.
		this.fragment.hideKeyboard();
		// The footer position equals films.size(); loadSearch skips the request while loading or
		// after the last page.
		if (position == this.fragment.films.size()) {
			this.fragment.loadSearch(this.fragment.cmd);
		} else {
			this.fragment.selectedIndex = position;
			this.fragment.selectedFilm = (FilmItem) this.fragment.films.get(this.fragment.selectedIndex);
			if (this.fragment.selectedFilm != null) {
				final Intent i = new Intent(this.fragment.activity.getApplicationContext(), FilmDetailActivity.class);
				// The whole FilmItem is passed under the "id" key, not just its identifier.
				i.putExtra("id", this.fragment.selectedFilm);
				this.fragment.startActivity(i);
			}
		}
	}
}
