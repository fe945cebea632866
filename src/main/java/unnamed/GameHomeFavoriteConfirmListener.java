/*
 * Confirm-button handler of the game favorite dialog. It reads the game that the long-press
 * listener stored as the activity's current filter and adds it through the updater only if it is
 * not already a favorite. It then shows the added toast either way.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.GameHomeActivity;
import vn.ralrivo.vinabox.R;

// Class-collaborators: GameHomeItemLongClickListener
final class GameHomeFavoriteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

	final GameHomeItemLongClickListener owner;
    
	GameHomeFavoriteConfirmListener(GameHomeItemLongClickListener listener)
    {
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        if(!GameHomeActivity.getUpdater(owner.activity).isGameFavorite(GameHomeActivity.getCurrentFilter(owner.activity)))
        {
        	GameHomeActivity.getUpdater(owner.activity).addGame(GameHomeActivity.getCurrentFilter(owner.activity));
        }
        DialogUtils.showToast(owner.activity.getApplicationContext(), owner.activity.getString(R.string.toast_favorite_added));
    }
}
