/*
 * Shows LotteryItem songs in item_song rows with title, artist and view count, keeping a
 * FourFieldViewHolder in each row's tag for recycling.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import vn.ralrivo.vinabox.R;

public final class SongListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;
	private final String category;
	private int viewId;

	public SongListAdapter(Context context, List items, String category, int viewId) {
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.items = items;
		this.category = category;
		this.viewId = viewId;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items != null ? (ListEntry) this.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		// Every element must be a LotteryItem. A null element leaves the recycled row's text in
		// place.
		LotteryItem i = (LotteryItem) this.getItem(position);		
		FourFieldViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_song, null);
			holder = new FourFieldViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_name);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.item_artist);
			holder.detailView = (TextView) convertView.findViewById(R.id.item_view_count);
			convertView.setTag(holder);
		} else
			holder = (FourFieldViewHolder) convertView.getTag();		
		if (i != null) {
			holder.titleView.setText(i.title);	
			holder.subtitleView.setText(i.artistName);
			// String.valueOf is needed because TextView.setText(int) would treat the count as a
			// string resource id.
			holder.detailView.setText(String.valueOf(i.viewCount));
		}
		
		// Every row gets the same id, the viewId passed to the constructor.
		convertView.setId(this.viewId);
		return convertView;
	}	

}
