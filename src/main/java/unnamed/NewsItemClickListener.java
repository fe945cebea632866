/*
 * Item click handler for the horizontal lists built by ResponseHandler3. While idle and showing
 * categories, it stores the tapped category's item list and the item position, then opens
 * ViewPagerActivity with command dt.ns and, when the key is non-empty, the category key as cid.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.ViewPagerActivity;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsListFragment outer;

    NewsItemClickListener(NewsListFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        if (!outer.loading) {
            // if ready to load data
            if (outer.command.equals("ns.cat")) {
                // The clicked view's id is used as the index into both itemLists and categories.
                // ResponseHandler3 fills these in the same category order.
                int i = view.getId();
                ArrayList list = (ArrayList) outer.itemLists.get(i);
                Category category = (Category) outer.categories.get(i);
                // Only a stored list is handed on; otherwise the tap does nothing.
                if (list != null) {
                    StringUtils.getStore(outer.getActivity().getApplicationContext()).setFirstList(list);
                    StringUtils.getStore(outer.getActivity().getApplicationContext()).setFirstIndex(position);
                    intent = new Intent(outer.activity, ViewPagerActivity.class);
                    intent.putExtra("cmd", "dt.ns");
                    if (category != null && !StringUtils.isEmpty(category.key)) {
                        intent.putExtra("cid", category.key);
                    }
                    outer.startActivity(intent);
                }
            }
        }
    }
}
