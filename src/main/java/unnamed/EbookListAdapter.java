/*
 * Feeds ebook rows to an Android list or grid, picking a layout from the prefix of the type string
 * given to the constructor. "eb.cat" produces a cover tile; the listing prefixes produce a
 * recycled row with title, author line, short description and cover; any other type produces an
 * item_media row. Cover images load through the application-wide ImageLoader with one set of
 * display options built in the constructor, and release() stops that loader.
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

public final class EbookListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Supplies getCount and getItem. Elements are cast to ListEntry and then to ContactItem, so
     * every element must satisfy both casts.
     */
    private List items;
    /**
     * Only its prefix is tested. "eb.cat", "eb.ls", "eb.sr", "eb.fvr" and "eb.br" are recognised;
     * any other value falls through to the media layout.
     */
    private String type;
    /**
     * Assigned as the view id of every category tile, so all tiles share the same id.
     */
    private int viewId;

    public EbookListAdapter(Context context, List list, String s, int i)
    {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items = list;
        type = s;
        viewId = i;
        imageLoader = MyApplication.imageLoader;
        // Sets placeholder drawables for loading, a missing URI and a failed load. Results are
        // cached in memory and on disk, EXIF orientation is honoured, and bitmaps decode as
        // RGB_565 at 2 bytes per pixel instead of 4.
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
        // Requires a non-null list; unlike getItem, this throws a NullPointerException when items
        // is null.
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
        // Every position reports id 0, so adapter item ids cannot tell rows apart.
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(type.startsWith("eb.cat"))
        {
            // Category tiles ignore the recycled view and inflate a new layout on every call, so
            // the holder is never stored as a tag.
            int j = viewId;
            view = inflater.inflate(R.layout.item_category_cover, null);
            CategoryViewHolder categoryviewholder = new CategoryViewHolder();
            categoryviewholder.imageView = (ImageView)view.findViewById(R.id.cover_image);
            categoryviewholder.titleView = (TextView)view.findViewById(R.id.cover_title);
            ContactItem contactitem = (ContactItem)getItem(i);
            view.setId(j);
            categoryviewholder.titleView.setText(contactitem.title);
            categoryviewholder.imageView.setTag(contactitem.avatarUrl);
            imageLoader.displayImage(contactitem.avatarUrl, categoryviewholder.imageView, imageOptions);
        } else
        if(type.startsWith("eb.ls") || type.startsWith("eb.sr") || type.startsWith("eb.fvr") || type.startsWith("eb.br"))
        {
            EbookViewHolder ebookviewholder;
            // View-holder pattern: findViewById runs only when a row is first inflated, and
            // recycled rows reuse the holder kept in their tag.
            if(view == null)
            {
                view = inflater.inflate(R.layout.item_ebook, null);
                ebookviewholder = new EbookViewHolder();
                ebookviewholder.titleView = (TextView)view.findViewById(R.id.item_name);
                ebookviewholder.authorView = (TextView)view.findViewById(R.id.item_author);
                ebookviewholder.shortDescView = (TextView)view.findViewById(R.id.item_short_desc);
                ebookviewholder.imageView = (ImageView)view.findViewById(R.id.item_cover);
                view.setTag(ebookviewholder);
            } else
            {
                ebookviewholder = (EbookViewHolder)view.getTag();
            }
            ContactItem contactitem1 = (ContactItem)getItem(i);
            ebookviewholder.titleView.setText(contactitem1.title);
            TextView textview = ebookviewholder.authorView;
            // The author line is the localised label, then ": ", then the author's name.
            StringBuilder stringbuilder = new StringBuilder();
            String s = inflater.getContext().getString(R.string.ebook_author_label);
            stringbuilder.append(s).append(": ").append(contactitem1.authorName);
            textview.setText(stringbuilder.toString());
            ebookviewholder.shortDescView.setText(contactitem1.shortDesc);
            // The cover URL is stored as the ImageView's tag before the loader is asked to fill
            // it.
            ebookviewholder.imageView.setTag(contactitem1.avatarUrl);
            imageLoader.displayImage(contactitem1.avatarUrl, ebookviewholder.imageView, imageOptions);
        } else
        {
            if(view == null)
            {
                // A recycled view in this branch is returned as it is.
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
        // imageLoader is the shared instance from MyApplication, so stopping it affects every view
        // that uses that loader.
        imageLoader.stop();
    }
}
