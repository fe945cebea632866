/*
 * Offers to add a long-pressed game to favorites. Unless loading, in the 'ga.cat' view the view id
 * selects a list from gameLists and the game at the position is stored as the current filter. A
 * confirm dialog titled with the game's name is then shown, with its buttons going to the favorite
 * and dismiss listeners.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.GameHomeActivity;
import vn.ralrivo.vinabox.R;

public final class GameHomeItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

	final GameHomeActivity activity;
	
	public GameHomeItemLongClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int position, long rowId)
	{
		if(GameHomeActivity.isLoading(activity))
            return true;
        if(GameHomeActivity.getCommand(activity).equals("ga.cat"))
        {
            int category_id = view.getId();
            ArrayList<GameFilter> list = (ArrayList)activity.gameLists.get(category_id);
            if(list != null)
            {
            	GameHomeActivity.setCurrentFilter(activity, list.get(position));
                if(GameHomeActivity.getCurrentFilter(activity) != null)
                {
                    DialogUtils.showConfirmDialog(activity, activity.getString(R.string.grid_games), GameHomeActivity.getCurrentFilter(activity).name, activity.getString(R.string.favorite_label), new GameHomeFavoriteConfirmListener(this), activity.getString(R.string.dialog_cancel), new GameHomeDismissListener(this));
                }
            }
        }
        // Returning true consumes the long press in every case, including while loading, so it is
        // not also treated as an item click.
        return true;
	}
}
