/*
 * Builds a fixed set of pager pages for one screen type chosen at construction. Each branch
 * creates its fragments and gives each an argument Bundle naming a cmd, plus an id or ty value in
 * some cases. It then adds them in display order, and the pager reads them by position. Pages are
 * filled only in the constructor, and destroyItem does nothing, so every fragment created here
 * stays with the adapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter used for several screens, i.e. VOD, RBT, FB, news, main,
 * game and audio, chosen by type.
 * 
 */
public final class ScreenPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pages in display order, filled once by the constructor.
     */
    private ArrayList fragments;
    private String type;

    /**
     * type picks the set of pages and must not be null, because startsWith is called on it below.
     * A type matching no branch leaves the list empty, so getCount returns 0.
     */
    public ScreenPagerAdapter(FragmentManager fm, String type) {
        super(fm);

        fragments = new ArrayList();
        this.type = type;

        // Each branch yields a different page count: vod, fb, ns, MAIN and ga give two pages,
        // while rbt and the au types give four.
        if ("vod".equals(this.type)) {
            VodListFragment hotVodFragment = new VodListFragment();

            Bundle args = new Bundle();
            // Arguments are attached right after each fragment is created, since setArguments must
            // be called before the fragment is attached to its activity.
            args.putString("cmd", "vod.cat");
            args.putString("id", "0");
            // Only this page gets the boolean key flag set to true.
            args.putBoolean("key", true);
            hotVodFragment.setArguments(args);

            DownloadedFilesFragment downloadedFragment = new DownloadedFilesFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "vod.dled");
            downloadedFragment.setArguments(args2);

            fragments.add(hotVodFragment);
            fragments.add(downloadedFragment);
        } else if ("rbt".equals(this.type)) {
            // The first two pages share a fragment class and differ only in their cmd.
            ResultListFragment newFragment = new ResultListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", "rbt.ls.nw");
            newFragment.setArguments(args);

            ResultListFragment hotFragment = new ResultListFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "rbt.ls.hot");
            hotFragment.setArguments(args2);

            ContentListFragment catFragment = new ContentListFragment();
            Bundle args3 = new Bundle();
            args3.putString("cmd", "rbt.cat");
            catFragment.setArguments(args3);

            ContentListFragment rbtFragment = new ContentListFragment();
            Bundle args4 = new Bundle();
            args4.putString("cmd", "rbt.sg");
            rbtFragment.setArguments(args4);

            fragments.add(newFragment);
            fragments.add(hotFragment);
            fragments.add(catFragment);
            fragments.add(rbtFragment);
        } else if ("fb".equals(this.type)) {
            FeedFragment feedFragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putString("cmd", "fb.sh");
            args.putString("id", "0");
            feedFragment.setArguments(args);

            ContentListFragment logFragment = new ContentListFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "fb.lg");
            logFragment.setArguments(args2);

            fragments.add(feedFragment);
            fragments.add(logFragment);
        } else if ("ns".equals(this.type)) {
            VodListFragment2 homeFragment = new VodListFragment2();
            Bundle args = new Bundle();
            args.putString("cmd", "vn.ls");
            args.putString("id", "0");
            homeFragment.setArguments(args);

            ContentListFragment catFragment = new ContentListFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "ns.cat");
            catFragment.setArguments(args2);

            fragments.add(homeFragment);
            fragments.add(catFragment);
        } else if ("MAIN".equals(this.type)) {
            // Both pages use one fragment class and the same argument key; its value equals one of
            // the two type strings IconGridAdapter's constructor tests.
            GameGridFragment vinaphoneFragment = new GameGridFragment();
            Bundle args = new Bundle();
            args.putString("vinaphonetype", "vinaphonetype");
            vinaphoneFragment.setArguments(args);

            GameGridFragment entertainmentFragment = new GameGridFragment();
            Bundle args2 = new Bundle();
            args2.putString("vinaphonetype", "entertainmenttype");
            entertainmentFragment.setArguments(args2);

            fragments.add(vinaphoneFragment);
            fragments.add(entertainmentFragment);
        } else if ("ga".equals(this.type)) {
            GalleryFragment gridFragment = new GalleryFragment();
            Bundle args = new Bundle();
            args.putString("cmd", "game.fvr");
            args.putString("id", "0");
            gridFragment.setArguments(args);

            // The second page for both vod and ga is a downloaded-files fragment, each with its
            // own cmd.
            DownloadedFilesFragment downloadedFragment = new DownloadedFilesFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "game.dled");
            downloadedFragment.setArguments(args2);

            fragments.add(gridFragment);
            fragments.add(downloadedFragment);
        } else if (this.type.startsWith("au")) {
            int ty;
            // ty is 2 only for au.2; au.1 and every other au type get 1.
            if (this.type.equals("au.2"))
                ty = 2;
            else if (this.type.equals("au.1"))
                ty = 1;
            else
                ty = 1;

            CategoryListFragment catFragment = new CategoryListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", "au.cat");
            // All four audio pages carry the same ty value.
            args.putInt("ty", ty);
            catFragment.setArguments(args);

            SongListFragment topSongsFragment = new SongListFragment();
            Bundle args2 = new Bundle();
            args2.putString("cmd", "au.fa");
            // The top-songs page is given an empty id.
            args2.putString("id", "");
            args2.putInt("ty", ty);
            topSongsFragment.setArguments(args2);

            ContentListFragment newSongsFragment = new ContentListFragment();
            Bundle args3 = new Bundle();
            // The first and third audio pages get the same cmd and ty, in different fragment
            // classes.
            args3.putString("cmd", "au.cat");
            args3.putInt("ty", ty);
            newSongsFragment.setArguments(args3);

            ContentListFragment collectionFragment = new ContentListFragment();
            Bundle args4 = new Bundle();
            args4.putString("cmd", "au.sg");
            args4.putInt("ty", ty);
            collectionFragment.setArguments(args4);

            fragments.add(catFragment);
            fragments.add(topSongsFragment);
            fragments.add(newSongsFragment);
            fragments.add(collectionFragment);
        }

    }

    @Override
    public final Fragment getItem(int position) {
        // position must be below getCount(), or the list throws IndexOutOfBoundsException.
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    /**
     * FragmentPagerAdapter's own destroyItem detaches the page's fragment; without the super call,
     * every fragment stays attached once shown.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object obj) {
        // do nothing here.
    }

}
