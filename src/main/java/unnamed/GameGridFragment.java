/*
 * Shows a grid of icons chosen by a type string. onCreateView only inflates the layout.
 * onActivityCreated takes the host activity and arguments, reads the type, builds an
 * IconGridAdapter for it and hands the fragment and adapter to GridItemClickListener, which reads
 * type and activity back from this fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;

public final class GameGridFragment extends BaseNewsFragment {
	private Bundle arguments;
	SherlockFragmentActivity activity;
	private View rootView;
	/**
	 * Read by GridItemClickListener to choose how a click is handled; it stays null when
	 * onActivityCreated returns early.
	 */
	String type;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_game_grid,
				container, false);
		
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.activity = hostActivity;
		this.arguments = hostArguments;
		
		// Without an activity or arguments the grid gets no adapter and no click listener.
		if ((activity == null) || (arguments == null)) {
			return;
		}
		
		type = arguments.getString("vinaphonetype");

		final GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
		IconGridAdapter adapter = new IconGridAdapter(activity, type);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new GridItemClickListener(this, adapter));
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
}
