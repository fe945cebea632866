/*
 * Runs a search inside RbtSearchActivity when a query is submitted, and typing alone does nothing.
 */
package unnamed;

import com.actionbarsherlock.widget.SearchView;

import vn.ralrivo.vinabox.RbtSearchActivity;

public final class RbtSearchActivitySubmitListener
    implements SearchView.OnQueryTextListener
{

    final RbtSearchActivity activity;

    public RbtSearchActivitySubmitListener(RbtSearchActivity rbtsearchactivity)
    {
        super();
        activity = rbtsearchactivity;
    }

    @Override
    public final boolean onQueryTextSubmit(String s)
    {
        // The query is trimmed and must then be at least 3 characters long, so ab returns false,
        // and the trimmed text is what gets searched.
        if (!StringUtils.isEmpty(s.trim()) && s.trim().length() >= 3)
        {
            RbtSearchActivity.search(activity, s.trim());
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
