/*
 * Handles the top-up submit button. It hides the keyboard and stores the typed card code on the
 * activity. Then it either rejects the code with a toast or sends it with the acc.tu command.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.TopupActivity;
import vn.ralrivo.vinabox.R;

public final class TopupSubmitListener implements View.OnClickListener
{
    // --- FIELDS ---
    final TopupActivity activity;


    // --- METHODS ---
    public TopupSubmitListener(TopupActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        TopupActivity.hideKeyboard(this.activity);
        // The code is saved on the activity before it is checked, so even a rejected entry
        // replaces the earlier value.
        TopupActivity.setCode(this.activity, TopupActivity.getCodeEdit(this.activity).getText().toString());


        // A code must have at least 12 characters. An 11-character entry gets the invalid-code
        // toast, while a 12-character one is sent. Only the length is checked, not the characters.
        if (StringUtils.isEmpty(TopupActivity.getCode(this.activity)) || TopupActivity.getCode(this.activity).length() < 12)
        {
            String message = this.activity.getString(R.string.msg_invalid_card_code);


            DialogUtils.showToast(this.activity.getApplicationContext(), message);
        } else
        {
            TopupActivity.sendTopup(this.activity, "acc.tu");
        }
    }
}
