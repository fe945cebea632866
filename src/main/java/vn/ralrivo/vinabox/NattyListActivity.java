/*
 * Reads the launch intent's extras, picks one layout and one fragment by the "cmd" string, and
 * shows that fragment in the list container. onCreate stores the extras in fields, rewrites the
 * title, and then walks a chain of string comparisons on the command. The matching branch builds
 * an argument bundle from some of the stored values and passes it to showFragment. showFragment
 * adds the fragment only when the container is still empty. A command that matches no branch gets
 * no layout and no fragment from this class.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import unnamed.SongListFragment;
import unnamed.ContentListFragment;
import unnamed.FavoriteListFragment;
import unnamed.RoomListFragment;
import unnamed.ChatFragment;
import unnamed.DownloadedFilesFragment;
import unnamed.EbookListFragment;
import unnamed.FileListFragment;
import unnamed.FilmSearchFragment;
import unnamed.FootballHomeFragment;
import unnamed.RelatedStoriesFragment;
import unnamed.GalleryFragment;
import unnamed.TableFragment;
import unnamed.TicketListFragment;
import unnamed.DateInfoFragment;
import unnamed.LotteryFragment;
import unnamed.LotteryResultFragment;
import unnamed.NewsListFragment;
import unnamed.ResultListFragment;
import unnamed.CategoryFragment;
import unnamed.FeedFragment;
import unnamed.CommandListFragment;
import unnamed.AccountListFragment;
import unnamed.AdviceHomeFragment;
import unnamed.VodListFragment2;
import unnamed.PlaylistFragment;
import unnamed.WebContentFragment;
import unnamed.LotteryResult;
import unnamed.StringUtils;

public class NattyListActivity extends NattyActivity {
    /**
     * Serialized result taken from the "bd" extra; it is null when the extra is absent, and only
     * the LotteryResultFragment branch passes it on.
     */
    private LotteryResult detail = null;
    /**
     * Raw intent extras kept for the whole activity, so that onActivityResult can still test
     * command after onCreate has finished.
     */
    private String command, id, key, title, time;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and every setContentView below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // The "cmd" extra is required: the title logic and every branch below call command.equals
        // without a null check.
        command = this.getIntent().getStringExtra("cmd");
        id = this.getIntent().getStringExtra("id");
        key = this.getIntent().getStringExtra("key");
        title = this.getIntent().getStringExtra("tl");
        // Defaults to 0 when the intent carries no "ty" extra; only the wt.dt and au.ls/au.find
        // branches forward it.
        type = this.getIntent().getIntExtra("ty", 0);
        time = this.getIntent().getStringExtra("tm");
        detail = (LotteryResult) this.getIntent().getSerializableExtra(
                "bd");

        // set title
        if (command.equals("lot.lis"))
            title = StringUtils.isEmpty(title) ? getString(R.string.nav_lotterydate) : String
                    .format("%s %s", getString(R.string.nav_lotterydate), title);
        else
            title = StringUtils.isEmpty(title) ? getString(R.string.nav_contentlist) : title;

        // title has been rewritten just above. For "lot.lis" with tl "X" it becomes the
        // nav_lotterydate string, a space, then "X", and an empty tl leaves only nav_lotterydate.
        // Other commands fall back to nav_contentlist when tl is empty. Some branches later
        // forward this rewritten value as "tl", "na" or "key".
        super.getSupportActionBar().setTitle(title);

        // Hides the spinner made available by the feature requested above, so the screen starts
        // without a busy indicator until a fragment turns it on.
        setSupportProgressBarIndeterminateVisibility(false);

        // These lottery list commands all share CommandListFragment in the activity_main layout,
        // and only cmd and id are passed; the fragment tells them apart by cmd.
        if (command.equals("lot.com") || command.equals("lot.lis")
                || command.equals("lot.sc") || command.equals("lot.le")
                || command.equals("lotteryhome_thongke")) {
            // main list
            setContentView(R.layout.activity_main);
            Fragment listFragment = new CommandListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("lot.buy")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new DateInfoFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            // Unlike the plain list branches, this branch also forwards the "key" extra.
            args.putString("key", key);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("lot.le1") || command.equals("lot.lrs")) {
            setContentView(R.layout.activity_main);
            // This is the only branch that forwards time and the serialized detail; the title it
            // passes is the prefixed or defaulted one built above.
            Fragment listFragment = new LotteryResultFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            args.putString("tl", title);
            args.putString("tm", time);
            args.putSerializable("bd", detail);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("rel.cat") || command.equals("ho.cat")) {
            // The relax and home category commands use the activity_base layout rather than
            // activity_main.
            setContentView(R.layout.activity_base);
            Fragment listFragment = new ContentListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("rel.ls") || command.equals("ho.ls")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new CommandListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fb.ls")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // The id extra travels under the argument name "stt" here, not "id" as in the other
            // feed branches.
            args.putString("stt", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fb.87")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new ContentListFragment();
            Bundle args = new Bundle();
            // No id is passed, so the fragment receives only the command.
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fb.fix")) {
            // fb.fix is the only branch that uses the activity_news layout.
            setContentView(R.layout.activity_news);
            Fragment listFragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fb.sh")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new FeedFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("ns.cat")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new NewsListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("funnystoryhome")) {
            setContentView(R.layout.activity_category);
            Fragment listFragment = new RelatedStoriesFragment();
            Bundle args = new Bundle();
            // Ignores the intent's id and key and sends a fixed command "rel.cat" with key "118";
            // the fragment never sees "funnystoryhome".
            args.putString("cmd", "rel.cat");
            args.putString("key", "118");
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("lotteryhome")) {
            setContentView(R.layout.activity_base);
            // The home commands from here to footballhome and tuvantamsuhome attach fragments with
            // no argument bundle at all.
            showFragment(new LotteryFragment());
        } else if (command.equals("relaxhome")) {
            setContentView(R.layout.activity_category);
            showFragment(new CategoryFragment());
        } else if (command.equals("footballhome")) {
            setContentView(R.layout.activity_base);
            showFragment(new FootballHomeFragment());
        } else if (command.equals("tuvantamsuhome")) {
            setContentView(R.layout.activity_base);
            showFragment(new AdviceHomeFragment());
        } else if (command.equals("fb.lg")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new ContentListFragment();
            Bundle args = new Bundle();
            // The literal passed is the same string that was matched, so the effect is identical
            // to passing command.
            args.putString("cmd", "fb.lg");
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("vas.sv") || command.equals("vas.pk")
                || command.equals("vod.cat") || command.equals("vs.ls")
                || command.equals("ns.ls") || command.equals("vn.ls")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new VodListFragment2();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // id is added only when non-empty, so the fragment finds the key missing rather than
            // holding a null or empty string.
            if (!StringUtils.isEmpty(id))
                args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("rbt.ls.cat")
                || command.equals("rbt.ls.si")
                || command.equals("rbt.ls.mine")
                || command.equals("rbt.ls.key")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new ResultListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // Both id and key are optional here; each is forwarded only when non-empty, so any mix
            // of the four rbt.ls commands can omit either one.
            if (!StringUtils.isEmpty(id))
                args.putString("id", id);
            if (!StringUtils.isEmpty(key))
                args.putString("key", key);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("acc.ch")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new AccountListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);

        } else if (command.equals("lot.stc")) {
            // lot.stc reuses ContentListFragment but in activity_main, unlike the other
            // ContentListFragment branches, which use activity_base.
            setContentView(R.layout.activity_main);
            Fragment listFragment = new ContentListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("zz.ct")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new RoomListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("zz.hs")) {
            setContentView(R.layout.activity_base);
            Fragment listFragment = new FavoriteListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("zz.ti")) {
            // Orientation is locked to portrait before the chat layout is inflated, so this screen
            // is not recreated by rotation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
            Fragment listFragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);

        } else if (command.equals("lookup")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new TicketListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("lu.ls")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new TableFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("wt.dt")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new PlaylistFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // The playlist takes the rewritten title under "na" together with id and the integer
            // type.
            args.putString("na", title);
            args.putString("id", id);
            args.putInt("ty", type);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("ga.find")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new GalleryFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // The search key sent is the title, so an intent with an empty tl searches for the
            // nav_contentlist string.
            args.putString("key", title);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("au.ls") || command.equals("au.find")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new SongListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            args.putString("id", id);
            args.putInt("ty", type);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("au.dled")
                || command.equals("eb.mf")) {
            setContentView(R.layout.activity_main);
            // Downloaded audio and the "eb.mf" ebook listing share one fragment class; only cmd
            // tells them apart.
            Fragment listFragment = new DownloadedFilesFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("eb.fvr") || command.equals("eb.sr")
                || command.equals("eb.br")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new EbookListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // As with ga.find, the title stands in for the search key for these ebook commands.
            args.putString("key", title);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fi.fvr") || command.equals("fi.buy")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new FileListFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            // The file list commands fi.fvr and fi.buy likewise pass the title as key.
            args.putString("key", title);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("fi.sr")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new FilmSearchFragment();
            Bundle args = new Bundle();
            args.putString("cmd", command);
            listFragment.setArguments(args);
            showFragment(listFragment);
        } else if (command.equals("acc.inf")) {
            setContentView(R.layout.activity_main);
            Fragment listFragment = new WebContentFragment();
            Bundle args = new Bundle();
            args.putString("cmd", "acc.inf");
            listFragment.setArguments(args);
            showFragment(listFragment);
        }

    }

    /**
     * Attaches detailFragment to list_fragment_container only when that container holds no
     * fragment yet. When the activity is recreated, the fragment manager restores the earlier
     * fragment during super.onCreate, so the check prevents a second copy. The new instance is
     * then simply discarded. A null argument opens a transaction but never commits it. The layout
     * set just before this call must provide a view with this id for the fragment to attach.
     */
    private void showFragment(Fragment detailFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.list_fragment_container);
        if (fragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (detailFragment != null) {
                transaction.add(R.id.list_fragment_container, detailFragment);
                // commit is asynchronous, so the fragment is attached after onCreate returns
                // rather than inside this call.
                transaction.commit();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored, so every item counts as handled here.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (command.equals("zz.hs")) {

                }
            }
        }
    }
}
