/*
 * Opens the detail page of a tapped game. After clearing search focus, and unless loading, in the
 * 'ga.cat' view the tapped view's id picks a list from gameLists. The game at the click position
 * becomes the current filter, and a web intent is built from it and started.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.GameHomeActivity;
import vn.ralrivo.vinabox.R;

public final class GameHomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final GameHomeActivity activity;
	
	public GameHomeItemClickListener(GameHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long rowId)
	{
        GameHomeActivity.getSearchView(activity).clearFocus();
        if(GameHomeActivity.isLoading(activity))
            return;
        if(GameHomeActivity.getCommand(activity).equals("ga.cat"))
        {
            int category_id = view.getId();
            // A view id with no list in gameLists gives null, and the tap is ignored.
            ArrayList<GameFilter> list = (ArrayList)activity.gameLists.get(category_id);
            if(list != null)
            {
            	GameHomeActivity.setCurrentFilter(activity, list.get(position));
                if(GameHomeActivity.getCurrentFilter(activity) != null)
                {
                	// The intent carries the detail title, the game name, command 'ga.dt', the
                	// game id and code, and a true flag.
                	Intent intent = StringUtils.createWebIntent(activity.getApplicationContext(), activity.getString(R.string.game_detail_title), GameHomeActivity.getCurrentFilter(activity).name,
                        "ga.dt", GameHomeActivity.getCurrentFilter(activity).id, GameHomeActivity.getCurrentFilter(activity).code, Boolean.valueOf(true));
                    activity.startActivity(intent);
                }
            }
        }
	}
}
