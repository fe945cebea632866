/*
 * An ImageLoader built from a context and flags that also holds the owning contacts fragment; it
 * adds no behaviour of its own.
 */
package unnamed;

import android.content.Context;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;
import vn.ralrivo.vinabox.util.ImageLoader;

public final class ContactsLoader extends ImageLoader {
    final ContactsListFragment fragment;

    public ContactsLoader(ContactsListFragment f, Context context, int flags) {
    	super(context, flags);
    	fragment = f;
    }
}
