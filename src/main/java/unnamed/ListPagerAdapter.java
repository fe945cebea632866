/*
 * Turns a list of items into pager pages, one fragment per usable element, choosing the fragment
 * class and its Bundle by the command string s. Every Bundle carries "cmd" and an "id" taken from
 * the element. Some commands add a title or a list position, and "dt.ns" and "vn.dt" also add s1
 * under "cid". Null elements are skipped, so the page count can be smaller than the list size. A
 * null list or an unmatched command gives no pages, and the pages are fixed once construction
 * ends.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ListPagerAdapter extends FragmentStatePagerAdapter
{

    private ArrayList fragments;

    private List items;

    public ListPagerAdapter(FragmentManager fragmentmanager, List list, String s, String s1)
    {
        super(fragmentmanager);
        fragments = new ArrayList();
        items = list;
        // A null list stops construction here with an empty page list.
        if (items == null)
        {
            return;
        }
        if ("ns.ls".equals(s))
        {
            for (int i = 0; i < items.size(); i++)
            {
                VodListFragment vodlistfragment = new VodListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cmd", s);
                Category category = (Category)items.get(i);
                // Both a null element and one with an empty key are skipped; for example, three
                // categories whose middle key is empty give two pages.
                if (category != null && !StringUtils.isEmpty(category.key))
                {
                    bundle.putString("id", category.key);
                    vodlistfragment.setArguments(bundle);
                    fragments.add(vodlistfragment);
                }
            }

            return;
        }
        if ("vod.cat".equals(s))
        {
            for (int i = 0; i < items.size(); i++)
            {
                VodListFragment vodlistfragment1 = new VodListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("cmd", s);
                Category category1 = (Category)items.get(i);
                if (category1 != null)
                {
                    // Here the id is the category's numeric id written as a string, whereas
                    // "ga.ls2", "eb.ls" and "fi.ls" store an int.
                    bundle1.putString("id", String.valueOf(category1.id));
                    vodlistfragment1.setArguments(bundle1);
                    fragments.add(vodlistfragment1);
                }
            }

        } else
        if ("ga.ls2".equals(s))
        {
            for (int i = 0; i < items.size(); i++)
            {
                GalleryFragment galleryfragment = new GalleryFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("cmd", s);
                Category category2 = (Category)items.get(i);
                if (category2 != null)
                {
                    // The id is narrowed by the int cast before it is stored.
                    bundle2.putInt("id", (int)category2.id);
                    galleryfragment.setArguments(bundle2);
                    fragments.add(galleryfragment);
                }
            }

        } else
        if (!"dt.ns".equals(s) && !"vn.dt".equals(s))
        {
            if ("dt.rel".equals(s))
            {
                for (int i = 0; i < items.size(); i++)
                {
                    ArticleFragment articlefragment = new ArticleFragment();
                    Bundle bundle3 = new Bundle();
                    // Elements here must be CallRecord objects; each page gets the record's id as
                    // a string and its title under "tl".
                    CallRecord callrecord = (CallRecord)items.get(i);
                    if (callrecord != null)
                    {
                        bundle3.putString("cmd", s);
                        bundle3.putString("id", String.valueOf(callrecord.id));
                        bundle3.putString("tl", callrecord.title);
                        articlefragment.setArguments(bundle3);
                        fragments.add(articlefragment);
                    }
                }

                return;
            }
            if ("wt.dt".equals(s))
            {
                for (int i = 0; i < items.size(); i++)
                {
                    PlaylistFragment playlistfragment = new PlaylistFragment();
                    Bundle bundle4 = new Bundle();
                    DataItem dataitem = (DataItem)items.get(i);
                    if (dataitem != null)
                    {
                        bundle4.putString("cmd", s);
                        bundle4.putString("id", String.valueOf(dataitem.id));
                        bundle4.putString("na", dataitem.title);
                        // Besides id, each page gets the item's title under "na" and a fixed int 1
                        // under "ty".
                        bundle4.putInt("ty", 1);
                        playlistfragment.setArguments(bundle4);
                        fragments.add(playlistfragment);
                    }
                }

                return;
            }
            if ("eb.ls".equals(s))
            {
                for (int i = 0; i < items.size(); i++)
                {
                    EbookListFragment ebooklistfragment = new EbookListFragment();
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("cmd", s);
                    Category category3 = (Category)items.get(i);
                    if (category3 != null)
                    {
                        bundle5.putInt("id", (int)category3.id);
                        ebooklistfragment.setArguments(bundle5);
                        fragments.add(ebooklistfragment);
                    }
                }

                return;
            }
            if ("fi.ls".equals(s))
            {
                for (int i = 0; i < items.size(); i++)
                {
                    FileListFragment filelistfragment = new FileListFragment();
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("cmd", s);
                    Category category4 = (Category)items.get(i);
                    if (category4 != null)
                    {
                        bundle6.putInt("id", (int)category4.id);
                        filelistfragment.setArguments(bundle6);
                        fragments.add(filelistfragment);
                    }
                }

                return;
            }
            if ("ga.l3s".equals(s))
            {
                for (int i = 0; i < items.size(); i++)
                {
                    GameListFragment gamelistfragment = new GameListFragment();
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("cmd", s);
                    Category category5 = (Category)items.get(i);
                    if (category5 != null)
                    {
                        // The whole Category goes into the Bundle as a Serializable. "ps" is the
                        // element's index in the source list, not its page index: for the list
                        // [null, c] the only page gets ps 1.
                        bundle7.putSerializable("id", category5);
                        bundle7.putInt("ps", i);
                        gamelistfragment.setArguments(bundle7);
                        fragments.add(gamelistfragment);
                    }
                }

            }
        } else
        {
            // Elements must be NewsItem objects; s1 is passed unchanged to every article page
            // under "cid".
            for (int i = 0; i < items.size(); i++)
            {
                ArticleFragment articlefragment1 = new ArticleFragment();
                Bundle bundle8 = new Bundle();
                NewsItem newsitem = (NewsItem)items.get(i);
                if (newsitem != null)
                {
                    bundle8.putString("cmd", s);
                    bundle8.putString("id", String.valueOf(newsitem.id));
                    bundle8.putString("cid", s1);
                    bundle8.putString("tl", newsitem.title);
                    articlefragment1.setArguments(bundle8);
                    fragments.add(articlefragment1);
                }
            }

        }
    }

    @Override
    public final Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    /**
     * Does nothing, so the superclass neither saves the page's state nor removes its fragment when
     * the page leaves the window.
     */
    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }
}
