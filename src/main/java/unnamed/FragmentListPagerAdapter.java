package unnamed;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Generic pager adapter over a given list of fragments.
 * 
 */
public final class FragmentListPagerAdapter extends aa {

    private List fragments;

    public FragmentListPagerAdapter(t fm, List fragments) {
        super(fm);
        // The list is kept by reference. Later changes to the caller's list change the pages and
        // the count, and fragments must not be null.
        this.fragments = fragments;
    }

    @Override
    public final Fragment a(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public final int b() {
        return this.fragments.size();
    }

}
