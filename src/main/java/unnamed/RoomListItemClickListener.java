package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class RoomListItemClickListener implements AdapterView.OnItemClickListener {
  final RoomListFragment fragment;
  
  RoomListItemClickListener(RoomListFragment fragment) {
     this.fragment = fragment;
  }
  
	@Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// Clicks are passed on only when a presenter exists. Each row must be a ChooserItem.
		if(fragment.presenter != null){
			// call the attached action class
			fragment.presenter.onItemAction(fragment.activity, (ListEntry) fragment.items.get(pos), ((ChooserItem) fragment.items.get(pos)).command);
		} 
	}
	
}
