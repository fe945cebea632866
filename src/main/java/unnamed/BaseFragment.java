package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens' fragments: keeps the screen the fragment is attached to and the
 * fragment's arguments at hand from onAttach on (so they are there in onCreateView already), and
 * drops the screen on detach.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * The attached screen; null while detached, or when the screen is not a Sherlock one.
	 */
	public SherlockFragmentActivity hostActivity;
	public Bundle hostArguments;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initFields();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}

	/**
	 * Reads the attached screen and the arguments again.
	 */
	protected void initFields() {
		Activity activity = getActivity();
		hostActivity = activity instanceof SherlockFragmentActivity ? (SherlockFragmentActivity) activity : null;
		hostArguments = getArguments();
	}
}
