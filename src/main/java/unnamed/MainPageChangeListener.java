/*
 * Keeps MainActivity's action bar title in step with the selected ViewPager page, and the
 * scrolling callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.R;

public final class MainPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final MainActivity activity;

    public MainPageChangeListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        // Pages 0 and 1 each set their own string resource as the title, and any other index
        // leaves the current title unchanged.
        switch (i)
        {
        default:
            return;

        case 0: // '\0'
            activity.getSupportActionBar().setTitle(R.string.main_title_vinaphone);
            return;

        case 1: // '\001'
            activity.getSupportActionBar().setTitle(R.string.main_title_entertainment);
            break;
        }
    }
}
