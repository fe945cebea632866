/*
 * Opens the lottery screen for a tapped schedule entry. The group position picks a name from
 * groupNames, that name keys childMap, and the child position picks the ChildItem. The item's id
 * and title then go into StringUtils.createLotteryIntent.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import vn.ralrivo.vinabox.LotteryScheduleActivity;

public final class ScheduleChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{

    final LotteryScheduleActivity activity;

    public ScheduleChildClickListener(LotteryScheduleActivity lotteryscheduleactivity)
    {
        super();
        activity = lotteryscheduleactivity;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
    {
        ChildItem childitem = (ChildItem)((ArrayList)activity.childMap.get(activity.groupNames.get(i))).get(j);
        if (childitem != null)
        {
            activity.startActivity(StringUtils.createLotteryIntent(activity.getApplicationContext(), String.valueOf(childitem.id), childitem.title));
        }
        // Returns false, so the click is reported as not consumed even after the screen is
        // started.
        return false;
    }
}
