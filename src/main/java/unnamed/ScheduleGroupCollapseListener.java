/*
 * Collapse callback for the schedule list with an empty body, so collapsing a group does nothing
 * beyond the list's own handling.
 */
package unnamed;

import android.widget.ExpandableListView;

import vn.ralrivo.vinabox.LotteryScheduleActivity;

public final class ScheduleGroupCollapseListener
    implements android.widget.ExpandableListView.OnGroupCollapseListener
{

    final LotteryScheduleActivity activity;

    public ScheduleGroupCollapseListener(LotteryScheduleActivity lotteryscheduleactivity)
    {
        super();
        activity = lotteryscheduleactivity;
    }

    public final void onGroupCollapse(int i)
    {
    }
}
