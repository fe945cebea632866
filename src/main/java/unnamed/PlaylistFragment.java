/*
 * Shows one list of entries in a fragment, filled either from a stored list (type 0) or from a
 * server reply (type 1). On each resume it registers under a command key built from the arguments'
 * "cmd" and "id", and while the first reply is still pending it sends a request carrying that id
 * and the type. Replies whose text starts with "wt.dt" are posted to a UI-thread handler that
 * rebuilds the items and switches between the list, progress and empty views. In type 0, tapping a
 * row saves the list and position to the store and opens the pager activity with cmd "wt.dt".
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.ViewPagerActivity;

public final class PlaylistFragment extends BaseNewsFragment {
	
	SherlockFragmentActivity activity;
	private View rootView;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	PlaylistAdapter adapter;
	ArrayList items = new ArrayList();
	private Bundle arguments;
	/**
	 * Mode read from the "ty" argument: 0 takes items from the store and makes rows tappable, 1
	 * fetches them from the server on resume.
	 */
	int type = 0;
	Category target = new Category();
	String cmd = "";
	/**
	 * loading blocks a second send while one is in flight; needsLoad stays true until a reply is
	 * handled, so every resume re-requests until then.
	 */
	boolean loading = false, needsLoad = true;
	private final UiHandler handler = new UiHandler() {
		public final void handleMessage(Message msg)
		{
			// The what-0 messages posted by onMessage carry the server reply in obj.
			final Message2 vmsg = (Message2)msg.obj;
			if (vmsg == null)
				return;
			
			if (msg.what == 0) {
				String text = vmsg.getText();
				final ObjectValue value = vmsg.getBody();
				loading = false;
				needsLoad = false;
				
				// An "ec" key in the reply shows the empty view, which doubles as a tap-to-retry
				// button.
				if (value.containsKey("ec")) {
					showState(LoadState.Empty);
					return;
				}
				
				final ArrayValue array = value.getArray("rs");
				final int count = array.size();
				
				// The old items are cleared only when the reply has rows; a zero-row reply keeps
				// them but shows the empty view.
				if (count != 0) {
					
					items.clear();
					for (int i = 0; i < count; i++) {
						
						items.add(ResponseMapper.parseWeather(array.getObject(i)));
					}
					
					adapter.notifyDataSetChanged();
					showState(LoadState.Loaded);
				} else
					showState(LoadState.Empty);
			}
		}
	};
	
	/**
	 * Sends nothing while disconnected, and shows the connection dialog at most once, because the
	 * flag it sets lives on the application class. If RequestFactory returns null, loading stays
	 * false and a later call can retry.
	 */
	public final void sendRequest(final String cmd, final ObjectValue body)
	{
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, getString(R.string.err_title), getString(R.string.err_connect),
						getString(R.string.btn_ok));
			}
			return;
		} else if (loading)
			return;

		final TaggedMessage request = RequestFactory.create(cmd, body);
		if (request != null) {
			loading = true;
			activity.setSupportProgressBarIndeterminateVisibility(true);
			AppConstants.defaultStore.send(request);
		}
	}
	
	@Override
	public void onMessage(final Message2 msg)
	{
		super.onMessage(msg);
		// Replies are dropped while the inherited active flag is false.
		if (!active)
			return;
		
		final String text = msg.getText();
		if (!text.startsWith("wt.dt"))
			return;
		
		// The reply is handed over as a Message so the views change on the handler's thread; what
		// 0 is the only code the handler acts on.
		final Message m = new Message();
		m.what = 0;
		m.obj = msg;

		handler.sendMessage(m);
	}
	
	private View.OnClickListener retryListener = new View.OnClickListener() {
		public final void onClick(View v)
		{
			// Clears loading first so a request that was never answered cannot block the retry.
			loading = false;
			if (target != null)
				sendRequest(cmd, ObjectValue.builder(2).put("id", target.key).put("ty", type).build());
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public final void onItemClick(AdapterView adapter, View view, int position, long id)
		{
			// Only type 0 opens the pager; the list and tapped position are written to the store
			// before the activity starts.
			if (type == 0) {
				// save items
				StringUtils.getStore(getActivity().getApplicationContext()).setFirstList(items);
				StringUtils.getStore(getActivity().getApplicationContext()).setFirstIndex(position);
				final Intent intent = new Intent(activity, ViewPagerActivity.class);
				intent.putExtra("cmd", "wt.dt");
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview, container, false);

		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		initFields();
		this.activity = this.hostActivity;
		arguments = this.hostArguments;
		// Without a host activity or arguments, setup stops here and no adapter or click listener
		// is attached.
		if (this.activity == null || arguments == null)
			return;
		
		cmd = arguments.getString("cmd");
		type = arguments.getInt("ty");
		target.key = arguments.getString("id");
		target.name = arguments.getString("na");
		// The key is the command with the id appended, e.g. cmd "abc" and id "7" give "abc7"; a
		// null cmd becomes "null" through String.valueOf. The same key is used to register for
		// replies and to send the request.
		cmd = new StringBuilder(String.valueOf(cmd)).append(target.key).toString();
		
		if (type == 0)
			items = (ArrayList)StringUtils.getStore(activity).getFirstList();
		
		// For type 0 the adapter gets the stored list; otherwise it gets the empty list the
		// handler later fills.
		adapter = new PlaylistAdapter(this.activity, items, cmd, type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered on every resume and removed in onPause, so replies reach this fragment only
		// while it is resumed.
		AppConstants.defaultStore.addMessageHandler(cmd, this);
		// request
		if (needsLoad && target != null && type == 1)
			sendRequest(cmd, ObjectValue.builder(2).put("id", target.key).put("ty", type).build());
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(cmd);
		// A reply arriving while paused is dropped, so no request is in flight any more.
		loading = false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Init and Loading differ only in that Init also removes the empty view's retry listener;
	 * Empty re-attaches it.
	 */
	private void showState(final LoadState state)
	{
		if (LoadState.Init.equals(state)) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			emptyView.setOnClickListener(null);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.Loading.equals(state)) {

			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.Loaded.equals(state)) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if (LoadState.Empty.equals(state)) {
			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(retryListener);
		}
	}
	
}
