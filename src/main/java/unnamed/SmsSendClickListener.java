/*
 * Opens the device's messaging screen with the recipient taken from register_base_smsinbox and a
 * body formatted from register_base_package_sms_content with the selected plan's name; the user
 * still sends it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

final class SmsSendClickListener implements View.OnClickListener {
	final SmsFragment owner;

	SmsSendClickListener(SmsFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		// selectedItem starts non-null, so this only skips when a null has been stored in it.
		if (owner.selectedItem != null) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setType("vnd.android-dir/mms-sms");
			
			sendIntent.putExtra("address", owner.getString(R.string.register_base_smsinbox));
			String smsContent = String.format(owner.getString(R.string.register_base_package_sms_content), 
					owner.selectedItem.name);
			sendIntent.putExtra("sms_body", smsContent); 
			owner.startActivity(sendIntent);
		}
	}
}
