package unnamed;

/**
 * A screen that can open its search: ContactsListFragment asks its ContactActivity for the search
 * box where the action bar has no search view.
 */
public interface SearchCallback {
	boolean onSearchRequested();
}
