/*
 * Writes 0 to the "tt" preference and confirms with a toast. The seek bar is not moved, so the
 * screen keeps showing its previous value.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.R;

final class ResetCapacityListener implements android.view.View.OnClickListener {

    final CapacityFragment owner;

    ResetCapacityListener(CapacityFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Save the value to local storage.
        PrefStore.putInt(owner.activity,
                "tt", 0);

        final String message = owner
                .getString(R.string.capacity_reset_message);

        DialogUtils.showToast(owner.activity, message);
    }
}
