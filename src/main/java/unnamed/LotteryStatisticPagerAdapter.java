/*
 * Supplies a two-page ViewPager for lottery statistics. Page 0 is a LotteryStatisticFragment for
 * the lot.qui command and page 1 is a StatisticFragment for lot.pai. Each fragment is built once
 * in the constructor with cmd, tl and id arguments, and getItem and getCount read the same list.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.ralrivo.vinabox.LotteryStatisticActivity;
import vn.ralrivo.vinabox.R;

public final class LotteryStatisticPagerAdapter extends FragmentPagerAdapter
{

	final LotteryStatisticActivity activity;
	/**
	 * Holds the fragments in page order, so its index equals the pager position.
	 */
	private ArrayList fragments;

	public LotteryStatisticPagerAdapter(LotteryStatisticActivity lotterystatisticactivity, FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
		fragments = new ArrayList();
		activity = lotterystatisticactivity;
		Bundle bundle = new Bundle();
		LotteryStatisticFragment fragment = new LotteryStatisticFragment();
		bundle.putString("cmd", "lot.qui");
		bundle.putString("tl", lotterystatisticactivity.getString(R.string.lottery_menu_quick_stats));
		bundle.putString("id", "0");
		fragment.setArguments(bundle);
		fragments.add(fragment);
		Bundle bundle1 = new Bundle();
		StatisticFragment statisticfragment = new StatisticFragment();
		bundle1.putString("cmd", "lot.pai");
		bundle1.putString("tl", lotterystatisticactivity.getString(R.string.lottery_menu_period_stats));
		bundle1.putString("id", "0");
		statisticfragment.setArguments(bundle1);
		fragments.add(statisticfragment);
	}

	/**
	 * Left empty, so pages scrolled out of range are not detached from the FragmentManager.
	 */
	@Override
	public final void destroyItem(ViewGroup viewgroup, int position, Object obj)
	{
	}

	@Override
	public final Fragment getItem(int i)
	{
		// Any position other than 0 or 1 makes the list throw IndexOutOfBoundsException.
		return (Fragment)fragments.get(i);
	}

	@Override
	public final int getCount()
	{
		return fragments.size();
	}
}
