/*
 * Opens a date picker for the birthday field, starting on the current date, with a
 * BirthDateSetListener that writes the picked date back.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import vn.ralrivo.vinabox.EditUserInformation;

public final class BirthDateClickListener implements View.OnClickListener{
	final EditUserInformation activity;
	public BirthDateClickListener(EditUserInformation activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		final Calendar calendar = Calendar.getInstance();
		// Year, month and day of month go in through setSelectedDay, setSelectedMonth and
		// setSelectedYear in that order, and are read back from the same slots as the dialog's
		// year, month and day arguments.
		EditUserInformation.setSelectedDay(activity, calendar.get(Calendar.YEAR));
		EditUserInformation.setSelectedMonth(activity, calendar.get(Calendar.MONTH));
		EditUserInformation.setSelectedYear(activity, calendar.get(Calendar.DAY_OF_MONTH));
		final BirthDateSetListener birthDateSetListener = new BirthDateSetListener(this);
		final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, birthDateSetListener, EditUserInformation.getSelectedDay(activity), EditUserInformation.getSelectedMonth(activity), EditUserInformation.getSelectedYear(activity));
		datePickerDialog.show();
	}
}
