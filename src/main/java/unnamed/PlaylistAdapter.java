/*
 * Binds a list of DataItem to item_weather_row views, reusing views the list hands back; the type
 * fixed at construction decides whether each row's detail line is filled or hidden, and each row's
 * picture comes through the app-wide image loader.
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
 * The rows of a weather list (DataItem): type 0 lists places (the place, its time and
 * temperature), type 1 lists the reports of one place (the time, the temperature, humidity,
 * pressure and the report's text). Each row shows the report's picture.
 */
final class PlaylistAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List items;
	private final int type;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions imageOptions;

	/**
	 * items may be null, in which case getCount reports no rows.
	 */
	PlaylistAdapter(Context context, List items, String cmd, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.type = type;
		this.imageLoader = MyApplication.imageLoader;
		// Pictures are cached in memory and on disk, so a row that scrolls back into view need not
		// fetch its picture again.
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
		// The position serves as the id, since the rows carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A view handed back by the list is refilled here rather than inflated again.
		if (view == null) {
			view = inflater.inflate(R.layout.item_weather_row, parent, false);
		}
		DataItem item = (DataItem) getItem(position);
		TextView title = (TextView) view.findViewById(R.id.weather_title);
		TextView time = (TextView) view.findViewById(R.id.weather_time);
		TextView temperature = (TextView) view.findViewById(R.id.weather_temperature);
		TextView detail = (TextView) view.findViewById(R.id.weather_detail);
		ImageView image = (ImageView) view.findViewById(R.id.weather_image);
		// A null entry leaves the row showing whatever it was inflated with or last filled with.
		if (item == null) {
			return view;
		}
		title.setText(item.title);
		time.setText(item.time);
		// A blank or missing temperature leaves the field empty rather than passing it to
		// weather_temperature_fmt.
		temperature.setText(StringUtils.isEmpty(item.temperature) ? ""
				: context.getString(R.string.weather_temperature_fmt, item.temperature));
		if (type == 1) {
			// a place's reports: the measures and the text of each
			String measures = context.getString(R.string.weather_measures_fmt,
					item.humidity == null ? "" : item.humidity, item.pressure == null ? "" : item.pressure);
			// With no report text only the measures line shows; otherwise the text follows the
			// measures on a new line.
			detail.setText(StringUtils.isEmpty(item.body) ? measures : measures + "\n" + item.body);
			detail.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so type 0 rows take no space for the detail line.
			detail.setVisibility(View.GONE);
		}
		image.setTag(item.image);
		// Loads in the background, using the caches set up in the constructor when they already
		// hold the picture.
		imageLoader.displayImage(item.image, image, imageOptions);
		return view;
	}
}
