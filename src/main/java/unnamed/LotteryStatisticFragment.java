/*
 * Form screen for picking a lottery statistic. Picking a region on lotterySpinner either reuses
 * the items in results or sends "lot.stc" with that region. ResponseHandler2 fills results,
 * filterResults copies that region's ids and titles into ids and names, and refreshSpinner binds
 * names to drawSpinner. The submit button passes the form's selections to DetailClickListener,
 * which opens the detail screen. Reply handling is registered in onResume and removed in onPause,
 * and loading holds back a second request while one is pending.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class LotteryStatisticFragment extends BaseNewsFragment implements RadioGroup.OnCheckedChangeListener {
	private View rootView;
	/**
	 * Makes onResume() start a load only on its first call for this instance, or after onPause
	 * dropped a reply still on its way.
	 */
	private boolean needsLoad = true;
	private Spinner lotterySpinner;
	Spinner drawSpinner;
	Spinner typeSpinner;
	Spinner detailSpinner;
	EditText inputEdit;
	RadioGroup radioGroup;
	Button submitButton;
	ProgressBar progressBar;
	boolean loading = false;
	/**
	 * loadData builds a request only for "lot.stc", so while this is still empty the first
	 * onResume sends nothing.
	 */
	String currentCmd = "";
	/**
	 * Items from the latest "lot.stc" reply; ids and names hold one region's subset in matching
	 * order, index-aligned with drawSpinner.
	 */
	List results = new ArrayList();
	List names = new ArrayList();
	List ids = new ArrayList();
	List typeNames = new ArrayList();
	List detailNames = new ArrayList();
	SherlockFragmentActivity activity;
	private Bundle savedState;
	/**
	 * One-based region id as text, set by LotteryItemSelectedListener, sent as "reId" and used to
	 * tag incoming items.
	 */
	String selectedRegion = "1";
	 String defaultRegion = "1";

	public LotteryStatisticFragment() {
	}

	@Override
	public final void onResume() {
		super.onResume();
		AppConstants.defaultStore.addMessageHandler("lot.stc",this);
		if(needsLoad){
			needsLoad = false;
			loadData(currentCmd);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler("lot.stc");
		// A reply arriving while paused is dropped, so onResume asks again.
		if (loading) {
			loading = false;
			needsLoad = true;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// results and ids are null from here on; DetailClickListener checks ids for null before
		// use.
		results.clear();
		results = null;
		ids.clear();
		ids = null;
	}

	/**
	 * Replies reach ResponseHandler2 as what 0 through this handler's message queue.
	 */
	private final UiHandler handler = new ResponseHandler2(this);

	@Override
	public final void onMessage(Message2 m) {
		super.onMessage(m);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = m;
		handler.sendMessage(msg);

	}

	/**
	 * Without a connection, the dialog uses the application context, appears only while
	 * MyApplication.dialogShown is false, and nothing is sent.
	 */
	final void loadData(String cmd) {
		if (!AppConstants.defaultStore.isConnected()) {
			if(!MyApplication.dialogShown)
			{
				MyApplication.dialogShown = true;
				DialogUtils.showDialog(activity.getApplicationContext(),getString(R.string.errorLabel),getString(R.string.needConnect),getString(R.string.ok));
			}
		} else {
			// ResponseHandler2 clears loading when any reply arrives, and onPause when none can;
			// until then further calls return here.
			if (loading) {
				return;
			} else {
				TaggedMessage request = null;
				// Only "lot.stc" builds a request, carrying the selected region as "reId"; any
				// other command shows no progress and sends nothing.
				if ("lot.stc".equals(cmd)) {
					request = RequestFactory.create(cmd, ObjectValue.builder(
							1).put("reId", selectedRegion).build());
				}
				loading = true;
				if(request != null) {
					showState(LoadState.Loading);
					AppConstants.defaultStore.send(request);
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
		
		 rootView = inflater.inflate(
				R.layout.fragment_lottery_statistic, container, false);
		inputEdit = (EditText) rootView.findViewById(R.id.edtNam);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progress);
		lotterySpinner = (Spinner) rootView.findViewById(R.id.spinnerRegion);
		drawSpinner = (Spinner) rootView.findViewById(R.id.spinnerResult);
		typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerDate);
		detailSpinner = (Spinner) rootView.findViewById(R.id.spinnerView);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		submitButton = (Button) rootView.findViewById(R.id.button);
		return rootView;
	}

	View.OnClickListener onSubmitClick = new DetailClickListener(this);

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFields();
		activity = hostActivity;
		savedState = hostArguments;
		if (activity != null) {
			if (savedState != null) {
				// onActivityCreated runs before onResume, so with host arguments present the first
				// onResume loads "lot.stc".
				currentCmd = "lot.stc";
			}
			radioGroup.setOnCheckedChangeListener(this);
			lotterySpinner.setOnItemSelectedListener(itemSelectedListener);
			typeNames.clear();
			detailNames.clear();
			typeNames = Arrays.asList(getResources().getStringArray(
					R.array.statistic_types));
			detailNames = Arrays.asList(getResources().getStringArray(
					R.array.statistic_details));
			submitButton.setOnClickListener(onSubmitClick);

		}

	}
	/**
	 * Rebuilds ids and names in the same order, so position n of drawSpinner maps to ids.get(n).
	 * Example: items tagged "1", "2", "1" with region "1" give two entries.
	 */
	final void filterResults(String region) {
		ids.clear();
		names.clear();
		for (StatisticItem item : (List<StatisticItem>) results) {
			if (item.regionId.equals(region)) {
				ids.add(item.id);
				names.add(item.title);
			}
		}
	}

	/**
	 * Scans results and returns true at the first item of that region; an empty list gives false.
	 */
	final boolean hasResultFor(String region) {
		for (StatisticItem item : (List<StatisticItem>) results) {
			if (item.regionId.equals(region)) {
				return true;
			}
		}
		return false;
	}

	AdapterView.OnItemSelectedListener itemSelectedListener = new LotteryItemSelectedListener(this);

	/**
	 * The radio choice is read only when submit is pressed, by DetailClickListener.
	 */
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * A new adapter over names is made on each call, after filterResults has changed that list.
	 */
	public final void refreshSpinner() {
		ArrayAdapter adt = new ArrayAdapter(activity.getApplicationContext(),
                R.layout.spinner_layout, names);
		adt.setDropDownViewResource(R.layout.spinner_dropdown);
		drawSpinner.setAdapter(adt);
	}

	/**
	 * Only the progress bar changes here; Loaded and Empty both hide it, and no retry view is
	 * shown.
	 */
	final void showState(LoadState loadState) {
		if (LoadState.Loading.equals(loadState)) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (LoadState.Loaded.equals(loadState)) {
			progressBar.setVisibility(View.GONE);
		}
		if (LoadState.Empty.equals(loadState)) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
