/*
 * On click, sends the fragment's phone number back to the calling activity as the "phonenumber"
 * extra with result code -1 (Activity.RESULT_OK), then finishes that activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class ContactPickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("phonenumber", fragment.getPhoneNumber());
        fragment.getActivity().setResult(-1, intent);
        fragment.getActivity().finish();
    }  
    
    public ContactPickListener(ContactsListFragment f) {
        fragment = f;
     }
 
    final ContactsListFragment fragment;

}
