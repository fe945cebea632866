package unnamed;

import android.content.DialogInterface;

/* Xu ly khi an vao cac menu (khong phai checkBox), vd: Yes/No
 */
final class ButtonClickListener implements DialogInterface.OnClickListener {
    final DialogFragmentHelper owner;

    ButtonClickListener(DialogFragmentHelper dialogFragmentHelper) {
        owner = dialogFragmentHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Used for buttons and plain items. which is the button constant or item index, and
        // isChecked is always false.
        owner.callback.onDialogClicked(
                owner.getTag(),
                owner.getArguments().getBundle("params"),
                which,
                false
        );
    }
}
