/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.MediaController, which no registry serves: the
 * framework's android.widget.MediaController (play/pause, seek bar) for a Vitamio VideoView.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
