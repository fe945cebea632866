/*
 * Opens CloudGameDetailActivity for a tapped game row and passes it the OfferItem and the category
 * id. A tap on the footer row asks for the next page instead.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.CloudGameDetailActivity;

final class GameItemClickListener implements AdapterView.OnItemClickListener {
	
	final GameListFragment owner;
	
	GameItemClickListener(GameListFragment f)  {
		owner = f;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        // The footer row sits right after the last item and loads the next page
        if (position == owner.items.size()) {
            owner.loadList(owner.command);
        } else {
        	// The position and the item are stored on the fragment, where handleResponse later
        	// reads selectedItem for its price and the next screen.
        	owner.clickedPosition = position;
            owner.selectedItem = (OfferItem) owner.items.get(owner.clickedPosition);
            if (owner.selectedItem != null) {
            	Intent intent = new Intent(owner.activity.getApplicationContext(), CloudGameDetailActivity.class);
                intent.putExtra("item", owner.selectedItem);
                intent.putExtra("id", owner.categoryId);
                owner.startActivity(intent);
            }
        }
    }
}
