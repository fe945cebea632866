/*
 * Handles taps on VodListFragment's list rows. A tap on the footer, whose position equals
 * items.size(), asks for the next page. Any other tap records the position. For "ns.ls" lists it
 * then saves the whole list and the index to the shared store and opens ViewPagerActivity. For
 * "vod.cat" lists it opens VideoViewBuffer with the item's link.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.VideoViewBuffer;
import vn.ralrivo.vinabox.ViewPagerActivity;

final class ItemClickListener3 implements AdapterView.OnItemClickListener {
	
	final VodListFragment fragment;
	
	ItemClickListener3(VodListFragment f) {
		fragment = f;
	}
	
	@Override
	public final void onItemClick(AdapterView p1, View p2,
			int position, long id) {
		// the footer row requests the next page
		if (position == fragment.items.size()) {
			fragment.loadPage(fragment.command);
		} else {
			fragment.selectedPosition = position;

			if (fragment.command.startsWith("ns.ls")) {
				// The list and the index are written before startActivity, so both are already in
				// the store when ViewPagerActivity starts.
				StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstList(fragment.items);
				StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstIndex(position);			    
				
				Intent intent = new Intent(fragment.activity, ViewPagerActivity.class);
	    		intent.putExtra("cmd", "dt.ns");
	    		// The "cid" extra is added only when key is "129"; any other key sends just "cmd".
	    		if (!StringUtils.isEmpty(fragment.key) && fragment.key.equals("129")) {
	    			intent.putExtra("cid", "129");
	    		}
	    		fragment.activity.startActivity(intent);
	
			}
			
			if (fragment.command.startsWith("vod.cat")) {
			
				fragment.selectedItem = (BannerItem) fragment.items.get(fragment.selectedPosition);
				if (fragment.selectedItem != null) {
					// send intent to video player
					Intent videoIntent = new Intent(
							fragment.activity
									.getApplicationContext()
									.getApplicationContext(),
							VideoViewBuffer.class);
					videoIntent.putExtra("url", fragment.selectedItem.openLink);
					videoIntent.putExtra("ty", "local");
					fragment.startActivity(videoIntent);
				}
	
			}
		}
	}
}
