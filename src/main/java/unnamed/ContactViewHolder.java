/*
 * Caches the child views of one contact row. ContactsCursorAdapter.newView fills it and tags the
 * row with it; bindView and the item click listener read it back.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {

	public ContactViewHolder(ContactsCursorAdapter contactscursoradapter) {
		adapter = contactscursoradapter;
	}

	public TextView subtitle;
	public CheckBox checkBox;
	TextView title;
	ImageView photo;
	final ContactsCursorAdapter adapter;
}
