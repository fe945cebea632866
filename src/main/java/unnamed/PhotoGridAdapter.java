/*
 * Shows one image per grid cell: each item's URL is handed to the shared image loader with display
 * options built once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * {@link BaseAdapter} showing one loaded image per item.
 * 
 */
public final class PhotoGridAdapter extends BaseAdapter {

    /**
     * Elements must be ImageItem; getItem and getView cast them.
     */
    private List items;
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public PhotoGridAdapter(Context context, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // Uses the application-wide loader rather than creating one per adapter.
        imageLoader = MyApplication.imageLoader;

        DisplayImageOptions.Builder dob = new DisplayImageOptions.Builder();
        dob.showImageOnLoading(R.drawable.img_stub_loading);
        dob.showImageForEmptyUri(R.drawable.img_load_failed);
        dob.showImageOnFail(R.drawable.img_empty_uri);
        // Images are cached both in memory and on disk, and EXIF orientation is applied when
        // decoding.
        dob.cacheInMemory(true);
        dob.cacheOnDisk(true);
        dob.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of four, at the cost of alpha.
        displayOptions = dob.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Elements must pass this ImageItem cast.
        return this.items != null ? (ImageItem) items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder = null;

        // Holder pattern: the image view is looked up once per inflated cell and reused through
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_grid, null);

            holder = new ImageTextHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgThumb);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }

        final ImageItem item = (ImageItem) getItem(position);

        // The view is tagged with the URL it is about to show.
        holder.image.setTag(item.url);
        imageLoader.displayImage(item.url, holder.image, displayOptions);

        return convertView;
    }
}
