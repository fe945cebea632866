/*
 * Raises the web screen's font size in steps of 2, going back to 12 after 18, and renders the
 * built HTML again at the new size.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.WebActivity;

public final class WebZoomInListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebZoomInListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        // Starting from 12, the sizes run 12, 14, 16, 18, and the next tap gives 20, which is
        // replaced by 12.
        int newSize = WebActivity.getFontSize(activity) + 2;


        WebActivity.setFontSize(this.activity, newSize);


        // wrap back to the smallest size after the largest one
        if (WebActivity.getFontSize(activity) > 18)
        {
            WebActivity.setFontSize(this.activity, 12);
        }


        // Without built HTML, only the stored size changes.
        if (WebActivity.getHtmlBuilder(activity) != null)
        {
            String html = StringUtils.buildHtml(WebActivity.getHtmlBuilder(activity).toString(), MainActivity.maxSize, WebActivity.getFontSize(activity), WebActivity.isWrapText(this.activity));
            this.activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
