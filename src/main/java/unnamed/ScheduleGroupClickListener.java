/*
 * Group-click handler for the schedule list. It always returns false, so the list still expands or
 * collapses the tapped group by its default behaviour.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import vn.ralrivo.vinabox.LotteryScheduleActivity;

public final class ScheduleGroupClickListener
    implements android.widget.ExpandableListView.OnGroupClickListener
{

    final LotteryScheduleActivity activity;

    public ScheduleGroupClickListener(LotteryScheduleActivity lotteryscheduleactivity)
    {
        super();
        activity = lotteryscheduleactivity;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        return false;
    }
}
