/*
 * Flips whether images are shown and re-renders the stored article HTML with the owner's current
 * font size; if no article has loaded yet, the flag only takes effect at the next render.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.MainActivity;

final class ToggleImagesClickListener implements View.OnClickListener {

    final ArticleFragment owner;

    ToggleImagesClickListener(ArticleFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.showImages = !owner.showImages;
        if (owner.htmlBuilder != null) {
            owner.webView.loadDataWithBaseURL(null,
                    StringUtils.buildHtml(
                            owner.htmlBuilder.toString(), MainActivity.maxSize, owner.fontSize, owner.showImages),
                    "text/html", "utf-8", null);
        }
    }
}
