package unnamed;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * What a list does with a tapped row: opens the screen of cmd for that row. The lists pick the
 * implementation from their command (news, video, services, chat rooms, songs, feeds, the
 * category lists of NattyListActivity).
 */
public interface ItemActionListener {
	void onItemAction(SherlockFragmentActivity activity, ListEntry item, String cmd);

	/**
	 * The same from inside a fragment; by default it acts for the fragment's screen.
	 */
	default void onFragmentItemAction(Fragment fragment, ListEntry item, String cmd) {
		onItemAction((SherlockFragmentActivity) fragment.getActivity(), item, cmd);
	}
}
