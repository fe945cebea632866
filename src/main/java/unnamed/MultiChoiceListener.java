package unnamed;

import android.content.DialogInterface;

/* Xu ly hanh dong an vao checkBox
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final DialogFragmentHelper owner;

    MultiChoiceListener(DialogFragmentHelper dialogFragmentHelper) {
        owner = dialogFragmentHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Forwards the item index and its new checked state. The params come from owner.getArguments() and
        // are null when it has no "params" entry.
        owner.callback.onDialogClicked(
                owner.getTag(), owner.getArguments().getBundle("params"),
                which, isChecked);
    }
}
