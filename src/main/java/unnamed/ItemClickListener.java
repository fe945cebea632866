/*
 * Handles taps on ContentListFragment rows by reading and writing the fragment's fields directly.
 * A tap on the position right after the last item loads the next page; a PopularItem tap registers
 * the fragment for "s2" replies once and asks for its status with "s2.st"; any other row goes to
 * the fragment's ItemActionListener with a key chosen from the command.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for clicks on list items
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	final ContentListFragment fragment;

	ItemClickListener(final ContentListFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * When one item clicked
	 *
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	@Override
	public final void onItemClick(final AdapterView parent,
			final View v, final int position, final long id) {
		// The footer sits after the items, so with 10 items its position is 10.
		if(position == this.fragment.items.size()) {//next page
			this.fragment.loadPage(this.fragment.command);
		} else {
			// if this is s2
			this.fragment.selectedPosition = position;
			if (this.fragment.items.get(position) instanceof PopularItem) {
				// The flag prevents a second registration and tells releaseSubscriptions to remove
				// it.
				if (!this.fragment.subscribed) {
					this.fragment.subscribed = true;
					AppConstants.defaultStore.addMessageHandler("s2", this.fragment);
				}
				final PopularItem chooserItem = (PopularItem) this.fragment.items.get(this.fragment.selectedPosition);
				this.fragment.sendRequest("s2.st", ObjectValue.builder(2)
						.put("svi", chooserItem.serviceId)// service id
						.put("pki", chooserItem.packageId) // package id
						.build());
			} else {
				// A null action means the tap is ignored.
				if (this.fragment.action != null) {
					if (this.fragment.command.equals("rbt.cat")) {
						this.fragment.action.onItemAction(this.fragment.activity, (ListEntry) this.fragment.items.get(position),
								"rbt.ls.cat");
					} else if (this.fragment.command.equals("rbt.sg")) {
						this.fragment.action.onItemAction(this.fragment.activity, (ListEntry) this.fragment.items.get(position),
								"rbt.ls.si");
					} else if (this.fragment.command.equals("lookup")) {
						this.fragment.action.onItemAction(this.fragment.activity, (ListEntry) this.fragment.items.get(position),
								this.fragment.command);
					} else if (this.fragment.command.equals("wt")) {
						this.fragment.action.onItemAction(this.fragment.activity, (ListEntry) this.fragment.items.get(position),
								"wt");
					} else if (this.fragment.command.equals("au.cat") || this.fragment.command.equals("au.sg")) {
						Category category = (Category) this.fragment.items.get(position);
						// Audio rows have their Category id overwritten with the fragment's type
						// before they are passed on.
						category.id = this.fragment.type;
						this.fragment.action.onItemAction(this.fragment.activity, category,
								"au.ls");
					} else {
						// Commands without a fixed key pass the fragment's key argument.
						this.fragment.action.onItemAction(this.fragment.activity, (ListEntry) this.fragment.items.get(position),
								this.fragment.key);
					}
				}
			}
		}
	}
}
