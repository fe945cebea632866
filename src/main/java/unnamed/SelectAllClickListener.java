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
        // Only rows currently attached as list children are toggled. Rows not on screen are
        // untouched here.
        for(int i = 0; i < fragment.getListView().getChildCount(); i++) {
            ContactViewHolder contactviewholder = (ContactViewHolder)fragment.getListView().getChildAt(i).getTag();
            contactviewholder.checkBox.setChecked(fragment.selectAll);
        }
    }
}
