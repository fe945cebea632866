/*
 * Click handler for a category row's header. While no request is loading and the fragment's
 * command is ns.cat, it stores the category list and the header's id as the first index, then
 * opens ViewPagerActivity with command ns.ls.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.ViewPagerActivity;

final class CategoryClickListener2 implements View.OnClickListener {
    final NewsListFragment outer;

    CategoryClickListener2(NewsListFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        if (!outer.loading) {
            // ResponseHandler3 sets each header's id to its category index, so the id serves as
            // the category position.
            int position = view.getId();
            if (outer.command.equals("ns.cat")) {
                StringUtils.getStore(outer.getActivity().getApplicationContext()).setFirstList(outer.categories);
                StringUtils.getStore(outer.getActivity().getApplicationContext()).setFirstIndex(position);
                Intent intent = new Intent(outer.activity, ViewPagerActivity.class);
                intent.putExtra("cmd", "ns.ls");
                outer.startActivity(intent);
            }
        }
    }
}
