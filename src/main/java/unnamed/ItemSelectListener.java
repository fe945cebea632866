/*
 * Click handler for each weather entry in TicketListFragment's horizontal list. Unless a request
 * is loading, it saves the fragment's current items and the clicked position in the store from
 * StringUtils.getStore, then opens ViewPagerActivity with cmd wt.dt.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.ViewPagerActivity;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    final TicketListFragment fragment;

    ItemSelectListener(TicketListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        if (!fragment.loading) {
            StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstList(fragment.items);
            StringUtils.getStore(fragment.getActivity().getApplicationContext()).setFirstIndex(position);
            Intent intent = new Intent(fragment.activity, ViewPagerActivity.class);
            intent.putExtra("cmd", "wt.dt");
            fragment.startActivity(intent);
        }
    }
}
