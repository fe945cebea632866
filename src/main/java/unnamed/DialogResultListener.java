package unnamed;

import android.os.Bundle;

/**
 * Receives what the user entered in an InputDialog: the text under "bd", with the request code
 * the dialog was opened with.
 */
public interface DialogResultListener {
	void onDialogResult(Bundle bundle, int requestCode);
}
