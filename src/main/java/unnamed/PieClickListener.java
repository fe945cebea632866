package unnamed;

import android.widget.TextView;

import im.dacer.androidcharts.PieView;

import vn.ralrivo.vinabox.R;

/**
 * Holds the fragment for pie clicks: a tap on the used slice (0) or on the remaining slice (1)
 * shows that slice's amount.
 */
final class PieClickListener implements PieView.OnPieClickListener {
	final DataUsageFragment owner;

	PieClickListener(DataUsageFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onPieClick(int index) {
		if (owner.getView() == null || owner.activity == null || (index != 0 && index != 1)) {
			return;
		}
		TextView label = (TextView) owner.getView().findViewById(index == 0 ? R.id.used_text : R.id.remain_text);
		DialogUtils.showToast(owner.activity, label.getText().toString());
	}
}
