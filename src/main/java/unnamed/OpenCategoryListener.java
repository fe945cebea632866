/*
 * When a section header is tapped, opens the "rel.cat" list with code "0" and the all-categories
 * title. The intent is started only when createIntent returns one.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

/**
 * Opens the full category list in RELAX.
 * 
 */
final class OpenCategoryListener implements View.OnClickListener {

    final CategoryFragment owner;

    OpenCategoryListener(CategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        final Intent i = StringUtils.createIntent(owner.activity
                .getApplicationContext(), "rel.cat", "0",
                owner.getString(R.string.subCategoryALl));

        if (i != null) {
            owner.startActivity(i);
        }
    }
}
