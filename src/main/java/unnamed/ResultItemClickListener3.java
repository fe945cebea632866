/*
 * Handles taps on the result list. A tap at position items.size() is on the loading footer, and it
 * requests the next page. Any other position stores its index on the CategoryInfo, hands the whole
 * list to the store and passes the item to the player.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles user selection on a list item.
 * 
 */
final class ResultItemClickListener3 implements AdapterView.OnItemClickListener {

    final ResultListFragment owner;

    ResultItemClickListener3(ResultListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        if (pos == owner.items.size()) {
            // The footer was clicked: load the next page.
            owner.requestPage(owner.cmd);

            return;
        }

        final Object item = owner.items.get(pos);
        final CategoryInfo songInfo = (CategoryInfo) item;
        songInfo.index = pos;

        if (owner.songPlayer != null) {
            StringUtils.getStore(owner.activity).setSecondList(owner.items);

            owner.songPlayer.onItemAction(owner.activity, songInfo, owner.cmd);
        }
    }
}
