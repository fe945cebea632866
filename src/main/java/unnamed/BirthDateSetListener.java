/*
 * Receives the date picked in the birthday dialog and shows it in the activity's birthday view,
 * formatted by EditUserInformation.formatDate.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import vn.ralrivo.vinabox.EditUserInformation;

final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener{
	final BirthDateClickListener listener;
	BirthDateSetListener(BirthDateClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		final TextView birthdayView = listener.activity.birthdayView;
		// Arguments go in day, month, year order; the month is the picker's zero-based value.
		final String formattedDate = EditUserInformation.formatDate(dayOfMonth, monthOfYear, year);
		birthdayView.setText(formattedDate);
	}
}
