/*
 * Opens the full song list of a category when its header is tapped, using the header's view id as
 * the category index that CategoryHandler assigned.
 */
package unnamed;

import android.view.View;

final class CategoryOpenListener implements View.OnClickListener {

	private final CategoryListFragment owner;

	CategoryOpenListener(final CategoryListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(final View target) {
		if (!this.owner.loading) {
			int id = target.getId();
			
			Category category = (Category) this.owner.categories.get(id);
			if (category != null) {
				this.owner.activity.startActivity(StringUtils.createIntent(this.owner.activity, "au.ls", category.key, category.name, this.owner.songType));
			}
		}
	}

}
