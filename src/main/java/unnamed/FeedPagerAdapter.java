/*
 * Holds a fixed list of pager pages, built once in the constructor. When the type argument is
 * "fb", it creates a feed page, a detail page and a web-content page. Each page gets a Bundle with
 * its own "cmd" and the same user id under "id". Any other type leaves the pager with zero pages.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class FeedPagerAdapter extends FragmentPagerAdapter
{

    private ArrayList fragments;

    private String userId;

    public FeedPagerAdapter(FragmentManager fragmentmanager, String s1, String s2)
    {
        super(fragmentmanager);
        fragments = new ArrayList();
        // Must be assigned before createArguments runs below, because each Bundle copies it.
        userId = s1;
        if ("fb".equals(s2))
        {
            FeedFragment feedfragment = new FeedFragment();
            feedfragment.setArguments(createArguments("fb.ts"));
            DetailFragment detailfragment = new DetailFragment();
            detailfragment.setArguments(createArguments("fb.od"));
            WebContentFragment webcontentfragment = new WebContentFragment();
            webcontentfragment.setArguments(createArguments("dt.ykcg"));
            fragments.add(feedfragment);
            fragments.add(detailfragment);
            fragments.add(webcontentfragment);
        }
    }

    /**
     * Every page's Bundle has exactly two keys: the given command and the stored user id.
     */
    private Bundle createArguments(String s1)
    {
        Bundle bundle = new Bundle();
        bundle.putString("cmd", s1);
        bundle.putString("id", userId);
        return bundle;
    }

    @Override
    public final Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    /**
     * Does nothing, so a page scrolled away is neither detached nor removed, and its fragment
     * stays in the manager.
     */
    @Override
    public final void destroyItem(ViewGroup viewgroup, int position, Object obj)
    {
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }

}
