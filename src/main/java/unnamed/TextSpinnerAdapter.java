/*
 * Adapts a list of SpinnerItem entries to a spinner. The closed spinner shows the selected item's
 * name, indented, on a transparent row. The open list shows names on rows that alternate between
 * two colours loaded once from resources. Every row is inflated fresh, and data-set observers are
 * ignored.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

/**
 * {@link SpinnerAdapter} custom the item shown in a spinner
 * 
 */
public final class TextSpinnerAdapter implements SpinnerAdapter {
    private Context context;
    private int evenRowColor = 0;
    private int oddRowColor = 0;
    private ArrayList items;

    /**
     * Instantiates a new TextSpinnerAdapter
     */
    public TextSpinnerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;

        // Colours are resolved once here and reused by getDropDownView.
        evenRowColor = context.getResources().getColor(R.color.spinner_row_even);
        oddRowColor = context.getResources().getColor(R.color.spinner_row_odd);
    }

    /**
     * Observers are not stored, so the spinner is never told when the list changes.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int index) {
        return items != null ? (SpinnerItem) items.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;
        SpinnerItem kvp = (SpinnerItem) items.get(position);
        // A new row is inflated on every call; convertView is not reused.
        View row = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.item_spinner_text, null);

        holder = new TextHolder();
        holder.text = (TextView) row.findViewById(R.id.spinner_item_text);
        holder.text.setGravity(Gravity.CENTER_VERTICAL);
        if (kvp != null) {
            // Three leading spaces indent the name in the closed spinner.
            holder.text.setText("   " + kvp.name);
        }

        row.setBackgroundColor(Color.TRANSPARENT);

        return row;
    }

    @Override
    public final int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // One view type, matching the single row layout used for both views.
        return 1;
    }

    @Override
    public final boolean isEmpty() {
        // Always false, whatever getCount returns.
        return false;
    }

    /**
     * Gets a drop down view
     * 
     * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextHolder holder = null;
        View row = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.item_spinner_text, null);

        holder = new TextHolder();
        holder.text = (TextView) row.findViewById(R.id.spinner_item_text);
        SpinnerItem kvp = (SpinnerItem) items.get(position);
        // A null entry gets no text and no background colour set.
        if (kvp != null) {
            holder.text.setText(kvp.name);

            // even rows have one color, odd rows another
            if (position % 2 == 0) {
                row.setBackgroundColor(this.evenRowColor);
            } else {
                row.setBackgroundColor(this.oddRowColor);
            }
        }

        return row;
    }
}
