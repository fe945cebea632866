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
        // Every row is checked or unchecked in the list, and the boxes of the rows on screen follow.
        fragment.setAllChecked(!fragment.selectAll);
    }
}
