/*
 * Processes server replies for the category screen and drives a chain of requests. The "au.cat"
 * reply lists the categories. Each "au.ls" reply becomes a titled block of songs appended to the
 * fragment's container, and then the next category is requested. Categories load one at a time, in
 * order, because each "au.ls" reply sends the next request; the fragment's categoryIndex, category
 * and categoryId say which one is in flight. songLists gains one entry per reply, so its index
 * matches the category index used as view ids.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.widget.ExpandableHeightListView;

final class CategoryHandler extends UiHandler {
	private final CategoryListFragment owner;

	CategoryHandler(final CategoryListFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Message2 message = (Message2) msg.obj;
		// A reply arriving after the fragment went inactive is dropped, and the flags are cleared
		// so the spinner is hidden.
		if (!this.owner.active) {
			this.owner.needsLoad = false;
			this.owner.loading = false;
			this.owner.showState(LoadState.Loaded);
		} else if (message != null && msg.what == 0) {
			String command = message.getText();
			ObjectValue result = message.getBody();
			// loading must be false before the requestData calls below, since requestData refuses
			// to send while a load is in flight.
			this.owner.needsLoad = false;
			this.owner.loading = false;
			
			if("au.cat".equals(command)) {
				if (result != null && !result.containsKey("ec")) {
		          ArrayValue responseArray = result.getArray("rs");
		          int count = responseArray.size();
		          if (count == 0) {
		        	  this.owner.showState(LoadState.Empty);
		          } else {
		            this.owner.categories = new ArrayList();

		        	
		            for (int i = 0; i < count; i++) {
		            	this.owner.categories.add(ResponseMapper.parseValueItem(responseArray.getObject(i), this.owner.songType, "cid"));
		            }
		            
		            // categoryIndex is 0 here on a first load or after a retry, so the chain
		            // starts at the first category.
		            this.owner.category = (Category)this.owner.categories.get(this.owner.categoryIndex);
		            
		            if (this.owner.category != null) {
		              this.owner.categoryId = this.owner.category.key;
		              this.owner.requestData("au.ls");
		            } else {
		              this.owner.showState(LoadState.Loaded);
		            }
		          }
		        } else {
		          this.owner.showState(LoadState.Empty);
		        }

			} else if ("au.ls".equals(command)) {
				this.owner.songs = new ArrayList();
				if (result != null && !result.containsKey("ec")) {
		          ArrayValue responseArray = result.getArray("rs");
		          int count = responseArray.size();
		          if (count == 0) {
		        	  this.owner.showState(LoadState.Loaded);
		          } else {
		              // A single row with an empty id counts as no songs.
		              if (count == 1 && StringUtils.isEmpty(responseArray.getObject(0).getString("id"))) {
		            	  this.owner.showState(LoadState.Loaded);
		              } else {
		            	  this.owner.songs = new ArrayList();

			            
			              for (int i = 0; i < count; i++) {
			            	  this.owner.songs.add(ResponseMapper.parseLottery(responseArray.getObject(i), this.owner.songType));
			              }
			              
			              if (this.owner.songs != null && this.owner.category != null) {
			            	    ArrayList songs = this.owner.songs;
			            	    Category category = this.owner.category;
			            	    int categoryIndex = this.owner.categoryIndex;
			            	    
			            	    View v = View.inflate(this.owner.activity.getApplicationContext(), R.layout.layout_rbt_category, null);

			            	    final RelativeLayout categoryContainer = (RelativeLayout) v.findViewById(R.id.categoryContainer);
			            	    // The category index becomes the header's view id;
			            	    // CategoryOpenListener reads it back to find the category.
			            	    categoryContainer.setId(categoryIndex);
			            	    
			            	    final TextView categoryTitle = (TextView) v.findViewById(R.id.categoryTitle);
			            	    final ExpandableHeightListView songList = (ExpandableHeightListView) v.findViewById(R.id.moreList);
			            	    
			            	    categoryContainer.setOnClickListener(new CategoryOpenListener(owner));
			            	    
			            	    categoryTitle.setText(category.name);
			            	    final SongListAdapter adapter = new SongListAdapter(this.owner.activity, songs, "au", categoryIndex);

			            	    songList.setAdapter(adapter);
			            	    adapter.notifyDataSetChanged();
			            	    
			            	    songList.setOnItemClickListener(new SongItemClickListener(owner));
			                    songList.setOnItemLongClickListener(new SongItemLongClickListener(owner));
			            	    
			                    songList.setExpanded(true);

			                    this.owner.listContainer.addView(v);
			              }
		              }
		          }
		        } else {
		          this.owner.showState(LoadState.Loaded);
		        }

				// Added even for empty or failed replies, so entry i of songLists stays the songs
				// of category i.
				this.owner.songLists.add(this.owner.songs);

				// Request the songs of the next category, if any
				if (this.owner.categories != null && this.owner.categoryIndex < this.owner.categories.size()-1) {
					this.owner.categoryIndex++;
					this.owner.category = (Category) this.owner.categories.get(this.owner.categoryIndex);
					this.owner.categoryId = this.owner.category.key;
					this.owner.requestData("au.ls");
				} else {
					this.owner.showState(LoadState.Loaded);
				}
			}
		}
	}
}
