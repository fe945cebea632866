/*
 * Click handler that finishes SlidePhotoDetailActivity, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.SlidePhotoDetailActivity;

public final class SlidePhotoCloseClickListener
    implements android.view.View.OnClickListener
{

    final SlidePhotoDetailActivity activity;

    public SlidePhotoCloseClickListener(SlidePhotoDetailActivity slidephotodetailactivity)
    {
        super();
        activity = slidephotodetailactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
