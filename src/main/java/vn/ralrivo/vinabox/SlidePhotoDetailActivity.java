/*
 * Full-screen photo viewer that pages through the shared third list from the application store. It
 * opens at the store's second index. The ImagePagerAdapter loads the pages with the shared
 * MyApplication.imageLoader, and the close button gets a SlidePhotoCloseClickListener. The
 * lifecycle overrides only call their superclass methods.
 */
package vn.ralrivo.vinabox;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.List;

import unnamed.StringUtils;
import unnamed.ImageItem;
import unnamed.ImagePagerAdapter;
import unnamed.SlidePhotoCloseClickListener;

/**
 * slide photo detail
 *
 */
public class SlidePhotoDetailActivity extends NattyActivity{

	private ViewPager viewPager;
	/** button close */
	private ImageView closeButton;
	/** ProgressBar */
	private ProgressBar progressBar;
	/** List photo slide */
	private List photos;
	/** ImagePagerAdapter */
	private ImagePagerAdapter adapter;

	/** Current index photo */
	private int currentIndex = 0;
	/** Current photo */
	private ImageItem currentPhoto;

	String tag = "SlidePhotoDetailActivity";
	boolean isLoaded = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_photo_detail);

		// hide title
		getSherlock().getActionBar().setDisplayShowTitleEnabled(false);
		// initialize view
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		closeButton = (ImageView) findViewById(R.id.close_button);
		progressBar = (ProgressBar)findViewById(R.id.progressBar_detail);

		// get list photo
		photos = StringUtils.getStore(this.getApplicationContext()).getThirdList();
		// get current item
		currentIndex = StringUtils.getStore(this.getApplicationContext()).getSecondIndex();
		// The stored index must lie within the list, or get throws IndexOutOfBoundsException.
		currentPhoto = (ImageItem) photos.get(currentIndex);

		adapter = new ImagePagerAdapter(this,photos,MyApplication.imageLoader);
        viewPager.setAdapter(adapter);
		//set the current item
        viewPager.setCurrentItem(currentIndex);

		// button close click listener
		closeButton.setOnClickListener(new SlidePhotoCloseClickListener(this));
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
