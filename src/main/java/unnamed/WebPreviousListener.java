/*
 * Moves the web screen to the previous entry in the list kept in the shared store. It works like
 * WebNextListener, except that it steps the stored index down by one and stops at the first entry.
 */
package unnamed;

import android.view.View;

import java.util.List;

import vn.ralrivo.vinabox.WebActivity;

public final class WebPreviousListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebPreviousListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View view)
    {
        int index = StringUtils.getStore(this.activity.getApplicationContext()).getFirstIndex();


        // At index 0 nothing happens. From index 2, the entry at index 1 is loaded.
        if (index > 0)
        {
            WebActivity.clearWebViewFrom(this.activity);
            WebActivity.setViewStateFrom(this.activity, LoadState.Loading);

            index--;
            // The lowered index is saved before the list is read, so the entry taken below is the
            // one at the new index.
            StringUtils.getStore(this.activity.getApplicationContext()).setFirstIndex(index);

            List data = StringUtils.getStore(this.activity.getApplicationContext()).getFirstList();

            // dt.ns and vn.dt expect NewsItem entries and dt.rel expects CallRecord entries. Other
            // commands only re-run the command.
            if ("dt.ns".equals(WebActivity.getCommand(this.activity)) || "vn.dt".equals(WebActivity.getCommand(this.activity)))
            {
                WebActivity.setOrderId(this.activity, String.valueOf(((NewsItem) data.get(index)).id));
                this.activity.getIntent().putExtra("na", ((NewsItem) data.get(index)).title);
            } else if ("dt.rel".equals(WebActivity.getCommand(this.activity)))
            {
                WebActivity.setOrderId(this.activity, String.valueOf(((CallRecord) data.get(index)).id));
                this.activity.getIntent().putExtra("na", ((CallRecord) data.get(index)).title);
            }

            WebActivity.runCommand(this.activity, WebActivity.getCommand(this.activity));
        }

    }
}
