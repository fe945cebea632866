/*
 * Checks the generic screens by starting each one after login with an intent built for it, not by
 * navigating. Every cmd routed by NattyListActivity must give a titled, resumed fragment with a
 * view. FixedTabActivity and FixedListActivity must show the right title and their pages or menu
 * for each cmd. ViewPagerActivity must open at the stored index and retitle itself as it swipes,
 * and the test screen hides its bar and needs two back presses to finish.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.Category;
import unnamed.StringUtils;

/** J7, J68: the generic screens (list by cmd, tabs, menus, pager) and the test screen. */
public class GenericScreensTest extends AppTest {

	@Test
	public void nattyListRoutesEveryCmdToAFragmentThatStarts() {
		login();
		// Each cmd is started in turn in this one test, with id "1" and title "Title"; a cmd that
		// is not listed here is not checked.
		String[] routes = ("lot.com lot.lis lot.sc lot.le lotteryhome_thongke lot.buy lot.le1 lot.lrs rel.cat ho.cat rel.ls ho.ls"
				+ " fb.ls fb.87 fb.fix fb.sh ns.cat funnystoryhome lotteryhome relaxhome footballhome tuvantamsuhome fb.lg"
				+ " vas.sv vas.pk vod.cat vs.ls ns.ls vn.ls rbt.ls.cat rbt.ls.si rbt.ls.mine rbt.ls.key acc.ch lot.stc zz.ct"
				+ " zz.hs zz.ti lookup lu.ls wt.dt ga.find au.ls au.find au.dled eb.mf eb.fvr eb.sr eb.br fi.fvr fi.buy fi.sr acc.inf").split(" ");
		for (String cmd : routes) {
			NattyListActivity list = start(StringUtils.createIntent(app, cmd, "1", "Title"));
			if (!Arrays.asList("lot.buy", "zz.hs", "zz.ti").contains(cmd)) { // these fragments title the screen themselves
				// "lot.lis" puts the lottery date label before the given title.
				assertEquals(cmd, cmd.equals("lot.lis") ? list.getString(R.string.nav_lotterydate) + " Title" : "Title",
						list.getSupportActionBar().getTitle());
			}
			Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.list_fragment_container);
			// The cmd is the failure message, so a route whose fragment is missing, not resumed or
			// has no view is named.
			assertTrue(cmd, shown != null && shown.isResumed() && shown.getView() != null);
		}
	}

	@Test
	public void fixedTabsShowTheirPagesFromThePageAsked() {
		login();
		String[] tabs = {"vod", "ns", "fb", "fb.ls", "ga"};
		int[] titles = {R.string.menu_film_vod, R.string.menu_film_new, R.string.menu_action_film_dgda, R.string.goodfilmlist, R.string.best_films};
		for (int i = 0; i < tabs.length; i++) {
			// "ps" is sent as pages - 1: 1 for the two-page tabs and -1 for "fb.ls", which has no
			// pages, so the current item is expected at max(ps, 0).
			int pages = tabs[i].equals("fb.ls") ? 0 : 2;
			FixedTabActivity screen = start(new Intent(app, FixedTabActivity.class).putExtra("cmd", tabs[i]).putExtra("ps", pages - 1));
			assertEquals(screen.getString(titles[i]), screen.getSupportActionBar().getTitle());
			ViewPager pager = (ViewPager) screen.findViewById(android.R.id.tabcontent);
			assertEquals(pages, pager.getAdapter().getCount());
			assertEquals(Math.max(pages - 1, 0), pager.getCurrentItem());
			// Each screen is finished before the next cmd is started.
			screen.finish();
		}
	}

	@Test
	public void fixedListsShowTheirMenus() {
		login();
		String[] menus = {"lot", "fb", "rel.cat", "268", "ho.cat"};
		int[] titles = {R.string.lot, R.string.downloadedFileList, R.string.relativeList, R.string.myservices, R.string.lder};
		for (int i = 0; i < menus.length; i++) {
			FixedListActivity screen = start(new Intent(app, FixedListActivity.class).putExtra("cmd", menus[i]));
			assertEquals(screen.getString(titles[i]), screen.getSupportActionBar().getTitle());
			// The menu is the list inside the fragment placed in android.R.id.content; any
			// non-empty adapter passes.
			ListView menu = (ListView) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
					.findViewById(android.R.id.list);
			assertTrue(menus[i], menu.getAdapter().getCount() > 0);
			screen.finish();
		}
	}

	@Test
	public void viewPagerSwipesTheSharedListFromItsPosition() {
		login();
		// The shared list and index are stored before the pager starts, so it opens at index 1,
		// "Music", and takes its title from the page shown.
		StringUtils.getStore(app).setFirstList(Arrays.asList(new Category("1", "Sport"), new Category("2", "Music"), new Category("3", "Cars")));
		StringUtils.getStore(app).setFirstIndex(1);
		ViewPagerActivity pager = start(new Intent(app, ViewPagerActivity.class).putExtra("cmd", "ns.ls").putExtra("cid", "2"));
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(1, pages.getCurrentItem());
		assertEquals("Music", pager.getSupportActionBar().getTitle());
		pages.setCurrentItem(2);
		assertEquals("Cars", pager.getSupportActionBar().getTitle());
	}

	@Test
	public void testScreenHidesItsBarAndExitsOnDoubleBack() {
		login();
		TestActivity screen = start(new Intent(app, TestActivity.class));
		assertFalse(screen.getSupportActionBar().isShowing());
		back(screen);
		// The first back press only shows the exit message; the screen finishes on the second.
		assertEquals(screen.getString(R.string.menu_exit_message_2), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		back(screen);
		assertTrue(screen.isFinishing());
	}
}
