/*
 * Shows each CategoryInfo item as three text lines: title, subtitle and a date formatted by
 * StringUtils.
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

/**
 * {@link BaseAdapter} showing three lines of text per item.
 * 
 */
public final class ThreeLineListAdapter extends BaseAdapter {

    /**
     * Elements must be CategoryInfo, as getItem casts each one.
     */
    private List items;
    private final LayoutInflater inflater;

    public ThreeLineListAdapter(Context context, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // The cast fails with ClassCastException on any other element type.
        return this.items != null ? (CategoryInfo) items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ThreeLineViewHolder holder = null;

        // The item is read before the row is prepared, since both branches bind from it.
        final CategoryInfo item = (CategoryInfo) getItem(position);

        // Holder pattern: the three text views are looked up once per inflated row and reused via
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_three_line, null);

            holder = new ThreeLineViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textFirstLine);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.textSecondLine);
            holder.detailView = (TextView) convertView.findViewById(R.id.textThirdLine);
            convertView.setTag(holder);
        } else {
            holder = (ThreeLineViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        // Only the date goes through a formatter; title and subtitle are set as stored.
        holder.detailView.setText(StringUtils.formatDate(item.date));

        return convertView;
    }

}
