/*
 * Expand callback for the schedule list with an empty body, so expanding a group does nothing
 * beyond the list's own handling.
 */
package unnamed;

import android.widget.ExpandableListView;

import vn.ralrivo.vinabox.LotteryScheduleActivity;

public final class ScheduleGroupExpandListener
    implements android.widget.ExpandableListView.OnGroupExpandListener
{

    final LotteryScheduleActivity activity;

    public ScheduleGroupExpandListener(LotteryScheduleActivity lotteryscheduleactivity)
    {
        super();
        activity = lotteryscheduleactivity;
    }

    public final void onGroupExpand(int i)
    {
    }
}
