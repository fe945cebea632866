/*
 * Sends the buy request for the currently selected video once the user confirms the price dialog.
 */
package unnamed;

import android.content.DialogInterface;

import vn.ralrivo.vinabox.VideoHomeActivity;

final class VideoHomeBuyConfirmListener implements DialogInterface.OnClickListener
{
    // --- FIELDS ---

    final VideoHomeBuyDialogListener owner;

    // --- METHODS ---
    VideoHomeBuyConfirmListener(VideoHomeBuyDialogListener owner)
    {
        this.owner = owner;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // owner.owner.activity goes from this listener to the buy dialog listener, then to the
        // long-click listener, then to its activity. The request carries one field, id, from the
        // current video.
        owner.owner.activity.requestVod("vod.buy", ObjectValue.builder(1)
                .put("id", VideoHomeActivity.getCurrentVod(owner.owner.activity).id)
                .build());
    }
}
