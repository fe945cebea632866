/*
 * Opens the screen for a tapped category tile, building an intent from the Category stored in the
 * tile view's tag. The code picks the request type: "1" gives "ho.cat", the codes 269, 270, 271
 * and 395 give "rel.ls", and any other code gives "rel.cat".
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a category selected by user in RELAX.
 * 
 */
final class CategoryItemClickListener2 implements AdapterView.OnItemClickListener {

	final CategoryFragment owner;

	CategoryItemClickListener2(CategoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int pos, long id) {
		final Category category = (Category) v.getTag();

		// A tile with no Category tag is ignored.
		if (category != null) {
			if (category.code.equals("1")) {
				final Intent i = StringUtils.createIntent(owner.activity
						.getApplicationContext(), "ho.cat",
						category.code, category.name);

				owner.startActivity(i);
			} else if (category.code.equals("269")
					|| category.code.equals("270")
					|| category.code.equals("271")
					|| category.code.equals("395") ){
				final Intent i1 = StringUtils.createIntent(owner.activity
						.getApplicationContext(), "rel.ls",
						category.code, category.name);
				owner.startActivity(i1);
			}else{
				final Intent i = StringUtils.createIntent(owner.activity
						.getApplicationContext(), "rel.cat",
						category.code, category.name);

				owner.startActivity(i);
			}
		}
	}
}
