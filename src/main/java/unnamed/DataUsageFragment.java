/*
 * Shows the current month's data usage as a pie of used versus remaining quota for the plan picked
 * in a spinner, plus a line chart of daily download and upload. onActivityCreated sets the month's
 * date range and builds the nine plans. onResume registers the fragment with
 * AppConstants.defaultStore and sends the first "acc.gprs" page request. onMessage passes matching
 * replies to ResponseHandler, which calls handleResponse to append records, total the usage and
 * redraw both charts, or, for "s2.st", to open a register or cancel dialog whose listener calls
 * requestData. The loading, firstLoad, allLoaded and pageIndex fields are shared by these steps so
 * that only one request is in flight and further loads stop.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import im.dacer.androidcharts.LineView;
import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.util.ArrayList;
import java.util.Calendar;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class DataUsageFragment extends BaseNewsFragment {
	/**
	 * The store command this fragment listens for, read from the "cmd" argument in onCreateView;
	 * onMessage forwards only replies whose text equals it.
	 */
	private String command = "";
	private String fromDate = "";
	private String toDate = "";
	/**
	 * Index of the last page received; -1 means none yet, so requests ask for pageIndex + 1, and
	 * an error or empty reply shows the empty state only while it is still -1.
	 */
	int pageIndex = -1;
	/**
	 * Position of the chosen plan in plans, restored from the "id" preference and updated by
	 * PeriodSpinnerListener; handleResponse also uses it as an index into items.
	 */
	int selectedIndex = 0;
	/**
	 * Set while a request is in flight so that neither requestData nor onResume sends a second
	 * one. Any response clears it, and so does onPause, after which no response arrives.
	 */
	boolean loading = false;
	/**
	 * Set once the reply's total page count equals pageIndex + 1; onResume then sends no request.
	 */
	boolean allLoaded = false;
	/**
	 * Cleared by every reply in handleResponse, after which onResume sends no more requests.
	 */
	boolean firstLoad = true;
	private boolean subscribed = false;

	/**
	 * Sum of the "td" and "tu" reply values, shown in MB by refreshPie.
	 */
	float totalUsage = 0;
	 
	/**
	 * Records parsed from "acc.gprs" replies, appended page by page; the list is created in
	 * onCreateView and is null before that.
	 */
	ArrayList items;

	SherlockFragmentActivity activity;

	private Bundle arguments;
	private View rootView;
	
	private Spinner spinner;
	private PieView pieView;
	private ProgressBar progressBar;

	/**
	 * Nine plans in spinner order, built in onActivityCreated with quotas taken from an int array
	 * resource.
	 */
	ArrayList plans = new ArrayList();
	/**
	 * Plan whose name and quota drive refreshPie; it starts as an empty item until a plan is
	 * restored or picked.
	 */
	SpinnerItem selectedPlan = new SpinnerItem();
	
	private final UiHandler handler = new ResponseHandler(this);

	LineView lineView;
	
	/**
	 * Day of the month taken in onActivityCreated, so 1 to 31; it sets both the number of chart
	 * labels and the number of days summed in refreshLineChart.
	 */
	int dayCount = 1;

	@Override
	public final void onMessage(final Message2 message) {
		super.onMessage(message);
		// Replies are ignored unless the inherited active flag is set.
		if (!active) {
			return;
		}
		String taggedCommand = message.getText();
		if (command.equals(taggedCommand)) {
			// Wraps the reply with what 0, the only code ResponseHandler passes on to
			// handleResponse.
			android.os.Message msg = new android.os.Message();
			msg.what = 0;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends command with params unless the store is offline or a request is pending. When offline,
	 * the no-connection dialog is shown at most once per app through MyApplication.dialogShown. A
	 * null from RequestFactory sends nothing and leaves loading clear.
	 */
	public final void requestData(String command, ObjectValue params) {
		if (!AppConstants.defaultStore.isConnected()) {
			if (!MyApplication.dialogShown) {
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity, getString(R.string.error_no_connection_title),
						getString(R.string.error_no_connection_msg),
						getString(R.string.ok));
			}
		} else if (!loading) {
			TaggedMessage request = RequestFactory.create(command, params);
			if (request != null) {
				loading = true;
				activity.setSupportProgressBarIndeterminateVisibility(true);
				AppConstants.defaultStore.send(request);
			}
		}
	}
	 
	static void handleResponse(DataUsageFragment fragment, String command, ObjectValue response) {
		// Every reply, error or not, ends the pending request and the first load.
		fragment.loading = false;
		fragment.firstLoad = false;
		// Register and unregister replies only report back: if "ec" is present the toast shows
		// "em", or a system error string when that is empty; otherwise a success toast.
		if ("s2.rg".equals(command) || "s2.urg".equals(command)) {
			fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
			if (response.containsKey("ec")) {
				String errorMessage = response.getString("em");
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = fragment.getString(R.string.error_system);
				}
				DialogUtils.showToast(fragment.activity.getApplicationContext(), errorMessage);
			}
			else {
				DialogUtils.showToast(fragment.activity.getApplicationContext(), 
						fragment.getString(R.string.register_base_package_success));
			}
		}
		else if ("s2.st".equals(command)) {
			fragment.activity.setSupportProgressBarIndeterminateVisibility(false);
			if (response.containsKey("ec")) {
				String errorMessage = response.getString("em");
				if (StringUtils.isEmpty(errorMessage)) {
					errorMessage = fragment.getString(R.string.error_system);
				}
				DialogUtils.showToast(fragment.activity.getApplicationContext(), errorMessage);
			}
			else {
				// A "stt" of 0 offers registration ("s2.rg") with the item's description; any
				// other value offers cancellation ("s2.urg"). The chosen command and item go to
				// DialogClickListener, which calls requestData.
				int status = response.getInt("stt");
				
				PopularItem nextPackage = (PopularItem) fragment.items.get(fragment.selectedIndex);
				String servceId = status == 0 ? "s2.rg" : "s2.urg";
				String okLabel = status == 0 ? fragment.activity.getString(R.string.register_base_package_register)
						: fragment.activity.getString(R.string.register_vpdk_thuhong_cancel_package);
				String msg = status == 0 ? nextPackage.description :
						String.format(fragment.activity.getString(R.string.register_vpdk_thuhong_cancel_package_confirm), "N/A");
						
				DialogUtils.showConfirmDialog(fragment.activity, nextPackage.title, msg, okLabel,
						new DialogClickListener(fragment, servceId, nextPackage));
			}
		}
		else if (response.containsKey("ec")) {
			if (fragment.pageIndex == -1) {
				fragment.updateState(LoadState.Empty);
			}
		} else {
			ArrayValue array = response.getArray("rs");
			if (array == null || array.size() == 0) {
				if (fragment.pageIndex == -1) {
					fragment.updateState(LoadState.Empty);
				}
			} else {
				final int size = array.size();

				if ("acc.gprs".equals(command)) {
					// Example: with "tp" 2, the first reply moves pageIndex from -1 to 0 and 2 is
					// not 1, so loading may continue; the second moves it to 1 and sets allLoaded.
					int totalPages = response.getInt("tp");
					fragment.pageIndex++;
					if (totalPages == fragment.pageIndex + 1) {
						fragment.allLoaded = true;
					}
					
					// The totals are strings passed through StringUtils.normalize before parsing,
					// and text that parseFloat cannot read throws NumberFormatException. Each
					// reply replaces totalUsage rather than adding to it.
					float totalDown = Float.parseFloat(StringUtils.normalize(response.getString("td")));
					float totalUp = Float.parseFloat(StringUtils.normalize(response.getString("tu")));
					fragment.totalUsage = totalDown + totalUp;
					for (int i = 0; i < size; i++) {
						ObjectValue objData = array.getObject(i);
						fragment.items.add(ResponseMapper.parseBalance(objData));
					}
					
					fragment.refreshPie();
					
					// one label per day of the current month so far
					ArrayList bottomTextList = new ArrayList();
					// For dayCount 3 the labels are "1", "2" and "3", one per value that
					// refreshLineChart produces.
					for (int i = 0; i < fragment.dayCount ; i++ ) {
					    bottomTextList.add(String.valueOf(i + 1));
					}

					fragment.lineView.setBottomTextList(bottomTextList);
					// One color for each of the two series that refreshLineChart supplies.
					fragment.lineView.setColorArray(new int[]{Color.parseColor("#ff0000"), Color.parseColor("#00a1e4")});
					fragment.lineView.setDrawDotLine(true);
					fragment.lineView.setShowPopup(3);
					
					fragment.refreshLineChart();

					// Hides the progress bar.
					fragment.updateState(LoadState.Loaded);
				}
			}
		}
	}
	

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final  View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// hostArguments is inherited; the "cmd" argument has to be there before onResume registers
		// command with the store.
		this.arguments = hostArguments;
		command = arguments.getString("cmd");

		rootView = inflater.inflate(R.layout.fragment_data_usage, container,
				false);
		
		// The listener is attached here, but the adapter is only set in onActivityCreated.
		spinner = (Spinner) rootView.findViewById(R.id.spinner);
		spinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));
		
		pieView = (PieView) rootView.findViewById(R.id.pie_view);
		lineView = (LineView) rootView.findViewById(R.id.line_view);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		
		items = new ArrayList();
		
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = hostActivity;
		
	    Calendar calendar = Calendar.getInstance(); 
	   
	    // toDate is taken before the calendar is moved, so it is today.
	    toDate = StringUtils.formatDate(calendar.getTime());
	    TextView toDateLabel = (TextView) rootView.findViewById(R.id.tv_to_date);
	    toDateLabel.setText(StringUtils.formatDisplayDate(calendar.getTime()));
	    
	    dayCount = calendar.get(Calendar.DAY_OF_MONTH);
	    
	    // move back to the first day of the month
	    int add = 0 - (dayCount - 1);
	    // Example: on the 15th, dayCount is 15, add is -14 and the calendar lands on the 1st,
	    // which becomes fromDate.
	    calendar.add(Calendar.DATE, add);
	    fromDate = StringUtils.formatDate(calendar.getTime());
	    
	    TextView fromDateLabel = (TextView) rootView.findViewById(R.id.tv_from_date);
	    fromDateLabel.setText(StringUtils.formatDisplayDate(calendar.getTime()));

	    String params = "From=" + fromDate + " To=" + toDate;
	    StringUtils.trace();
	    
		if (plans != null) {
			plans.clear();
		}
		
		// The array needs at least nine entries, one for each plan below, in the same order.
		int[] prices = this.getResources().getIntArray(R.array.vaspack_vujinh_items_price);

	    // The first plan has its own cycle string; the other eight share vaspack_vujinh_day.
	    SpinnerItem item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh09);
		item.cycle = getString(R.string.vaspack_vujinh09_day);
		item.description = getString(R.string.vaspack_vujinh09_d);
		item.detail = getString(R.string.vaspack_vujinh09_mu);
		item.quota = prices[0];
		plans.add(item);
		
		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh10);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh10_d);
		item.detail = getString(R.string.vaspack_vujinh10_mu);
		item.quota = prices[1];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh11);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh11_d);
		item.detail = getString(R.string.vaspack_vujinh11_mu);
		item.quota = prices[2];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh12);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh12_d);
		item.detail = getString(R.string.vaspack_vujinh12_mu);
		item.quota = prices[3];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh13);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh13_d);
		item.detail = getString(R.string.vaspack_vujinh13_mu);
		item.quota = prices[4];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh14);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh14_d);
		item.detail = getString(R.string.vaspack_vujinh14_mu);
		item.quota = prices[5];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh15);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh15_d);
		item.detail = getString(R.string.vaspack_vujinh15_mu);
		item.quota = prices[6];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh16);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh16_d);
		item.detail = getString(R.string.vaspack_vujinh16_mu);
		item.quota = prices[7];
		plans.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh17);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh17_d);
		item.detail = getString(R.string.vaspack_vujinh17_mu);
		item.quota = prices[8];
		plans.add(item);
		
		// The stored index must be a valid plans position, 0 to 8. Without an activity the spinner
		// gets no adapter and selectedPlan stays empty.
		if (activity != null) {
			selectedIndex = PrefStore.getInt(activity, "id", 0);
			selectedPlan = (SpinnerItem) plans.get(selectedIndex);
			TextSpinnerAdapter adapter = new TextSpinnerAdapter(activity, plans);
			spinner.setAdapter(adapter);
			
			spinner.setSelection(selectedIndex);
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Registered on every resume and removed in onPause, so replies arrive only between the
		// two.
		AppConstants.defaultStore.addMessageHandler(command, this);
		
		// Only the first load is requested from here; once any reply has cleared firstLoad,
		// onResume sends nothing.
		if (firstLoad) {
			String cur_command = command;
			if (!AppConstants.defaultStore.isConnected()) {
				if (!MyApplication.dialogShown) {
					MyApplication.dialogShown = true;
					DialogUtils.showDialog(activity, getString(R.string.error_no_connection_title),
							getString(R.string.error_no_connection_msg),
							getString(R.string.ok));
				}
				if (pageIndex == -1) {
					updateState(LoadState.Empty);
				}
			} else if (!loading && !allLoaded) {
				TaggedMessage request = null;
				// Only "acc.gprs" builds a request: page size 500, page number pageIndex + 1 and
				// the month's date range. Any other command leaves request null and sends nothing.
				if ("acc.gprs".equals(cur_command)) {
					request = RequestFactory.create(
							cur_command,
							ObjectValue.builder(4).put("ps", 500)
									.put("pi", pageIndex + 1)
									.put("fd", fromDate)
									.put("td", toDate)
									.build());					
				}
				if (request != null) {
					loading = true;
					// The progress bar is shown only for the first page.
					if (pageIndex == -1) {
						updateState(LoadState.Init);
					} else {
						updateState(LoadState.MoreLoading);
					}
					AppConstants.defaultStore.send(request);
				}
			}
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler(command);
		if (subscribed) {
			AppConstants.defaultStore.removeMessageHandler("s2");
		}
		// A reply arriving while paused is dropped; firstLoad is still set, so onResume asks again.
		loading = false;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
	
	/**
	 * Maps load states to the progress bar: Init shows it, while Loaded and Empty hide it.
	 */
	private void updateState(LoadState state) {
		if (LoadState.Init.equals(state)) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (LoadState.MoreLoading.equals(state) || LoadState.MoreLoaded.equals(state)) {
			// the progress bar is left as it is while more pages load
		} else if (LoadState.Loaded.equals(state)) {
			progressBar.setVisibility(View.INVISIBLE);
		} else if (LoadState.Empty.equals(state)) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	

	/**
	 * Fills the used and remaining labels and the two pie slices from totalUsage and selectedPlan.
	 */
	final void refreshPie() {
		// The int cast drops the fraction, so 123.9 shows as 123MB.
		String usedString = getString(R.string.cloud_game_dung)+ " " + (int)totalUsage  + "MB";
		String remainString = getString(R.string.cloud_game_con)+ " " + getString(R.string.cloud_game_unlimit);

		int packagePercent = 0;
		int usedPercent = 100;
		// these plans have no data limit
		if (selectedPlan.name.equals(getString(R.string.vaspack_vujinh09))
				|| selectedPlan.name.equals(getString(R.string.vaspack_vujinh14))
				|| selectedPlan.name.equals(getString(R.string.vaspack_vujinh15))
				|| selectedPlan.name.equals(getString(R.string.vaspack_vujinh16))
				|| selectedPlan.name.equals(getString(R.string.vaspack_vujinh17))) {
			packagePercent = 100;
			usedPercent = 0;
		} else {
			// Example: a quota of 1000 and usage of 250.5 give remain 750, usedPercent (int)25.05
			// = 25 and packagePercent 75. A zero quota with non-negative usage gives a remain of
			// zero or less, so the division is not reached.
			int remain = selectedPlan.quota - (int)totalUsage;

			if (remain > 0) {
				usedPercent = (int)(totalUsage / selectedPlan.quota * 100.0F);
				remainString = getString(R.string.cloud_game_con)+ " " + remain  + "MB";
				packagePercent = 100 - usedPercent;
			}
			else {
				remainString = getString(R.string.cloud_game_con)+ " " + "0MB";
				packagePercent = 0;
				usedPercent = 100;
			}

		}
		
		TextView usedText = (TextView)rootView.findViewById(R.id.used_text);
		usedText.setText(usedString);
		
		TextView remainText = (TextView)rootView.findViewById(R.id.remain_text);
		remainText.setText(remainString);
		
		// Slice 0 is used and slice 1 is remaining, the indexes that PieClickListener maps to
		// used_text and remain_text.
		ArrayList pieDate=new ArrayList();
		pieDate.add(new PieHelper(usedPercent, Color.parseColor("#7965F1")));
		pieDate.add(new PieHelper(packagePercent, Color.parseColor("#6BCA55")));

		pieView.setDate(pieDate);
		// A new listener is set on each refresh, and any selected slice is cleared.
		pieView.setOnPieClickListener(new PieClickListener(this));
		pieView.removeSelectedPie();
	}
	
	/**
	 * Builds one download value and one upload value per day of the month so far and hands both
	 * lists to lineView.
	 */
	final void refreshLineChart() {
		ArrayList downArray = new ArrayList();
		ArrayList upArray = new ArrayList();

		// sums the usage of each day, from the first of the month to today
		for (int i = dayCount - 1; i >= 0; i--) {
			float downDay = 0;
			float upDay = 0;
			// Each day scans every item and builds a Calendar per item, so the cost is dayCount
			// times items.size().
			for (int j = 0; j < items.size(); j++) {
				AccountItem item = (AccountItem)items.get(j);

				Calendar calendar = Calendar.getInstance();
				// Example: on the 3rd, i runs 2, 1, 0 for the 1st, 2nd and 3rd, matching labels
				// "1" to "3". An item counts for a day when its date string contains the formatted
				// day; null items are skipped.
				calendar.add(Calendar.DATE, (0 - i));
				String day = StringUtils.formatDay(calendar.getTime());
				if ((item != null) && (item.date.contains(day))){
					downDay += Float.parseFloat(StringUtils.normalize(item.download));
					upDay += Float.parseFloat(StringUtils.normalize(item.upload));
				}
			}

			downArray.add(downDay);
			upArray.add(upDay);
		}

		ArrayList dataLists = new ArrayList();

		dataLists.add(downArray);
		dataLists.add(upArray);

		lineView.setFloatDataList(dataLists);

	}
}
