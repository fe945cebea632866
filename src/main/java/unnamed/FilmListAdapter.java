/*
 * Feeds film rows to an Android list or grid, choosing a layout from the prefix of the type string
 * given at construction. "fi.cat" gives a cover tile; "fi.ls", "fi.sr", "fi.fvr" and "fi.buy" give
 * a recycled row with title, subtitle, country, quality, short description and cover; any other
 * type gives an item_media row. Covers come from the application-wide ImageLoader with display
 * options built once in the constructor, and release() stops that loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class FilmListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Elements are cast first to ListEntry in getItem, then to FilmItem in getView, so each
     * element must pass both casts.
     */
    private List items;
    /**
     * Only the prefix is checked; an unrecognised value falls through to the media layout.
     */
    private String type;
    /**
     * Every category tile receives this value as its view id.
     */
    private int viewId;

    public FilmListAdapter(Context context, List list, String s, int i)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = list;
        type = s;
        viewId = i;
        imageLoader = MyApplication.imageLoader;
        // Shows placeholder drawables while loading, for a missing URI and on failure. Images are
        // cached in memory and on disk, EXIF orientation is respected, and bitmaps decode as
        // RGB_565, half the memory of ARGB_8888.
        DisplayImageOptions.Builder displayoptionsbuilder = new DisplayImageOptions.Builder();
        displayoptionsbuilder.showImageOnLoading(R.drawable.img_stub_loading);
        displayoptionsbuilder.showImageForEmptyUri(R.drawable.img_load_failed);
        displayoptionsbuilder.showImageOnFail(R.drawable.img_empty_uri);
        displayoptionsbuilder.cacheInMemory(true);
        displayoptionsbuilder.cacheOnDisk(true);
        displayoptionsbuilder.considerExifParams(true);
        imageOptions = displayoptionsbuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public final int getCount()
    {
        // Needs a non-null list; a null list throws a NullPointerException here even though
        // getItem would return null.
        return items.size();
    }

    public final Object getItem(int i)
    {
        Object obj;
        if(items != null)
            obj = (ListEntry)items.get(i);
        else
            obj = null;
        return obj;
    }

    public final long getItemId(int i)
    {
        // Every row reports id 0, so adapter item ids do not identify films.
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(type.startsWith("fi.cat"))
        {
            // Category tiles always inflate a new view and never reuse the one passed in, so no
            // holder is attached as a tag.
            int j = viewId;
            view = inflater.inflate(R.layout.item_category_cover, null);
            CategoryViewHolder categoryviewholder = new CategoryViewHolder();
            categoryviewholder.imageView = (ImageView)view.findViewById(R.id.cover_image);
            categoryviewholder.titleView = (TextView)view.findViewById(R.id.cover_title);
            FilmItem filmitem1 = (FilmItem)getItem(i);
            view.setId(j);
            categoryviewholder.titleView.setText(filmitem1.title);
            categoryviewholder.imageView.setTag(filmitem1.avatarUrl);
            imageLoader.displayImage(filmitem1.avatarUrl, categoryviewholder.imageView, imageOptions);
        } else
        if(type.startsWith("fi.ls") || type.startsWith("fi.sr") || type.startsWith("fi.fvr") || type.startsWith("fi.buy"))
        {
            FilmViewHolder filmviewholder;
            // Holder pattern: the child views are looked up once per inflated row, and recycled
            // rows fetch them from the tag.
            if(view == null)
            {
                view = inflater.inflate(R.layout.item_film, null);
                filmviewholder = new FilmViewHolder();
                filmviewholder.titleView = (TextView)view.findViewById(R.id.item_name);
                filmviewholder.subView = (TextView)view.findViewById(R.id.film_subtitle);
                filmviewholder.countryView = (TextView)view.findViewById(R.id.film_country);
                filmviewholder.qualityView = (TextView)view.findViewById(R.id.film_quality);
                filmviewholder.shortDescView = (TextView)view.findViewById(R.id.item_short_desc);
                filmviewholder.imageView = (ImageView)view.findViewById(R.id.item_cover);
                view.setTag(filmviewholder);
            } else
            {
                filmviewholder = (FilmViewHolder)view.getTag();
            }
            FilmItem filmitem = (FilmItem)getItem(i);
            filmviewholder.titleView.setText(filmitem.title);
            filmviewholder.subView.setText(filmitem.sub);
            filmviewholder.countryView.setText(filmitem.country);
            filmviewholder.qualityView.setText(filmitem.quality);
            filmviewholder.shortDescView.setText(filmitem.shortDesc);
            // The cover URL is set as the ImageView's tag before the shared loader fills the
            // image.
            filmviewholder.imageView.setTag(filmitem.avatarUrl);
            imageLoader.displayImage(filmitem.avatarUrl, filmviewholder.imageView, imageOptions);
        } else
        {
            if(view == null)
            {
                // In this branch a recycled view is handed back unchanged.
                View view1 = inflater.inflate(R.layout.item_media, null);
                ItemViewHolder itemviewholder = new ItemViewHolder();
                itemviewholder.titleView = (TextView)view1.findViewById(R.id.media_title);
                itemviewholder.subtitleView = (TextView)view1.findViewById(R.id.media_subtitle);
                itemviewholder.imageView = (ImageView)view1.findViewById(R.id.media_icon);
                view1.setTag(itemviewholder);
                view = view1;
            } else
            {
                view.getTag();
            }
        }
        return view;
    }

    public final void release()
    {
        // Stops the loader shared through MyApplication, which affects every view that loads
        // images through it.
        imageLoader.stop();
    }
}
