/*
 * Feeds a two-level expandable list. Each group is an element of the groups list, and its children
 * are the ArrayList stored in the map under that same group object. Group rows show the group
 * string in bold, and child rows show a formatted title and value. Both kinds of row use one row
 * layout with its icon hidden. Positions double as ids, and every child row is selectable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.ralrivo.vinabox.R;

/**
 * {@link BaseExpandableListAdapter} expand/collapse parent list, to see content
 * of each child
 * 
 */
public final class GroupListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List groups;
    /**
     * Keyed by the group objects themselves; each value must be an ArrayList of ChildItem, as
     * getChild and getChildView cast it.
     */
    private HashMap children;

    public GroupListAdapter(Context context, List groups, HashMap children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Two lookups: the group at groupPosition, then that group's child list, so a group with
        // no map entry throws NullPointerException here.
        return ((ArrayList) children.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildItem child = (ChildItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_category_row, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.row_category_title);
        // setPadding takes pixels, so the 50 left inset is not scaled by screen density.
        textView.setPadding(50, 0, 0, 0);
        if (child != null) {
            // The format string receives the title, then the value, in that order.
            textView.setText(String.format(context.getApplicationContext().getString(R.string.group_item_fmt), child.title, child.value));
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.row_category_icon);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        imageView.setVisibility(View.INVISIBLE);

        return convertView;

    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Same lookup as getChild; every group needs an entry in the map or this throws.
        return ((ArrayList) children.get(groups.get(groupPosition))).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // the same row layout as the children shows the title of each group
            convertView = inflater.inflate(R.layout.item_category_row, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.row_category_title);
        // Bold marks group rows apart from child rows, which share the same layout.
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(50, 0, 0, 0);
        textView.setText(group);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.row_category_icon);
        imageView.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to an item when the lists change.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
