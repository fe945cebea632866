/*
 * Binds OfferItem rows in one of three styles chosen by the prefix of category: "ga.cat3"
 * cloud-game tiles, "ga.l3s" numbered gallery rows with a play button, and plain media rows for
 * anything else. Every style loads its picture through MyApplication's ImageLoader with the single
 * DisplayImageOptions built in the constructor. Tapping play in a gallery row goes through
 * ItemClickListener5 to callback.loadItemDetail with that row's position.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class GalleryAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;
	private int viewId;
	private String category;
	/**
	 * Package-visible so ItemClickListener5 can reach it. It may be null, which the listener
	 * checks.
	 */
	GameListFragment callback;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

	public GalleryAdapter(Context context, List items, GameListFragment callback, String category, int id)
	{
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.items = items;
		this.category = category;
		this.viewId = id;
		this.callback = callback;
        this.imageLoader = MyApplication.imageLoader;

        // The same thumbnail drawable covers loading, an empty URL and a failure. Images are
        // cached in memory and on disk, EXIF orientation is applied, and RGB_565 decodes at 2
        // bytes per pixel instead of the 4 used by ARGB_8888.
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer());
        displayBuilder.showImageOnLoading(R.drawable.img_feed_thumb);
        displayBuilder.showImageForEmptyUri(R.drawable.img_feed_thumb);
        displayBuilder.showImageOnFail(R.drawable.img_feed_thumb);
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(true);
        displayBuilder.considerExifParams(true);
        this.displayOptions = displayBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		// getView casts the result to OfferItem, so every element must be one.
		return this.items != null ? (ListEntry) this.items.get(position) : null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View view, ViewGroup viewGroup) {
		// Uses startsWith, so any category beginning with "ga.cat3" takes this branch.
		if (this.category.startsWith("ga.cat3")) {
			int viewId = this.viewId;
			// This branch inflates a new tile on every call and ignores the recycled view. Every
			// tile gets the same id, viewId.
			view = this.inflater.inflate(R.layout.item_cloud_game, null);
			CategoryViewHolder holder = new CategoryViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imgGameplay);
			holder.titleView = (TextView) view.findViewById(R.id.txtGameplay);
			OfferItem i = (OfferItem) this.getItem(position);
			view.setId(viewId);
			holder.titleView.setText(i.title);
			// Each style stores the image URL as the image view's tag before starting the load.
			holder.imageView.setTag(i.imageUrl);
            this.imageLoader.displayImage(i.imageUrl, holder.imageView, this.displayOptions);
		} else if (this.category.startsWith("ga.l3s")) {
			GalleryHolder holder = null;
			if (view == null) {
				view = this.inflater.inflate(R.layout.item_gallery, null);
				holder = new GalleryHolder();
				holder.titleText = (TextView) view.findViewById(R.id.item_name);
				holder.viewCountText = (TextView) view.findViewById(R.id.txtGalleryViewCount);
				holder.thumbImage = (ImageView) view.findViewById(R.id.imgGameplay);
				holder.shareImage = (ImageView) view.findViewById(R.id.imgSocialShare);
				holder.playImage = (ImageView) view.findViewById(R.id.viewGalleryPlay);
				view.setTag(holder);
			} else {
				holder = (GalleryHolder) view.getTag();
			}
			OfferItem i = (OfferItem) this.getItem(position);
			// Positions below 9 get a leading zero: position 4 shows "05." before the name.
			String index = position < 9 ? "0" : "";
			holder.titleText.setText(index + (position + 1) + "." + i.title);
			// String.valueOf makes setText show the number instead of treating the int as a string
			// resource id.
			holder.viewCountText.setText(String.valueOf(i.viewCount));
			holder.thumbImage.setTag(i.imageUrl);
            this.imageLoader.displayImage(i.imageUrl, holder.thumbImage, this.displayOptions);
			// A new listener is attached on each bind and replaces the one from a recycled row, so
			// the play button always reports this row's position.
			holder.playImage.setOnClickListener(new ItemClickListener5(this, position));
		} else {
			ItemViewHolder holder = null;
			if (view == null) {
				view = this.inflater.inflate(R.layout.item_media, null);
				holder = new ItemViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.media_title);
				holder.subtitleView = (TextView) view.findViewById(R.id.media_subtitle);
				holder.imageView = (ImageView) view.findViewById(R.id.media_icon);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			// Bound as ContentListAdapter binds a game row of the same layout.
			OfferItem i = (OfferItem) this.getItem(position);
			holder.titleView.setText(i.title);
			holder.imageView.setTag(i.imageUrl);
            this.imageLoader.displayImage(i.imageUrl, holder.imageView, this.displayOptions);
		}
		return view;
	}

	/**
	 * Calls stop() on the loader and does nothing else.
	 */
	public final void clearCache() {
        this.imageLoader.stop();
	}

}
