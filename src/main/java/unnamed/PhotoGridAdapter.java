package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

/**
 * {@link BaseAdapter} showing one loaded image per item.
 * 
 */
public final class PhotoGridAdapter extends BaseAdapter {

    private List items;
    private final LayoutInflater inflater;
    private acn imageLoader;
    private acl displayOptions;

    public PhotoGridAdapter(Context context, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // One shared loader from MyApplication serves every cell.
        imageLoader = MyApplication.imageLoader;

        acm dob = new acm();
        dob.a = 2130837847;
        dob.b = 2130838024;
        dob.c = 2130838025;
        dob.h = true;
        dob.i = true;
        dob.m = true;
        // The options are built once and reused for every cell. RGB_565 stores 2 bytes per pixel,
        // half of ARGB_8888, and has no alpha channel.
        displayOptions = dob.a(Bitmap.Config.RGB_565).a();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Elements must pass this GridItem cast and also the ImageItem cast in getView.
        return this.items != null ? (GridItem) items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(2130903177, null);

            holder = new ImageTextHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgThumb);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }

        final ImageItem item = (ImageItem) getItem(position);

        // Each bind puts the current URL on the ImageView tag before loading, so a reused cell
        // carries its new URL.
        holder.image.setTag(item.url);
        imageLoader.a(item.url, holder.image, displayOptions);

        return convertView;
    }
}
