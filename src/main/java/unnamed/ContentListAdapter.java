/*
 * Supplies the cells of one feed list. The category string given at construction decides which
 * layout is used and which item class each list element is cast to. Each cell gets its texts set,
 * and its image URL goes to the shared image loader with one set of display options built in the
 * constructor. Game-category cells are inflated new on every call. All other categories reuse the
 * recycled view and the holder kept in its tag. release stops that shared loader.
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

public final class ContentListAdapter extends BaseAdapter
{
    /**
     * Prefix selects both the row layout and the class each element is cast to, so the list must
     * hold only that class.
     */
    private String category;
    /**
     * Stored unchanged and written as the view id of game-category cells and media rows; it takes
     * no part in layout here.
     */
    private int columnCount;
    private final LayoutInflater inflater;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private List items;

    public ContentListAdapter(Context context, List items, String category, int columns){
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.items = items;
        this.category = category;
        this.columnCount = columns;

        // Application-wide loader, so its memory and disk caches are shared with every other
        // screen that uses it.
        this.loader = MyApplication.imageLoader;

        // Placeholders for loading, failure and empty URI. Caching is on in memory and on disk.
        // Resetting before loading keeps a recycled row from showing the previous item's picture
        // while the new one loads. RGB_565 halves bitmap memory compared with ARGB_8888 and drops
        // alpha.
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
    public final int getCount(){
        return items.size();
    }

    @Override
    public final Object getItem(int index){
        // Gives null when no list was supplied, instead of throwing.
        return items != null ? items.get(index) : null;
    }

    @Override
    public final long getItemId(int i){
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;

        // Game categories ignore convertView: a fresh item_game_category view is inflated on each
        // call, so no holder is stored in its tag.
        if(category.startsWith("ga.cat"))
        {
            int index = columnCount;
            v = inflater.inflate(R.layout.item_game_category, null);

            GameCatViewHolder holder = new GameCatViewHolder();
            holder.imageView = (ImageView)v.findViewById(R.id.cover_image);
            holder.titleView = (TextView)v.findViewById(R.id.cover_title);

            // Any category starting with ga.cat must hold GameFilter elements; another class makes
            // this cast throw.
            GameFilter gm = (GameFilter)getItem(position);
            v.setId(index);
            holder.titleView.setText(gm.name);
            holder.imageView.setTag(gm.avatarUrl);

            loader.displayImage(gm.avatarUrl, holder.imageView, options);
        }
        else if(category.startsWith("ga.ls2") || category.startsWith("ga.find") || category.startsWith("game.fvr"))
        {
            ItemViewHolder holder ;

            // Recycling path: inflate and store the holder only when no old view is offered.
            // Otherwise the holder is read back from the tag set on first inflation.
            if(v == null)
            {
                v = inflater.inflate(R.layout.item_media, null);

                holder = new ItemViewHolder();
                holder.titleView = (TextView)v.findViewById(R.id.media_title);
                holder.subtitleView = (TextView)v.findViewById(R.id.media_subtitle);
                holder.imageView = (ImageView)v.findViewById(R.id.media_icon);

                v.setTag(holder);
            }
            else
            {
                holder = (ItemViewHolder)v.getTag();
            }

            // Only the title and image are set here; the subtitle keeps whatever the layout or the
            // recycled view already shows.
            GameFilter gm = (GameFilter)getItem(position);
            holder.titleView.setText(gm.name);
            holder.imageView.setTag(gm.avatarUrl);

            loader.displayImage(gm.avatarUrl, holder.imageView, options);
        }
        else
        {
            ItemViewHolder holder ;

            if(v == null)
            {
                v = inflater.inflate(R.layout.item_media, null);

                holder = new ItemViewHolder();
                holder.titleView = (TextView)v.findViewById(R.id.media_title);
                holder.subtitleView = (TextView)v.findViewById(R.id.media_subtitle);
                holder.imageView = (ImageView)v.findViewById(R.id.media_icon);

                v.setTag(holder);
            }
            else
            {
                holder = (ItemViewHolder)v.getTag();
            }
            // A home screen's row holds one category's items: they carry the category's index as
            // their id, which the row's click listeners read back (as the game rows do).
            v.setId(columnCount);

            // Any category starting with vod.cat uses BannerItem. Only the exact string vod.cat
            // also fills the subtitle with the description passed through StringUtils.formatText,
            // so vod.cat.x shows title and image only.
            if(category.startsWith("vod.cat")){
                BannerItem  item = (BannerItem)getItem(position);
                holder.titleView.setText(item.title);

                if("vod.cat".equals(category))
                    holder.subtitleView.setText(StringUtils.formatText(item.description));

                holder.imageView.setTag(item.imageUrl);
                loader.displayImage(item.imageUrl, holder.imageView, options);

            }
            else if(category.equals("vas.sv")){
                PopularItem item = (PopularItem)getItem(position);
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.description);
                holder.imageView.setTag(item.iconUrl);
                loader.displayImage(item.iconUrl, holder.imageView, options);
            }
            else if(category.equals("vs.ls")){
                BannerItem item =(BannerItem)getItem(position);
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.date);
                holder.imageView.setTag(item.imageUrl);
                loader.displayImage(item.imageUrl, holder.imageView, options);
            }
            else if(category.equals("vas.pk")){
                // Package rows show the package id as title and always load one fixed drawable URI
                // rather than a per-item image.
                PackageItem item = (PackageItem)getItem(position);
                holder.titleView.setText(item.packageId);
                holder.subtitleView.setText(item.description);
                loader.displayImage(
                        "drawable://2130838013", holder.imageView,
                        options);
            }
            else if(category.startsWith("ns.ls") || category.equals("vn.ls"))
            {
                NewsItem item = (NewsItem)getItem(position);
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.time);
                holder.imageView.setTag(item.image);
                loader.displayImage(item.image, holder.imageView, options);
            }

        }

        // Either the recycled view or a newly inflated one; game-category cells are always new.
        return v;
    }

    public final void release(){
        // Stops the application-wide loader, not only the requests started by this adapter.
        this.loader.stop();
    }

}
