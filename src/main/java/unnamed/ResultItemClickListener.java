/*
 * Header click for a lookup section in TicketListFragment. The clicked header's id is the page
 * number it was built for, 1 or 2, and unless a request is loading, it opens a lu.ls screen with
 * that index and the header's title text.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class ResultItemClickListener implements View.OnClickListener {
    final TicketListFragment fragment;
    private final TextView label;

    ResultItemClickListener(TicketListFragment fragment, TextView title) {
        this.fragment = fragment;
        label = title;
    }

    @Override
    public final void onClick(View v) {
        if (!fragment.loading) {
            int index = v.getId();
            Intent intent = StringUtils
                    .createIntent(fragment.activity.getApplicationContext(),
                            "lu.ls", index, label.getText().toString());
            fragment.startActivity(intent);
        }
    }
}
