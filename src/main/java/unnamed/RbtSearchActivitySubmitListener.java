package unnamed;

import vn.ralrivo.vinabox.RbtSearchActivity;

public final class RbtSearchActivitySubmitListener
    implements SearchQueryListener2
{

    final RbtSearchActivity activity;

    public RbtSearchActivitySubmitListener(RbtSearchActivity rbtsearchactivity)
    {
        super();
        activity = rbtsearchactivity;
    }

    @Override
    public final boolean onQuerySubmit(String s)
    {
        // Needs three or more characters after trimming; the trimmed text is what gets searched.
        // Otherwise returns false.
        if (!AppUtils.isEmpty(s.trim()) && s.trim().length() >= 3)
        {
            RbtSearchActivity.submitSearch(activity, s.trim());
            return true;
        } else
        {
            return false;
        }
    }
}
