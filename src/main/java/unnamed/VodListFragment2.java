/*
 * Shows a list whose source and behaviour depend on the "cmd" argument. "vod.cat", "vs.ls" and
 * "ns.ls" append pages of 10 through a load-more footer; "vn.ls" also requests pages but gets no
 * footer. "vas.sv" and "vas.pk" load a full list of services or packages. onResume subscribes
 * under a key derived from cmd and, until a reply has arrived, asks for the first page; onMessage
 * posts every reply to a UI-thread handler that dispatches on the reply text. Tapping a service or
 * package first sends "vas.st"; that reply opens a confirm dialog whose button sends "vas.rg" or
 * "vas.urg". Other rows are passed to an item handler chosen in onActivityCreated.
 */
package unnamed;

import android.content.DialogInterface;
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

public final class VodListFragment2 extends BaseNewsFragment {
	
	SherlockFragmentActivity activity;
	private View rootView;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView emptyView;
	ContentListAdapter adapter;
	private Bundle arguments;
	ArrayList items;
	ItemActionListener itemHandler;
	/**
	 * key comes from the "key" argument or, when that is empty, "id"; serviceId and packageId are
	 * kept by select for the screen opened after a "vas.urg" reply.
	 */
	String cmd = "", key = "", serviceId, packageId;
	/**
	 * pageIndex is -1 until the first paged reply and then counts loaded pages from 0;
	 * selectedIndex is the last row tapped.
	 */
	int pageIndex = -1, selectedIndex = -1;
	/**
	 * endOfPage, once set, makes requestPage send nothing more and causes showState to remove the
	 * footer.
	 */
	boolean loading = false, endOfPage = false, needsLoad = true;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private final UiHandler handler = new UiHandler() {
		public final void handleMessage(Message msg)
		{
			final Message2 vmsg = (Message2)msg.obj;
			if (vmsg == null)
				return;
			
			if (msg.what == 0) {
				String text = vmsg.getText();
				final ObjectValue value = vmsg.getBody();
				// Every reply clears loading, including status and register replies, so the next
				// request is allowed.
				loading = false;
				needsLoad = false;
				
				// A successful "vod.buy" reply starts the download service for the BannerItem at
				// the last tapped row.
				if ("vod.buy".equals(text)) {
					activity.setSupportProgressBarIndeterminateVisibility(false);
					if (value.containsKey("ec")) {
						final String msg2 = value.getString("em");
						DialogUtils.showToast(activity.getApplicationContext(), StringUtils.isEmpty(msg2) ? VodListFragment2.this.getString(R.string.err_send_request) : msg2);
						return;
					}
					final BannerItem item = (BannerItem)items.get(selectedIndex);
					activity.startService(StringUtils.createDownloadIntent(activity, item.id, item.title, "", item.url));
				}
				else if ("vas.rg".equals(text) || "vas.urg".equals(text)) {
					activity.setSupportProgressBarIndeterminateVisibility(false);
					if (value.containsKey("ec")) {
						final String msg2 = value.getString("em");
						DialogUtils.showToast(activity.getApplicationContext(), StringUtils.isEmpty(msg2) ? VodListFragment2.this.getString(R.string.err_send_request) : msg2);
						return;
					}
					DialogUtils.showToast(activity.getApplicationContext(), VodListFragment2.this.getString(R.string.vas_result));
					// After unregistering, the service screen is opened with the ids remembered in
					// select.
					if ("vas.urg".equals(text))
						activity.startActivity(StringUtils.createServiceIntent(activity.getApplicationContext(), serviceId, packageId));
				}
				else if ("vas.st".equals(text)) {
					activity.setSupportProgressBarIndeterminateVisibility(false);
					if (value.containsKey("ec")) {
						final String msg2 = value.getString("em");
						DialogUtils.showToast(activity.getApplicationContext(), StringUtils.isEmpty(msg2) ? VodListFragment2.this.getString(R.string.err_send_request) : msg2);
						return;
					}
					
					// Status 0 or 2 offers registration and any other value offers unregistration.
					// The message format is the unregistered text for 0, the registered text with
					// the "ex" value (or "N/A" when absent) for 1, and the no-privilege text
					// otherwise.
					final int status = value.getInt("stt");
					final String nextCmd = (status == 0 || status == 2) ? "vas.rg" : "vas.urg";
					
					final String exDate = value.containsKey("ex") ? value.getString("ex") : "N/A";
					final String caption = (status == 0 || status == 2) ? activity.getString(R.string.vas_register) : activity.getString(R.string.vas_unregister);
					final String format = status == 0 ? activity.getString(R.string.vas_unreg_format) : (status == 1 ? String.format(activity.getString(R.string.vas_reg_format), exDate) : activity.getString(R.string.vas_nopri_format));
					
					if ("vas.sv".equals(cmd)) {
						
						final PopularItem item = (PopularItem)adapter.getItem(selectedIndex);
						// The service's description, a newline, then the format filled with its
						// fee.
						final String message = new StringBuilder(String.valueOf(item.description)).append("\n").append(String.format(format, item.fee)).toString();
						
						DialogUtils.showConfirmDialog(activity, item.title, message, caption, new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which)
							{
								// The confirm button sends the follow-up command; its reply comes
								// back through the "vas.rg"/"vas.urg" branch above.
								sendRequest(nextCmd, ObjectValue.builder(2).put("svi", item.serviceId).put("pki", item.packageId).build());
							}
						});
					}
					else if ("vas.pk".equals(cmd)) {
						
						final PackageItem item = (PackageItem)adapter.getItem(selectedIndex);
						final String message = String.format(format, item.description);
						
						DialogUtils.showConfirmDialog(activity, item.packageId, message, caption, new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which)
							{
								// In the package list the service id is this fragment's key, as in
								// select.
								sendRequest(nextCmd, ObjectValue.builder(2).put("svi", key).put("pki", item.packageId).build());
							}
						});
					}
				}
				else if (value.containsKey("ec")) {
					// An error on the first page shows the empty view with retry; on later pages
					// only the footer is reset.
					if (pageIndex == -1)
						showState(LoadState.Empty);
					else
						showState(LoadState.MoreLoaded);
				}
				else {
				
					final ArrayValue array = value.getArray("rs");
					final int count = array.size();
					
					// An empty first page shows the empty view; an empty later page still goes
					// through the paging logic below.
					if (count == 0 && pageIndex == -1) {
						showState(LoadState.Empty);
						return;
					}
					
					// Service and package lists replace the whole list and return before the
					// paging code, so pageIndex stays -1 for them. Null records are added as null
					// rows.
					if ("vas.sv".equals(text)) {
						
						items.clear();
						for (int i = 0; i < count; i++) {
							
							ObjectValue rec = array.getObject(i);
							PopularItem si = rec == null ? null : new PopularItem(rec.getString("svi"), rec.getString("sn"),
									rec.getString("sf"), rec.getString("pki"), rec.getString("ico"), rec.getString("url"), rec.getString("des"));
							items.add(si);
						}
						
						adapter.notifyDataSetChanged();
						showState(LoadState.Loaded);
						return;
					}
					else if ("vas.pk".equals(text)) {
						
						items.clear();
						for (int i = 0; i < count; i++) {
							
							ObjectValue rec = array.getObject(i);
							PackageItem pi = rec == null ? null : new PackageItem(rec.getString("pki"), rec.getString("des"));
							items.add(pi);
						}
						
						adapter.notifyDataSetChanged();
						showState(LoadState.Loaded);
						return;
					}
					
					// tp is the total page count. With tp 3, the third reply raises pageIndex to
					// 2, and 3 == 2 + 1 sets endOfPage.
					final int pages = value.getInt("tp");
					pageIndex++;
					if (pages == pageIndex + 1)
						endOfPage = true;
					
					final String logMessage = "pages=" + pages + " endofpage=" + endOfPage;
					StringUtils.trace();
					// vod.cat
					if ("vod.cat".equals(text)) {
						
						// Page rows are appended, so the list grows by up to 10 rows per reply.
						for (int i = 0; i < count; i++) {
							items.add(ResponseMapper.parseBanner(array.getObject(i)));
						}
						
						adapter.notifyDataSetChanged();
						if (pageIndex == 0)
							showState(LoadState.Loaded);
						else
							showState(LoadState.MoreLoaded);
					}
					// vs.ls
					else if ("vs.ls".equals(text)) {
						
						for (int i = 0; i < count; i++) {
							
							final ObjectValue ov = array.getObject(i);
							BannerItem item = null;
							if (ov != null) {
								item = new BannerItem();
								item.title = ov.getString("tl");
								item.imageUrl = ov.getString("img");
								item.url = ov.getString("url");
								item.date = ov.getString("dt");
								// When a row has no date, its URL is shown in that field instead.
								if (StringUtils.isEmpty(item.date))
									item.date = item.url;
							}
							items.add(item);
						}
						
						adapter.notifyDataSetChanged();
						if (pageIndex == 0)
							showState(LoadState.Loaded);
						else
							showState(LoadState.MoreLoaded);
					}
					// ns.ls, vn.ls
					else if ("ns.ls".equals(text) || "vn.ls".equals(text)) {
						
						// "vn.ls" rows are parsed with the simple flag set; "ns.ls" rows without
						// it.
						final boolean simple = "vn.ls".equals(text);
						for (int i = 0; i < count; i++) {
							
							final ObjectValue ov = array.getObject(i);
							items.add(ResponseMapper.parseSimpleItem(ov, simple));
						}
						
						adapter.notifyDataSetChanged();
						if (pageIndex == 0)
							showState(LoadState.Loaded);
						else
							showState(LoadState.MoreLoaded);
					}					
				}
			}
		}
	};
	
	/**
	 * Used for status and register commands: unlike requestPage it changes no view state, and it
	 * ignores the call while another request is in flight.
	 */
	public final void sendRequest(final String cmd, final ObjectValue body)
	{
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, getString(R.string.err_title), getString(R.string.err_connect),
						getString(R.string.btn_ok));
			}
		} else if (!loading) {
			final String logMessage = "doRequest: cmd=" + cmd;
			StringUtils.trace();
			final TaggedMessage request = RequestFactory.create(cmd, body);
			if (request != null) {
				loading = true;
				activity.setSupportProgressBarIndeterminateVisibility(true);
				AppConstants.defaultStore.send(request);
			}
		}
	}
	
	private View.OnClickListener retryListener = new View.OnClickListener() {
		public final void onClick(View v)
		{
			// Resets paging so the retry requests the first page again as if nothing had been
			// loaded.
			loading = false;
			endOfPage = false;
			pageIndex = -1;
			requestPage(cmd);
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public final void onItemClick(AdapterView adapter, View view, int position, long id)
		{
			// The footer row sits after the last item, so its position equals items.size();
			// tapping it loads the next page.
			if (position == items.size()) {
				requestPage(cmd);
				return;
			}
			select(position);
		}
	};
	
	/**
	 * For "vas.sv", a service without a package id opens a package-list screen for that service; a
	 * service with one has its status requested. For "vas.pk", the status request uses key as the
	 * service id. Other lists go to itemHandler, and "ns.ls"/"vn.ls" also save the list and
	 * position to the store.
	 */
	protected void select(int position)
	{
		selectedIndex = position;
		if ("vas.sv".equals(cmd)) {
			final PopularItem item = (PopularItem)items.get(selectedIndex);
			if (StringUtils.isEmpty(item.packageId))
				activity.startActivity(StringUtils.createIntent(activity.getApplicationContext(), "vas.pk", item.serviceId, item.title));
			else {
				serviceId = item.serviceId;
				packageId = item.packageId;
				final String logMessage = "VasServiceStatus: serviceID=" + item.serviceId + " packageID=" + item.packageId;
				StringUtils.trace();
				sendRequest("vas.st", ObjectValue.builder(2).put("svi", item.serviceId)
						.put("pki", item.packageId).build());
			}
		}
		else if ("vas.pk".equals(cmd)) {
			final PackageItem item = (PackageItem)items.get(selectedIndex);
			serviceId = key;
			packageId = item.packageId;
			sendRequest("vas.st", ObjectValue.builder(2).put("svi", key)
					.put("pki", item.packageId).build());
		}
		else if (itemHandler != null) {
			if (cmd.equals("ns.ls") || cmd.equals("vn.ls")) {
				// For "ns.ls" with key "129", the handler receives key instead of cmd.
				if (cmd.equals("ns.ls") && !StringUtils.isEmpty(key) && key.equals("129"))
					itemHandler.onItemAction(activity, (ListEntry)items.get(position), key);
				else
					itemHandler.onItemAction(activity, (ListEntry)items.get(position), cmd);
				// save items
				StringUtils.getStore(getActivity().getApplicationContext()).setFirstList(items);
				StringUtils.getStore(getActivity().getApplicationContext()).setFirstIndex(position);
			}
			else if (cmd.equals("vs.ls"))
				itemHandler.onItemAction(activity, (ListEntry)items.get(position), cmd);
			else
				itemHandler.onFragmentItemAction(this, (ListEntry)items.get(position), "vod.cat");
		}
	}
	
	/**
	 * While disconnected it shows the connection dialog at most once, and shows the empty view
	 * only if no page has loaded yet. Otherwise it asks for page pageIndex + 1 with page size 10;
	 * "vod.cat" parses key as an int, so a non-numeric key throws NumberFormatException. An
	 * unknown cmd yields no request and returns with loading unchanged.
	 */
	private void requestPage(final String cmd)
	{
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, getString(R.string.err_title), getString(R.string.err_connect),
						getString(R.string.btn_ok));
			}
			if (pageIndex == -1)
				showState(LoadState.Empty);
		} else if (!loading && !endOfPage) {
			TaggedMessage request = null;
			if ("vod.cat".equals(cmd))
				request = RequestFactory.create(cmd, ObjectValue.builder(3).put("cid", Integer.parseInt(key)).put("ps", 10).put("pi", pageIndex + 1).build());
			else if ("vs.ls".equals(cmd)) {
				
				request = RequestFactory.create(cmd, ObjectValue.builder(2).put("ps", 10).put("pi", pageIndex + 1).build());
			}
			else if ("vas.pk".equals(cmd)) {
				
				request = RequestFactory.create(cmd, ObjectValue.builder(3).put("svi", key).put("ps", 10).put("pi", pageIndex + 1).build());
			}
			else if ("vas.sv".equals(cmd))
				request = RequestFactory.create(cmd, null);
			else if ("ns.ls".equals(cmd))
				request = RequestFactory.create(cmd, ObjectValue.builder(3).put("cid", key).put("ps", 10).put("pi", pageIndex + 1).build());
			else if ("vn.ls".equals(cmd))
				request = RequestFactory.create(cmd, ObjectValue.builder(2).put("ps", 10).put("pi", pageIndex + 1).build());
			if (request == null)
				return;
			loading = true;
			
			// The first page shows the full-screen spinner; later pages show only the footer's
			// spinner.
			if (pageIndex == -1)
				showState(LoadState.Init);
			else
				showState(LoadState.MoreLoading);
			AppConstants.defaultStore.send(request);
		}
	}
	
	@Override
	public void onMessage(final Message2 msg)
	{
		super.onMessage(msg);
		if (!active)
			return;
		
		// Every reply is forwarded; the handler decides what each reply text means.
		final Message m = new Message();
		m.what = 0;
		m.obj = msg;
		
		handler.sendMessage(m);
	}
	
	/**
	 * Removes the same key that onResume registered: both "vas" lists share "vas", and "vod.cat"
	 * uses "vod".
	 */
	private void unsubscribe()
	{
		if ("vas.sv".equals(cmd) || "vas.pk".equals(cmd))
			AppConstants.defaultStore.removeMessageHandler("vas");
		else if ("vod.cat".equals(cmd))
			AppConstants.defaultStore.removeMessageHandler("vod");
		else
			AppConstants.defaultStore.removeMessageHandler(cmd);
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.listview, container, false);

		listView = (ListView) rootView.findViewById(android.R.id.list);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		
		// A new list is made on each view creation; onActivityCreated hands it to the adapter.
		items = new ArrayList();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		initFields();
		this.activity = this.hostActivity;
		arguments = this.hostArguments;
		if (arguments != null) {
			this.cmd = arguments.getString("cmd");
			key = arguments.getString("key");
			if (StringUtils.isEmpty(key))
				key = arguments.getString("id");
			
			final String logMessage = "cmd0=" + cmd + " id0=" + key;
			StringUtils.trace();
			// Only these four commands get an item handler; service and package rows are handled
			// in select instead.
			if ("ns.ls".equals(cmd))
				itemHandler = new NewsItemHandler();
			else if ("vn.ls".equals(cmd))
				itemHandler = new VnItemHandler();
			else if ("vs.ls".equals(cmd))
				itemHandler = new VsItemHandler();
			else if ("vod.cat".equals(cmd))
				itemHandler = new VodItemHandler();
		}
		if (this.activity == null)
			return;
		
		listView.setVerticalFadingEdgeEnabled(false);
		// Service, package and "vn.ls" lists have no load-more footer, so footerView, footerText
		// and footerProgress stay null for them.
		if (!cmd.equals("vas.sv") && !cmd.equals("vas.pk") && !cmd.equals("vn.ls")) {
			footerView = activity.getLayoutInflater().inflate(R.layout.load_more_footer,
					null, false);
			footerText = (TextView)footerView.findViewById(R.id.text);
			footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progress);
			listView.addFooterView(footerView);
		}
		
		adapter = new ContentListAdapter(this.activity, items, cmd, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Any earlier registration is removed before the new one is added.
		unsubscribe();
		if ("vas.sv".equals(cmd) || "vas.pk".equals(cmd))
			AppConstants.defaultStore.addMessageHandler("vas", this);
		else if ("vod.cat".equals(cmd))
			AppConstants.defaultStore.addMessageHandler("vod", this);
		else {
			AppConstants.defaultStore.addMessageHandler(cmd, this);
		}
		
		if (needsLoad) {
			// Clears loading so a request left unanswered before a pause does not block the
			// reload.
			loading = false;
			requestPage(cmd);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		unsubscribe();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// adapter is null when setup stopped before it was created.
		if (adapter != null)
			adapter.release();
	}
	
	/**
	 * Init covers the whole screen with the spinner, MoreLoading and MoreLoaded touch only the
	 * footer, and Loaded shows the list. Each of these three removes the footer once endOfPage is
	 * set; Empty makes the empty view a retry button.
	 */
	private void showState(final LoadState state)
	{
		if (LoadState.Init.equals(state)) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			emptyView.setOnClickListener(null);
			progressBar.setVisibility(View.VISIBLE);
		}
		else if (LoadState.MoreLoading.equals(state)) {
			footerText.setText(getString(R.string.news_loading));
			footerProgress.setVisibility(View.VISIBLE);
			if (endOfPage && footerView != null && listView != null)
				listView.removeFooterView(footerView);
		}
		else if (LoadState.MoreLoaded.equals(state)) {
			footerText.setText(getString(R.string.news_load_more));
			footerProgress.setVisibility(View.GONE);
			if (endOfPage && footerView != null && listView != null)
				listView.removeFooterView(footerView);
		}
		else if (LoadState.Loaded.equals(state)) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			if (footerText != null)
				footerText.setText(getString(R.string.news_load_more));
			if (footerProgress != null)
				footerProgress.setVisibility(View.GONE);
			
			if (endOfPage && footerView != null && listView != null)
				listView.removeFooterView(footerView);
		}
		else if (LoadState.Empty.equals(state)) {
			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(retryListener);
		}
	}
	
}
