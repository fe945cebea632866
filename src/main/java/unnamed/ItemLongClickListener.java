/*
 * Shows a dialog when a video row in VodListFragment is long-pressed. The item goes into
 * fragment.selectedItem first, because both button listeners read it from there. The positive
 * button leads to PurchasePromptListener. The negative button leads to FavoriteToggleListener and
 * is labelled remove or add according to favoriteMode.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final VodListFragment fragment;
	
	ItemLongClickListener(VodListFragment f) {
		fragment = f;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView p1,
			View p2, int position, long id) {
		// The footer row is left unconsumed. Every other row returns true, even one that opens no
		// dialog.
		if (position == fragment.items.size()) {
		    return false;
		} else {
			if (fragment.command.startsWith("vod.cat")) {
				fragment.selectedItem = (BannerItem) fragment.items.get(position);
			    if (fragment.selectedItem != null) {
			    	String action = "";
			    	if (fragment.favoriteMode) {
			    		action =fragment.getString(R.string.remove_fav);
			    	} else {
			    		action = fragment.getString(R.string.add_favorites);
			    	}
			    	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
			        builder.setMessage(fragment.selectedItem.title);
			        builder.setPositiveButton(fragment.getString(R.string.download), new PurchasePromptListener(this));
			        builder.setNegativeButton(action, new FavoriteToggleListener(this));
			        builder.show();
			        
			    }
			        
			}
		}
		return true;
	}
}
