/*
 * Holds two bitmaps and a recycled flag, with no behaviour of its own.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ThumbnailEntry extends BaseBuilder {
    Bitmap bitmap;
    Bitmap selectedBitmap;
    boolean recycled;
}
