/*
 * Toggles the check box of a tapped contact row. The row's ContactViewHolder comes from the view
 * tag that ContactsCursorAdapter.newView sets, so this works only on rows made by that adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    public ContactItemClickListener(ContactsListFragment f) {
       fragment = f;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        ContactViewHolder contactviewholder = (ContactViewHolder)v.getTag();
        contactviewholder.checkBox.setChecked(!contactviewholder.checkBox.isChecked());
    }

    final ContactsListFragment fragment;
}
