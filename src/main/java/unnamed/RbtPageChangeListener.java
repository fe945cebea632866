/*
 * Mirrors ViewPager page selection onto the activity's rbtFragment tabs by index.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import vn.ralrivo.vinabox.RbtActivity;

public final class RbtPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final RbtActivity activity;
    /**
     * Last scroll state that the pager reported, starting at 0, which is the idle state.
     */
    private int state;

    public RbtPageChangeListener(RbtActivity rbtactivity)
    {
        super();
        activity = rbtactivity;
        state = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
        int j = state;
        state = i;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        // The pager position is passed unchanged, so pages and tabs must share the same order.
        activity.rbtFragment.selectTab(i);
    }
}
