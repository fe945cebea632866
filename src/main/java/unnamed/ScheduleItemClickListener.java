/*
 * Handles taps on the schedule grid of FootballHomeFragment, ignoring them while the fragment's
 * loading flag is set. The tapped view's tag is read as a Category, and its code picks the
 * destination. "fb.sh" opens the match schedule with "0" and the schedule title, and "fb.lg" opens
 * the league tables with their title. Any other code, or a missing tag, does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import vn.ralrivo.vinabox.R;

final class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
    final FootballHomeFragment outer;

    ScheduleItemClickListener(FootballHomeFragment fbhomefragment) {
        super();
        outer = fbhomefragment;
    }

    @Override
    public final void onItemClick(final AdapterView adapterview, final View view,
            final int paramInt, final long l) {
        if (!outer.loading) {
            Category category = (Category) view.getTag();
            if (category != null) {
                if (category.code.equals("fb.sh")) {
                    Intent intent = StringUtils.createIntent(outer.activity.getApplicationContext(), "fb.sh",
                            "0", outer.getString(R.string.football_schedule));
                    outer.startActivity(intent);
                } else if (category.code.equals("fb.lg")) {
                    Intent intent = StringUtils.createIntent(outer.activity.getApplicationContext(), "fb.lg",
                            outer.activity.getString(R.string.football_league_tables));
                    outer.startActivity(intent);
                }
            }
        }
    }
}
