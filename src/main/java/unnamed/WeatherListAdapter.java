/*
 * Supplies a list view with weather cards built from DataItem entries. Each card shows the entry's
 * title, its temperature formatted through a string resource, and its image loaded by the shared
 * image loader.
 */
package unnamed;

import android.content.Context;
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

/**
 * The weather strip of the lookup screen (wt.ct): one card per place (DataItem) with the
 * report's picture, the place and its temperature.
 */
final class WeatherListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * May be null, and getCount then returns 0.
	 */
	private final List items;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions imageOptions;

	WeatherListAdapter(Context context, List items, String cmd, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = MyApplication.imageLoader;
		// One options object is shared by every card; caching in both memory and on disk lets a
		// card reuse an image that was already loaded instead of fetching it again.
		this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled card keeps its previous text and image until the fields below overwrite them.
		// A null entry leaves them as they were.
		if (view == null) {
			view = inflater.inflate(R.layout.item_weather_card, parent, false);
		}
		DataItem item = (DataItem) getItem(position);
		// An empty temperature shows as blank; otherwise a value such as "25" is placed into the
		// weather_temperature_fmt format.
		if (item != null) {
			((TextView) view.findViewById(R.id.weather_title)).setText(item.title);
			((TextView) view.findViewById(R.id.weather_temperature)).setText(StringUtils.isEmpty(item.temperature)
					? "" : context.getString(R.string.weather_temperature_fmt, item.temperature));
			ImageView image = (ImageView) view.findViewById(R.id.weather_image);
			// The image URL is stored as the view's tag, so the view records which image it is
			// meant to show.
			image.setTag(item.image);
			imageLoader.displayImage(item.image, image, imageOptions);
		}
		return view;
	}
}
