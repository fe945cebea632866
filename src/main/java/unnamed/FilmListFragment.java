/*
 * Shows a list whose rows and click targets come from a MenuAdapter built for the "cmd" argument.
 * onCreateView picks the layout from that argument and finds the list, empty and progress views.
 * onActivityCreated then shows only the list and attaches the adapter and an ItemClickListener2,
 * which starts whatever intent the adapter returns for the clicked row. onCreateView must run
 * first, because it sets cmd and the views that onActivityCreated uses.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.R;

/**
 * List fragment whose entries are provided by a {@code MenuAdapter}.
 */
public final class FilmListFragment extends BaseNewsFragment {
	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private SherlockFragmentActivity activity;
	private String cmd;
	
	MenuAdapter adapter;

	/** Called when the fragment is created. **/
	@Override
	public final void onCreate(final Bundle state) {
		super.onCreate(state);
	}

	/** 
	 * Initializes the Android UI fields.
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		this.cmd = hostArguments.getString("cmd");
		// The arguments must carry a "cmd" string, since it is compared without a null check;
		// "lot" selects the grid layout and any other value selects the plain list layout.
		if (this.cmd.equals("lot")) {
			this.rootView = inflater.inflate(R.layout.listviewgridfragmentlayout, container, false);
		} else {
			this.rootView = inflater.inflate(R.layout.listviewfragmentlayout, container, false);
		}
		this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
		this.emptyView = ((TextView) this.rootView.findViewById(android.R.id.empty));
		this.progressBar = ((ProgressBar) this.rootView.findViewById(R.id.progress));
		
		return this.rootView;
	}

	/** 
	 * Sets the UI parameters after the activity is created.
	 */
	@Override
	public final void onActivityCreated(final Bundle state) {
		super.onActivityCreated(state);
		initFields();
		this.activity = hostActivity;
		this.listView.setVisibility(View.VISIBLE);
		this.emptyView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		// Without a host activity no adapter or click listener is attached, so the list is visible
		// but has no rows.
		if (this.activity != null) {
			listView.setVerticalFadingEdgeEnabled(false);
			// The adapter is kept in a package-visible field because ItemClickListener2 asks it
			// for the intent of a clicked position.
			this.adapter = new MenuAdapter(this.activity.getApplicationContext(), this.cmd);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(new ItemClickListener2(this));
		}
	}
}
