package unnamed;

import android.support.v4.view.ViewPager;

import vn.ralrivo.vinabox.AudioActivity;

/**
 * Keeps the music store's footer tabs on the page the pager shows.
 */
public final class AudioPageListener implements ViewPager.OnPageChangeListener {
	final AudioActivity activity;

	public AudioPageListener(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.audioFragment.selectTab(position);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
