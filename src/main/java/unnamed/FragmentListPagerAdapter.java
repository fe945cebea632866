/*
 * Serves a caller-supplied list of fragments to a pager, one page per element, in list order.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Generic pager adapter over a given list of fragments.
 * 
 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so later edits to the list are seen by getCount and getItem; elements
     * must be Fragment, as getItem casts each one.
     */
    private List fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

}
