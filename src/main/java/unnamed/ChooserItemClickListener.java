package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Favourites list click handler. It does nothing unless the fragment has an action attached. The
 * row is redrawn before the action gets the clicked item.
 */
final class ChooserItemClickListener implements AdapterView.OnItemClickListener {
  final FavoriteListFragment chooser;
  
  ChooserItemClickListener(FavoriteListFragment chooser) {
     this.chooser = chooser;
  }
  
	@Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		if(chooser.action != null){
			((ChooserItem) chooser.items.get(pos)).unreadCount = 0;
			chooser.adapter.notifyDataSetChanged();
			 
			chooser.action.onItemAction(chooser.activity, (ListEntry) chooser.items.get(pos), ((ChooserItem) chooser.items.get(pos)).command);
		} 
	}
	
}
