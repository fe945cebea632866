/*
 * Consumes long presses on game rows by returning true, so a press does nothing and no click
 * follows it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class GameItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GameListFragment owner;
	
	GameItemLongClickListener(GameListFragment f) {
		owner = f;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        return true;
    }
}
