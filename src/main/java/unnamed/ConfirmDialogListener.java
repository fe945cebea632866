package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the same "dt.87" detail as the free path in FootballItemClickListener, reaching the fragment
 * through outer.outer. It does not check loading.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final FootballItemClickListener outer;
    private final Category category;

    ConfirmDialogListener(FootballItemClickListener listItemClickListener, Category category) {
        super();
        outer = listItemClickListener;
        this.category = category;
    }

    @Override
    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        Intent intent = StringUtils.createWebIntent(outer.outer.activity.getApplicationContext(),
                category.name, "", "dt.87", category.code);
        outer.outer.activity.startActivity(intent);
    }
}
