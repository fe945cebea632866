/*
 * Restarts the list from its first page when the empty view is tapped, clearing loading,
 * endReached and pageIndex first. "game.fvr" commands are not reloaded.
 */
package unnamed;

import android.view.View;

final class RetryClickListener4 implements View.OnClickListener {
	final GameListFragment owner;
	
	RetryClickListener4(GameListFragment f) {
		owner = f;
	}

	@Override
	public final void onClick(View view) {
        if (!owner.command.startsWith("game.fvr")) {
            owner.loading = false;
            owner.endReached = false;
            owner.pageIndex = -1;
            owner.loadList(owner.command);
        }
    }
}
