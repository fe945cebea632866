package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class SelectAllClickListener implements android.view.View.OnClickListener {
	final ContactsListFragment fragment;

    public SelectAllClickListener(ContactsListFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View view) {
        fragment.selectAll = !fragment.selectAll;
        // Every row is checked in the list, and the boxes of the rows on screen follow at once.
        for (int i = 0; i < fragment.getListView().getCount(); i++) {
            fragment.getListView().setItemChecked(i, fragment.selectAll);
        }
        for(int i = 0; i < fragment.getListView().getChildCount(); i++) {
            ContactViewHolder contactviewholder = (ContactViewHolder)fragment.getListView().getChildAt(i).getTag();
            contactviewholder.checkBox.setChecked(fragment.selectAll);
        }
    }
}
