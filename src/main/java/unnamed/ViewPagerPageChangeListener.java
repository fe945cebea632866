/*
 * Keeps the action bar title in line with the page shown in the pager screen. Scroll events are
 * ignored. On each page selection the activity's position is updated from the pager, and the
 * matching item's name is shown as the title. Which item type is read depends on the screen's
 * command.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import vn.ralrivo.vinabox.ViewPagerActivity;

public final class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener
{
    // --- FIELDS ---
    final ViewPagerActivity activity;


    // --- METHODS ---
    public ViewPagerPageChangeListener(ViewPagerActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * On each page change, the selected item's name becomes the title. Listing commands show a
     * Category's name; "wt.dt" shows a DataItem's title.
     */
    @Override
    public final void onPageSelected(int position)
    {
        String url;
        // && binds tighter than ||, so the null check on the items list applies only to ns.ls and
        // vod.cat. The commands ga.ls2, eb.ls and fi.ls enter this branch on the command alone.
        if (ViewPagerActivity.getItems(this.activity) != null && ("ns.ls".equals(ViewPagerActivity.getCommand(this.activity)) || "vod.cat".equals(ViewPagerActivity.getCommand(this.activity))) || "ga.ls2".equals(ViewPagerActivity.getCommand(this.activity)) || "eb.ls".equals(ViewPagerActivity.getCommand(this.activity)) || ViewPagerActivity.getCommand(this.activity).equals("fi.ls"))
        {
            // The position comes from the pager's current item rather than from the position
            // argument, and it is stored on the activity before the item is read.
            ViewPagerActivity.setPosition(this.activity, ViewPagerActivity.getPager(this.activity).getCurrentItem());
            // Items in these listings must be Category objects, or the cast throws.
            Category category = (Category) ViewPagerActivity.getItems(this.activity).get(ViewPagerActivity.getPosition(this.activity));


            if (category != null)
            {
                url = category.name;
                this.activity.getSupportActionBar().setTitle(url);
            }
        } else if (ViewPagerActivity.getItems(this.activity) != null && "wt.dt".equals(ViewPagerActivity.getCommand(this.activity)))
        {
            ViewPagerActivity.setPosition(this.activity, ViewPagerActivity.getPager(this.activity).getCurrentItem());
            // For wt.dt the items must be DataItem objects. Any other command leaves the title as
            // it was.
            DataItem item = (DataItem) ViewPagerActivity.getItems(this.activity).get(ViewPagerActivity.getPosition(this.activity));


            if (item != null)
            {
                url = item.title;
                this.activity.getSupportActionBar().setTitle(url);
            }
        }
    }

    /**
     * Scroll state changes need no handling. Only page selection updates the title.
     */
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }
}
