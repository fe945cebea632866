/*
 * Header click for the weather section. Unless a request is loading, it saves the fragment's
 * current items with index 0 in the store from StringUtils.getStore, then opens the wt.dt pager
 * titled with the weather string.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.R;

final class ViewAllClickListener implements View.OnClickListener {
    final TicketListFragment fragment;

    ViewAllClickListener(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (!fragment.loading) {
            StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstList(fragment.items);
            StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstIndex(0);
            Intent intent = StringUtils.createPagerIntent(fragment.activity, "wt.dt", fragment.getString(R.string.pricerate_thoi_tiet));
            fragment.startActivity(intent);
        }

    }
}
