/*
 * Toggles text wrapping on the web screen and, when HTML content has already been built, renders
 * it again with the new setting.
 */
package unnamed;

import android.view.View;

import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.WebActivity;

public final class WebToggleListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebToggleListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        WebActivity.setWrapText(this.activity, !WebActivity.isWrapText(activity));


        // Without built HTML, only the flag changes and the page is not reloaded.
        if (WebActivity.getHtmlBuilder(activity) != null)
        {
            // The page is rebuilt from the saved HTML with MainActivity.maxSize, the current font
            // size and the new wrap setting.
            String html = StringUtils.buildHtml(WebActivity.getHtmlBuilder(activity).toString(), MainActivity.maxSize, WebActivity.getFontSize(activity), WebActivity.isWrapText(this.activity));
            this.activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
