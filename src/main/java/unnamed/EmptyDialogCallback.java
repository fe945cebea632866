package unnamed;

import android.os.Bundle;

/* Callback rong, khong xu ly su kien nao cua dialog
 */
final class EmptyDialogCallback implements DialogCallback {
    final DialogFragmentHelper owner;

    /**
     * Both callbacks ignore their arguments, so clicks and cancels on a dialog using this go
     * nowhere.
     */
    EmptyDialogCallback(DialogFragmentHelper dialogFragmentHelper) {
        owner = dialogFragmentHelper;
    }

    @Override
    public final void onDialogClicked(String tag, Bundle params, int which,
                                      boolean checked) {
        //noop
    }

    @Override
    public final void onDialogCancelled(String tag, Bundle params) {
        //noop
    }
}
