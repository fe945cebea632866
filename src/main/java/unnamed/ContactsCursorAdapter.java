/*
 * Binds contact rows from a cursor into list items, highlights the search query inside each name
 * and supplies fast-scroll sections. newView inflates a row and tags it with a ContactViewHolder.
 * bindView fills that holder from the cursor's display_name and data1 columns and copies the list
 * view's checked state into it. New cursors reach the AlphabetIndexer through swapCursor, and
 * getSections and the position lookups read that same indexer. With no cursor, the count and both
 * section lookups return 0.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Locale;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class ContactsCursorAdapter extends CursorAdapter implements SectionIndexer {
	private LayoutInflater inflater;
	private AlphabetIndexer indexer;
	private TextAppearanceSpan sectionSpan;
	final ContactsListFragment fragment;
	
	public ContactsCursorAdapter(ContactsListFragment f, Context context) {
		super(context, null, 0);
		fragment = f;
		inflater = LayoutInflater.from(context);
		String alphabet = context.getString(R.string.contacts_alphabet);
		// The indexer starts with no cursor and reads column 4 of each cursor; in
		// ContactsQuery.projection that slot holds the sort column. Section letters come from the
		// contacts_alphabet string.
		indexer = new AlphabetIndexer(null, 4, alphabet);
		// This span is used in bindView to style the part of a name that matches the query.
		sectionSpan = new TextAppearanceSpan(fragment.getActivity(), R.style.TextAppearance_ContactSection);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_contact, parent, false);
		ContactViewHolder holder = new ContactViewHolder(this);
		holder.title = (TextView) view.findViewById(R.id.contact_name);
		holder.subtitle = (TextView) view.findViewById(R.id.contact_number);
		holder.photo = (ImageView) view.findViewById(R.id.contact_avatar);
		holder.checkBox = (CheckBox) view.findViewById(R.id.check);
		view.setTag(holder);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		final int TITLE_INDEX;
		String photoId;
		// Relies on the tag set in newView; a row view from elsewhere would have no holder.
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		final int PHOTO_ID_INDEX = cursor.getColumnIndex("photo_id");
		photoId = cursor.getString(PHOTO_ID_INDEX);
		TITLE_INDEX = cursor.getColumnIndex("display_name");
		String name = cursor.getString(TITLE_INDEX);
		final int subtitleIndex = cursor.getColumnIndex("data1");
		String subtitle = cursor.getString(subtitleIndex);
		final int startIndex;
		// The match is case-insensitive under the default locale. For example, query "an" in "Lan
		// Anh" lowercases to a match in "lan anh" at index 1, so startIndex is 1.
		if(!TextUtils.isEmpty(ContactsListFragment.getQuery(fragment)))
			startIndex = name.toLowerCase(Locale.getDefault()).indexOf(ContactsListFragment.getQuery(fragment).toLowerCase(Locale.getDefault()));
		else
			startIndex = -1;
		if(startIndex != -1) {
			// Highlight the part of the name that matches the search query
			SpannableString highlightedName = new SpannableString(name);
			// The span runs from startIndex for the query's length; in the example above it covers
			// characters 1 to 3. This assumes lowercasing keeps both strings the same length.
			highlightedName.setSpan(sectionSpan, startIndex, startIndex + ContactsListFragment.getQuery(fragment).length(), 0);
			holder.title.setText(highlightedName);
			holder.subtitle.setText(subtitle);
		} else {
			holder.title.setText(name);
			holder.subtitle.setText(subtitle);
			TextUtils.isEmpty(ContactsListFragment.getQuery(fragment));
		}
        // A recycled row shows the check of the row it now holds.
        holder.checkBox.setChecked(fragment.getListView().isItemChecked(cursor.getPosition()));
        final long contactId = cursor.getLong(0);
        final String lookupKey = cursor.getString(1);
        final Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
	}

	@Override
	public final Cursor swapCursor(Cursor cursor) {
		// The indexer gets the new cursor before the adapter swaps, so section lookups and rows
		// read the same data.
		indexer.setCursor(cursor);
		return super.swapCursor(cursor);
	}

	@Override
	public final int getCount() {
		// Without a cursor the list sees zero rows.
		if(getCursor() == null)
			return 0;
		return super.getCount();
	}

	@Override
	public final Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public final int getPositionForSection(int parameter) {
		if(getCursor() == null)
			return 0;
		else
			return indexer.getPositionForSection(parameter);
	}

	@Override
	public final int getSectionForPosition(int position) {
		if(getCursor() == null)
			return 0;
		else
			return indexer.getSectionForPosition(position);
	}
}
