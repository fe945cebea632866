package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the same "dt.87" detail as the free path in ListItemClickListener, reaching the fragment
 * through outer.outer. It does not check loading.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ListItemClickListener outer;
    private final Category category;

    ConfirmDialogListener(ListItemClickListener listItemClickListener, Category category) {
        super();
        outer = listItemClickListener;
        this.category = category;
    }

    @Override
    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        Intent intent = StringUtils.createIntent(outer.outer.activity.getApplicationContext(),
                category.title, "", "dt.87", category.code);
        outer.outer.activity.startActivity(intent);
    }
}
