/*
 * Keeps SmsFragment's info text in step with the spinner: it stores the item at the chosen
 * position as selectedItem and fills the register_base_package_sms template.
 */
package unnamed;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.R;

final class SmsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final SmsFragment owner;

	SmsSpinnerListener(SmsFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		owner.selectedItem = (SpinnerItem) owner.items.get(position);

		if (owner.selectedItem != null) {
			String origin = owner.getString(R.string.register_base_package_sms);
			// The template gets five arguments in this order: name, inbox number, description,
			// detail, cycle. The result is rendered as HTML, so its markup shows as formatting.
			String smsContent = String.format(origin,
					owner.selectedItem.name, owner.getString(R.string.register_base_smsinbox),
					owner.selectedItem.description, owner.selectedItem.detail, owner.selectedItem.cycle);
			owner.infoView.setText(Html.fromHtml(smsContent));
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
	}
}
