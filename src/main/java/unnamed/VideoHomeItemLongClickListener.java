/*
 * On a long press in a category row of the video home screen, it makes the pressed item the
 * current video and opens a dialog showing its description. The dialog has a buy button, which
 * leads through VideoHomeBuyDialogListener to a price confirmation, and a favorite button, handled
 * by VideoHomeFavoriteListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.VideoHomeActivity;
import vn.ralrivo.vinabox.R;

public final class VideoHomeItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    // --- FIELDS ---
    final VideoHomeActivity activity;


    // --- METHODS ---
    public VideoHomeItemLongClickListener(VideoHomeActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        if (!VideoHomeActivity.isLoading(this.activity))
        {
            if (VideoHomeActivity.getCommand(this.activity).equals("vod.cats"))
            {
                int categoryIndex = view.getId();
                ArrayList<BannerItem> items = (ArrayList) this.activity.loadedItems.get(categoryIndex);


                if (items != null)
                {
                    // The current video is shared state on the activity. Both dialog listeners
                    // read it later through getCurrentVod instead of being given the item.
                    VideoHomeActivity.setCurrentVod(this.activity, items.get(position));

                    if (VideoHomeActivity.getCurrentVod(this.activity) != null)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setMessage(VideoHomeActivity.getCurrentVod(this.activity).description);
                        builder.setPositiveButton(this.activity.getString(R.string.action_buy_video), new VideoHomeBuyDialogListener(this));
                        // The favorite action uses the negative button slot, so the dialog has no
                        // plain cancel button.
                        builder.setNegativeButton(this.activity.getString(R.string.favorite_label), new VideoHomeFavoriteListener(this));

                        builder.show();
                    }
                }

            }
        }

        // Returning true consumes the long press, so no ordinary item click follows it, even when
        // nothing was shown.
        return true;
    }
}
