/*
 * Maps the poll's radio choices to a type id on the activity and shows or hides the free-text
 * input field. Options 1 to 3 set type ids 1 to 3, hide the field and close the keyboard. Option 4
 * sets type id 4 and shows the field.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import vn.ralrivo.vinabox.VasPollActivity;
import vn.ralrivo.vinabox.R;

public final class VasPollCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
    // --- FIELDS ---
    final VasPollActivity activity;


    // --- METHODS ---
    public VasPollCheckedChangeListener(VasPollActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            // INVISIBLE hides the field but keeps its space in the layout, so the rest of the form
            // does not move.
            case R.id.poll_option_1:
                VasPollActivity.setTypeId(this.activity, 1);
                VasPollActivity.getInputField(this.activity).setVisibility(View.INVISIBLE);
                VasPollActivity.hideKeyboard(this.activity);
                break;
            case R.id.poll_option_2:
                VasPollActivity.setTypeId(this.activity, 2);
                VasPollActivity.getInputField(this.activity).setVisibility(View.INVISIBLE);
                VasPollActivity.hideKeyboard(this.activity);
                break;
            case R.id.poll_option_3:
                VasPollActivity.setTypeId(this.activity, 3);
                VasPollActivity.getInputField(this.activity).setVisibility(View.INVISIBLE);
                VasPollActivity.hideKeyboard(this.activity);
                break;
            // Option 4 makes the input field visible but leaves the keyboard alone. A checked id
            // that matches none of the four cases changes nothing.
            case R.id.poll_option_4:
                VasPollActivity.setTypeId(this.activity, 4);
                VasPollActivity.getInputField(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
