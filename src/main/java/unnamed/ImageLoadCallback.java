/*
 * Links one pager page's progress spinner and zoomable image to that page's image load. The
 * spinner shows when loading starts and hides when loading fails or completes. On completion the
 * zoom resets to 1.0, so each newly shown picture starts unzoomed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import vn.ralrivo.vinabox.widget.TouchImageView;

final class ImageLoadCallback extends SimpleImageLoadingListener {
    final ImagePagerAdapter outer;

    private final ProgressBar progressBar;

    private final TouchImageView imageView;

    ImageLoadCallback(ImagePagerAdapter adapter, ProgressBar progressBar, TouchImageView imageView) {
        super();
        this.outer = adapter;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(android.view.View.GONE);
        imageView.setZoom(1.0f);
    }
}
