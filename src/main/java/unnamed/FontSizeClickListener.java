/*
 * Raises the owner's font size by 2, wrapping from past 18 back to 12 so it cycles 12, 14, 16, 18,
 * then re-renders the stored article HTML; before any article has loaded, only the size changes.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.MainActivity;

final class FontSizeClickListener implements View.OnClickListener {

    final ArticleFragment owner;

    FontSizeClickListener(ArticleFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.fontSize += 2;
        if (owner.fontSize > 18) {
            owner.fontSize = 12;
        }
        if (owner.htmlBuilder != null) {
            owner.webView.loadDataWithBaseURL(null,
                    StringUtils.buildHtml(
                            owner.htmlBuilder.toString(), MainActivity.maxSize, owner.fontSize, owner.showImages),
                    "text/html", "utf-8", null);
        }
    }
}
