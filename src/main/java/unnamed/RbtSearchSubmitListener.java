/*
 * When a query is submitted from RbtActivity's search view, opens RbtSearchActivity with the query
 * in the key extra, and typing alone does nothing.
 */
package unnamed;

import android.content.Intent;

import com.actionbarsherlock.widget.SearchView;

import vn.ralrivo.vinabox.RbtActivity;
import vn.ralrivo.vinabox.RbtSearchActivity;

public final class RbtSearchSubmitListener
    implements SearchView.OnQueryTextListener
{

    final RbtActivity activity;

    public RbtSearchSubmitListener(RbtActivity rbtactivity)
    {
        super();
        activity = rbtactivity;
    }

    @Override
    public final boolean onQueryTextSubmit(String s)
    {
        // The length is checked on the trimmed text, but the untrimmed string goes into the extra.
        // For example, a space followed by abc passes the check. Returning false for short queries
        // leaves the submit to the view's default handling.
        if (!StringUtils.isEmpty(s.trim()) && s.trim().length() >= 3)
        {
            Intent intent = new Intent(activity.getApplicationContext(), RbtSearchActivity.class);
            intent.putExtra("key", s);
            activity.startActivity(intent);
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public final boolean onQueryTextChange(String s)
    {
        // Only a submitted query searches.
        return false;
    }
}
