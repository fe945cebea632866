/*
 * Opens a new screen for a tapped related-story row, using the Category at that position in the
 * owning fragment's list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RelatedItemClickListener implements AdapterView.OnItemClickListener {
	final RelatedStoriesFragment owner;
	RelatedItemClickListener(final RelatedStoriesFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		final Category item = (Category)owner.items.get(pos);
		// Null entries are ignored; otherwise the intent uses "rel.ls" with the row's key and
		// name.
		if (item != null)
			owner.activity.startActivity(StringUtils.createIntent(owner.activity.getApplicationContext(), "rel.ls", item.key, item.name));
	}
}
