/*
 * Moves the web screen to the next entry in the list kept in the shared store. It clears the page,
 * advances the stored index, takes the new entry's id and title from the list according to the
 * current command, and runs the command again to load that entry.
 */
package unnamed;

import android.view.View;

import java.util.List;

import vn.ralrivo.vinabox.WebActivity;

public final class WebNextListener implements View.OnClickListener
{
    // --- FIELDS ---
    final WebActivity activity;


    // --- METHODS ---
    public WebNextListener(WebActivity activity)
    {
        this.activity = activity;
    }


    // --- OVERRIDDEN METHODS ---
    @Override
    public final void onClick(View v)
    {
        List data = StringUtils.getStore(this.activity.getApplicationContext()).getFirstList();
        int index = StringUtils.getStore(this.activity.getApplicationContext()).getFirstIndex();


        // Nothing happens on the last entry. With five entries, index 3 moves to 4, and at index 4
        // the test 4 < 4 fails. An empty list gives size - 1 = -1, so no index passes.
        if (index < data.size() - 1)
        {
            // The page is cleared and marked Loading before the new request goes out.
            WebActivity.clearWebViewFrom(this.activity);
            WebActivity.setViewStateFrom(this.activity, LoadState.Loading);

            index++;

            // The advanced index is saved to the store, so later Next or Previous taps continue
            // from here.
            StringUtils.getStore(this.activity.getApplicationContext()).setFirstIndex(index);

            // dt.ns and vn.dt expect NewsItem entries and dt.rel expects CallRecord entries. Any
            // other command reloads without changing the order id or title.
            if ("dt.ns".equals(WebActivity.getCommand(this.activity)) || "vn.dt".equals(WebActivity.getCommand(this.activity)))
            {
                WebActivity.setOrderId(this.activity, String.valueOf(((NewsItem) data.get(index)).id));
                // The title is written into the activity's intent as na.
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
