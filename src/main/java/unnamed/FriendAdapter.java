/*
 * Shows one drawable per row in the item_friend layout, keeping an ImageTextHolder in each row's
 * tag so recycled rows skip the view lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import vn.ralrivo.vinabox.R;

public final class FriendAdapter extends BaseAdapter {
    String tag = "FriendAdapter";
    private final LayoutInflater inflater;
    private int[] resourceIds;

    public FriendAdapter(Context context, int[] resourceIds) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.resourceIds = resourceIds;
    }

    public final int getCount() {
        // A null array counts as zero rows, so getView is never asked for a position.
        return this.resourceIds == null ? 0 : this.resourceIds.length;
    }

    public final Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer, or 0 when no array was given.
        return this.resourceIds == null ? Integer.valueOf(0) : Integer.valueOf(this.resourceIds[position]);
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ImageTextHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_friend, null);
            holder = new ImageTextHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgFriend);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }
        holder.image.setImageResource(this.resourceIds[position]);
        // The row's view id becomes the drawable resource id it shows, so the rows can be told
        // apart by getId().
        convertView.setId(resourceIds[position]);
        return convertView;
    }

}
