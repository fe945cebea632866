/*
 * Lets the user pick one of nine plans and send a registration SMS for it. onCreateView builds the
 * plans, from the same string resources as DataUsageFragment but without quotas, and wires the
 * spinner and button listeners. onActivityCreated sets the spinner adapter once the host activity
 * is known. SmsSpinnerListener keeps selectedItem and the info text in step with the spinner, and
 * SmsSendClickListener reads selectedItem to build the message.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

public final class SmsFragment extends BaseNewsFragment {
	private SherlockFragmentActivity activity;
	private View rootView;

	private Spinner spinner;
	TextView infoView;
	private Button button;
	/**
	 * Plans in spinner order; SmsSpinnerListener looks them up by position, so the order of the
	 * adds below is the order shown.
	 */
	ArrayList items = new ArrayList();

	/**
	 * Starts as an empty item, so the send button works even before a selection event, using a
	 * null name.
	 */
	SpinnerItem selectedItem = new SpinnerItem();

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_sms_data,
				container, false);

		spinner = (Spinner) rootView.findViewById(R.id.spinner);
		infoView = (TextView) rootView.findViewById(R.id.tv_info);
		button = (Button) rootView.findViewById(R.id.btn_sms);
	    spinner.setOnItemSelectedListener(new SmsSpinnerListener(this));
		button.setOnClickListener(new SmsSendClickListener(this));
		
		// onCreateView can run again for the same fragment, and clearing first keeps the list at
		// nine plans instead of growing by nine each time.
		if (items != null) {
			items.clear();
		}

	    // The first plan has its own cycle string; the other eight share vaspack_vujinh_day.
	    SpinnerItem item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh09);
		item.cycle = getString(R.string.vaspack_vujinh09_day);
		item.description = getString(R.string.vaspack_vujinh09_d);
		item.detail = getString(R.string.vaspack_vujinh09_mu);
		items.add(item);
		
		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh10);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh10_d);
		item.detail = getString(R.string.vaspack_vujinh10_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh11);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh11_d);
		item.detail = getString(R.string.vaspack_vujinh11_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh12);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh12_d);
		item.detail = getString(R.string.vaspack_vujinh12_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh13);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh13_d);
		item.detail = getString(R.string.vaspack_vujinh13_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh14);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh14_d);
		item.detail = getString(R.string.vaspack_vujinh14_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh15);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh15_d);
		item.detail = getString(R.string.vaspack_vujinh15_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh16);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh16_d);
		item.detail = getString(R.string.vaspack_vujinh16_mu);
		items.add(item);

		item = new SpinnerItem();
		item.name = getString(R.string.vaspack_vujinh17);
		item.cycle = getString(R.string.vaspack_vujinh_day);
		item.description = getString(R.string.vaspack_vujinh17_d);
		item.detail = getString(R.string.vaspack_vujinh17_mu);
		items.add(item);
		
		return rootView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.activity = hostActivity;
		// Without an activity the spinner has no adapter, so no selection event updates
		// selectedItem or the info text.
		if (activity != null) {
			TextSpinnerAdapter adapter = new TextSpinnerAdapter(activity, items);
			spinner.setAdapter(adapter);
		}
	}
}
