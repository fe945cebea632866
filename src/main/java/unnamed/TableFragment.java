/*
 * Loads a price table for one category with a single "lu.ls" request and shows it as rows in a
 * vertical layout. onActivityCreated reads the category from the "id" argument. onResume registers
 * for "lu.ls" replies and sends the category as "ty", and onMessage queues each reply to
 * TableResultHandler, which parses the rows and calls addRows. The loading and firstLoad flags,
 * shared with the handler, decide whether a resume sends again. onPause unregisters and, if a
 * reply is still pending, sets firstLoad so the next resume retries.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class TableFragment extends BaseNewsFragment {
	
	private Bundle arguments;
	private View rootView;
	private LinearLayout container;
	private TextView emptyView;
	private ProgressBar progressBar;
	SherlockFragmentActivity activity;
	ArrayList rows;
	/**
	 * Category sent as "ty" and passed to addRows as the header type. It stays 1 when the "id"
	 * argument is missing or not an integer.
	 */
	int categoryId = 1;
	/**
	 * Set while a "lu.ls" request is pending; onResume sends nothing while it holds.
	 */
	boolean loading = false;
	boolean firstLoad = true;
	
	private final UiHandler resultHandler = new TableResultHandler(this);
	
	private final View.OnClickListener retryListener = new TableRetryListener(this);
	
	@Override
	public final void onMessage(Message2 message)
	{
		super.onMessage(message);
		String command1 = message.getText();
		// Every message reaches the base class first. Only "lu.ls" replies are then queued on
		// resultHandler, with what 0, the code TableResultHandler accepts.
		if ("lu.ls".equals(command1))
		{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = message;
			resultHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Appends a bold header row, then one row per entry, to the container without clearing it, so
	 * a second call adds a second table below the first. A type of 1 labels the header with the
	 * SMS string and 2 with the data string; any other value keeps the layout's own title text.
	 */
	void addRows(ArrayList items, int type)
	{
		View headRow = View.inflate(activity.getApplicationContext(), R.layout.price_rate_row, null);
		TextView title = (TextView) headRow.findViewById(R.id.title);
		title.setTypeface(null, Typeface.BOLD); 
		title.setTextColor(getResources().getColor(R.color.highlighted));
		if (type == 1)
		{
			title.setText(R.string.sms);
		}
		else if (type == 2)
		{
			title.setText(R.string.data);
		}
		
		TextView bold2 = (TextView) headRow.findViewById(R.id.price);
		bold2.setTypeface(null, Typeface.BOLD); 
		bold2.setTextColor(getResources().getColor(R.color.highlighted));
	    bold2.setText(R.string.price);
	    
		TextView bold3 = (TextView) headRow.findViewById(R.id.unit);
		bold3.setTypeface(null, Typeface.BOLD); 
		bold3.setTextColor(getResources().getColor(R.color.highlighted));
		bold3.setText(R.string.unit);
		container.addView(headRow);
		
		if (items != null)
		{
			int count = items.size();
			for (int i = 0; i < count; i += 1)
			{
			    LookupEntry item = (LookupEntry) items.get(i);
				View childView = View.inflate(activity.getApplicationContext(), R.layout.price_rate_row, null);
				TextView t1 = (TextView) childView.findViewById(R.id.title);
				TextView t2 = (TextView) childView.findViewById(R.id.price);
				TextView t3 = (TextView) childView.findViewById(R.id.unit);
				// Null entries are skipped. A null list yields only the header. Each entry's buy
				// value goes in the price column and its sell value in the unit column.
				if (item != null)
				{
					t1.setText(item.title);
					t2.setText(item.buy);
					t3.setText(item.sell);
					container.addView(childView);
				}
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.table_content, container, false);
		this.container = (LinearLayout) rootView.findViewById(R.id.price_rate_container);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initFields();
		
		activity = hostActivity;
		arguments = hostArguments;
		if ((activity != null) && (arguments != null))
		{
			try
			{
				// A missing or non-numeric id makes parseInt throw. The exception is swallowed and
				// categoryId keeps its current value, which is 1 on first creation.
				String id = arguments.getString("id");
				categoryId = Integer.parseInt(id);
			}
			catch (Exception ex)
			{
				
			}
		}
		
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// Paired with removeMessageHandler in onPause, so replies are routed here only between
		// resume and pause.
		AppConstants.defaultStore.addMessageHandler("lu.ls", this);
		
		// Requests only on the first resume with a host activity that finds the connection up.
		// firstLoad stays set below while offline, so a later resume sends the request.
		if ((!firstLoad) || (activity == null))
		{
			return;
		}
		ObjectValue obj = ObjectValue.builder(1).put("ty", categoryId).build();
		if (!AppConstants.defaultStore.isConnected())
		{
			// The dialog shows only while the shared static dialogShown flag is false, and this
			// line sets it. A later resume here or in VodListFragment therefore skips the dialog.
			if (!MyApplication.dialogShown)
			{
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, 
						getString(R.string.connection_error), 
						getString(R.string.reconnect_message),
						getString(R.string.ok));
			}
		}
		else if (!loading)
		{
			TaggedMessage request = RequestFactory.create("lu.ls", obj);
			// A null request from RequestFactory sends nothing and leaves loading false.
			if (request != null)
			{
				loading = true;
				activity.setSupportProgressBarIndeterminateVisibility(true);
				AppConstants.defaultStore.send(request);
			}
		}
		
		firstLoad = !AppConstants.defaultStore.isConnected();
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		AppConstants.defaultStore.removeMessageHandler("lu.ls");
		// The reply to a request still pending at pause will be missed, so firstLoad is set to
		// make the next onResume send the request again.
		if (loading)
		{
			loading = false;
			firstLoad = true;
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles Init, MoreLoading, Loading, Loaded and Empty; any other state changes nothing. Empty
	 * attaches TableRetryListener to the empty view, and Init detaches it.
	 */
	void showState(LoadState state)
	{
		if (LoadState.Init.equals(state))
		{
			container.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			emptyView.setOnClickListener(null);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.MoreLoading.equals(state))
		{
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.Loading.equals(state))
		{
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.Loaded.equals(state))
		{
			container.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if (LoadState.Empty.equals(state))
		{
			container.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(retryListener);
		}
	}
}
