/*
 * Writes the seek bar's progress to the "tt" preference, starts SettingGprsCapacitySongService and
 * shows a confirmation toast, in that order.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.SettingGprsCapacitySongService;

/**
 * Saves the selected capacity and starts the capacity service.
 * 
 */
final class SaveCapacityListener implements android.view.View.OnClickListener {

    final CapacityFragment owner;

    SaveCapacityListener(CapacityFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Save the value to local storage.
        PrefStore.putInt(owner.activity,
                "tt", owner.seekBar.getProgress());

        // Uses the owner's activity as the context, so onActivityCreated must have set it before
        // the button is pressed.
        owner.activity.startService(new Intent(owner.activity,
                SettingGprsCapacitySongService.class));

        final String message = owner
                .getString(R.string.capacity_save_message);

        DialogUtils.showToast(owner.activity, message);
    }
}
