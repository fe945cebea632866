/*
 * Receives dialog button, item and checkbox clicks and cancellations, keyed by the fragment tag.
 */
package unnamed;

import android.os.Bundle;

public interface DialogCallback {
    void onDialogClicked(String tag, Bundle arguments, int which, boolean isChecked);
    void onDialogCancelled(String tag, Bundle arguments);
}
