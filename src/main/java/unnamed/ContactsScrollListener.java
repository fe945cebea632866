/*
 * Pauses the fragment's image loader while the list flings and resumes it on any other scroll
 * state, so thumbnails load only while the list is idle or being dragged.
 */
package unnamed;

import android.widget.AbsListView;

import vn.ralrivo.vinabox.fragment.ContactsListFragment;

public final class ContactsScrollListener implements android.widget.AbsListView.OnScrollListener {
	final ContactsListFragment fragment;

    public ContactsScrollListener(ContactsListFragment f) {
    	fragment = f;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState==SCROLL_STATE_FLING){
             ContactsListFragment.getImageLoader(fragment).setPauseWork(true);
        } else {
            ContactsListFragment.getImageLoader(fragment).setPauseWork(false);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
