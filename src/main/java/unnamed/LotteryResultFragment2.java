/*
 * Screen that requests prize statistics with "lot.tk" and shows them as a table. onActivityCreated
 * copies the request parameters from the host activity's intent. onResume registers the fragment
 * for "lot.tk" replies and sends the first request. onMessage passes each reply to
 * LotteryResultHandler, which fills resultContainer and picks the view state. showState switches
 * between progress bar, result list and an empty view that retries when tapped, and onPause
 * removes the "lot.tk" handler again.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class LotteryResultFragment2 extends BaseNewsFragment {
	/**
	 * Only ever cleared, so only the first onResume of an instance sends a request; later requests
	 * come from the retry view.
	 */
	private boolean needsLoad = true;
	/**
	 * Cleared by LotteryResultHandler on every reply and by RetryClickListener9; loadData returns
	 * at once while it is true.
	 */
	boolean loading = false;
	TextView emptyView;
	private View rootView;
	private String title = "";
	LinearLayout resultContainer;
	ScrollView scrollView;
	ProgressBar progressBar;
	SherlockFragmentActivity activity;
	/**
	 * These defaults are replaced in onActivityCreated by intent extras; getIntExtra falls back to 0, so
	 * lotteryType becomes 0 when "ty" is absent.
	 */
	String lotteryId = "1";
	String regionId = "1";
	String fromDate = "";
	String toDate = "";
	String drawCount = "5";
	int showType = 0;
	int lotteryType = 3;
	String lotteryPeriod = "00";

	public LotteryResultFragment2() {
		super();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Registering before the first send lets the reply to that request reach onMessage.
		AppConstants.defaultStore.addMessageHandler("lot.tk",this); 
		if(needsLoad){
			needsLoad = false;
			loadData("lot.tk");
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppConstants.defaultStore.removeMessageHandler("lot.tk");
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * onMessage wraps each reply as what 0 and sends it here, so LotteryResultHandler handles it
	 * through this handler's message queue.
	 */
	private final UiHandler handler = new LotteryResultHandler(this);
	private final View.OnClickListener retryClickListener = new RetryClickListener9(this);

	@Override
	public final void onMessage(Message2 m) {
		super.onMessage(m);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = m;
		handler.sendMessage(msg);
	}
	
	/**
	 * Without a connection, the connect dialog appears only while MyApplication.dialogShown is
	 * false, the flag is then set so the next call stays silent, and nothing is sent.
	 */
	final void loadData(String cmd) {
		if (!AppConstants.defaultStore.isConnected()) {
			if(!MyApplication.dialogShown)
				{
					MyApplication.dialogShown = true;
					DialogUtils.showDialog(activity,getString(R.string.errorLabel),getString(R.string.needConnect),getString(R.string.ok));
				}
			
		} else {
			if (loading) {
				return;
			} else {
				// The body carries the values read in onActivityCreated under the same keys they
				// came from: id, fr, to, nd, is, ty and lp.
				TaggedMessage request = RequestFactory.create(cmd, ObjectValue
						.builder(1).put("id", lotteryId).put("fr", fromDate)
						.put("to", toDate).put("nd", drawCount)
						.put("is", showType).put("ty", lotteryType)
						.put("lp", lotteryPeriod).build());
				showState(LoadState.Loading);
				AppConstants.defaultStore.send(request);
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lottery_result,
				container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		resultContainer = (LinearLayout) rootView
				.findViewById(R.id.result_container);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFields();
		activity = hostActivity;
		// An empty "tl" extra makes the lottery_statistic string the action bar title.
		title = StringUtils.isEmpty(activity.getIntent().getStringExtra(
				"tl")) ? this
				.getString(R.string.lottery_statistic) : activity.getIntent()
				.getStringExtra("tl");
		activity.getSupportActionBar().setTitle(title);
		// getStringExtra gives null for an absent key; of these string extras only "lp" gets a
		// substitute below.
		lotteryId = activity.getIntent().getStringExtra("id");
		fromDate = activity.getIntent().getStringExtra("fr");
		toDate = activity.getIntent().getStringExtra("to");
		drawCount = activity.getIntent().getStringExtra("nd");
		showType = activity.getIntent().getIntExtra("is", 0);
		lotteryType = activity.getIntent().getIntExtra("ty", 0);
		lotteryPeriod = activity.getIntent().getStringExtra(
				"lp");
		// A missing "lp" becomes a single space, not an empty string, before it goes into the
		// request.
		if (lotteryPeriod == null) {
			lotteryPeriod = " ";
		}
	}

	/**
	 * Each of the three states makes exactly one of scroll view, empty view and progress bar
	 * visible; Empty also turns the empty view into a retry button.
	 */
	final void showState(LoadState state) {
		if (LoadState.Loading.equals(state)) {
			scrollView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		if (LoadState.Loaded.equals(state)) {
			scrollView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		if (LoadState.Empty.equals(state)) {

			scrollView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView
					.setOnClickListener(retryClickListener);
			progressBar.setVisibility(View.GONE);
		}
	}

}
