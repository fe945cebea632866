package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.R;

final class FavoriteToggleListener implements DialogInterface.OnClickListener {
	
	final ItemLongClickListener longClickListener;
	
	FavoriteToggleListener(ItemLongClickListener f) {
		longClickListener = f;
	}
	
	@Override
	public final void onClick(DialogInterface p1, int p2) {
    	// In favorites mode this button removes the item and reloads the list. Otherwise
    	// it adds the item.
    	if (longClickListener.fragment.favoriteMode) {
    		longClickListener.fragment.favoriteStore.removeFavorite(longClickListener.fragment.selectedItem);
    		longClickListener.fragment.loadFavorites();
    	} else {
    		// make sure that this new value will not be added twice
    		if(!longClickListener.fragment.favoriteStore.containsFavorite(longClickListener.fragment.selectedItem))
    			longClickListener.fragment.favoriteStore.addFavorite(longClickListener.fragment.selectedItem);
    		// The toast appears even when the item was already stored.
    		DialogUtils.showToast(longClickListener.fragment.activity, longClickListener.fragment.getString(R.string.added_to_favorites));
    	}
	}
}
