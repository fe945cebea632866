/*
 * Builds swipeable image pages. For each position it inflates a page holding a zoomable image and
 * a spinner. It then starts an asynchronous load of that ImageItem's URL, with an
 * ImageLoadCallback driving the spinner, and adds the page to the pager. The page view itself is
 * the key returned by instantiateItem, which is what destroyItem removes and isViewFromObject
 * compares against.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.ralrivo.vinabox.widget.TouchImageView;
import vn.ralrivo.vinabox.R;

public class ImagePagerAdapter extends PagerAdapter
{
    DisplayImageOptions options;

    int imageSize = 160;

    private Activity activity;

    private List items;

    private ImageLoader loader;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, List items, ImageLoader loader){
        this.activity = activity;
        this.items = items;
        this.loader = loader;

        // Same placeholders, two-level caching, reset and RGB_565 setting as the list adapter.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.img_stub_loading);
        builder.showImageOnFail(R.drawable.img_load_failed);
        builder.showImageForEmptyUri(R.drawable.img_empty_uri);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int position)
    {
        // The container is passed for layout params, with attachToRoot false, because the page is
        // added explicitly at index 0 below.
        inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
        View frameLayout =  this.inflater.inflate(R.layout.item_image_page,  view, false);
        ImageItem item = (ImageItem)this.items.get(position);
        assert(frameLayout != null);
        TouchImageView imageView = (TouchImageView)frameLayout.findViewById(R.id.page_image);
        ProgressBar progressBar = (ProgressBar)frameLayout.findViewById(R.id.page_progress);

        // A null element loads an empty URL, which shows the empty-URI placeholder.
        String url = item != null ? item.url : "";

        this.loader.displayImage(url, imageView, options, new ImageLoadCallback(this, progressBar, imageView));

        view.addView(frameLayout, 0);

        return frameLayout;
    }

    /**
     * Expects the container to be the ViewPager and each key to be the page root as a FrameLayout;
     * other types make the casts throw.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object){
        ((ViewPager)container).removeView((FrameLayout)object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object){
        // Page view and key are the same object, so equals identifies the page.
        return view.equals(object);
    }
}
