/*
 * Handles taps on FeedFragment's list. The footer row sits one past the last item, so with 10
 * items a tap at position 10 loads the next page; other rows go to shareHelper along with the
 * command, when shareHelper is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener4 implements AdapterView.OnItemClickListener {
    final FeedFragment fragment;

    ItemClickListener4(FeedFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == this.fragment.items.size()) {
			fragment.loadData(this.fragment.command);
		} else if(fragment.shareHelper != null){
			fragment.shareHelper.onItemAction(
					this.fragment.activity,
					(ListEntry) this.fragment.items.get(position),
					this.fragment.command);
		}
    }
}
