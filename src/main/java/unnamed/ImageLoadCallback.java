package unnamed;

import android.widget.ProgressBar;

import vn.ralrivo.vinabox.widget.TouchImageView;

/**
 * Shows and hides one page's progress bar as its image loads.
 */
final class ImageLoadCallback extends ImageLoadListener {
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
    public final void onLoadingStarted() {
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed() {
        // Failure also hides the bar. Which image appears instead comes from the display options.
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public final void onLoadingComplete() {
        progressBar.setVisibility(android.view.View.GONE);
        // Resets zoom to 1.0 once the image arrives, so each newly loaded page starts unzoomed.
        imageView.setZoom(1.0f);
    }
}
