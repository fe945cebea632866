/*
 * Fetches the weekly draw schedule with a "lot.sh" request and shows it in an expandable list with
 * one group per weekday. The reply rows become ChildItem objects, and populateSchedule sorts them
 * by group id into seven day lists stored in childMap under the matching weekday name. The adapter
 * is built in onCreate over groupNames and childMap and reads them from there. As in the
 * single-draw screen, firstLoad and loading keep one request in flight and repeat an unanswered
 * one after a pause.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.os.Message;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ArrayValue;
import unnamed.AppConstants;
import unnamed.ChildItem;
import unnamed.DialogUtils;
import unnamed.GroupListAdapter;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.ScheduleChildClickListener;
import unnamed.ScheduleGroupClickListener;
import unnamed.ScheduleGroupCollapseListener;
import unnamed.ScheduleGroupExpandListener;
import unnamed.LotteryScheduleHandler;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;

public class LotteryScheduleActivity extends NattyActivity
{
    /**
     * Only the command that is sent. The handler registration and the reply filter in onMessage
     * use the literal "lot.sh" themselves.
     */
    String requestName = "lot.sh";

    /**
     * This list and childMap are the same objects handed to the adapter in onCreate. They are
     * filled in place and followed by notifyDataSetChanged rather than replaced.
     */
    public List groupNames;

    public HashMap childMap;

    GroupListAdapter adapter;

    ExpandableListView listView;

    /**
     * Stays true until a resume finds the connection up, so the schedule is requested once. onPause
     * sets it again when it drops a request that had no reply yet.
     */
    private boolean firstLoad = true;

    /**
     * Index k holds the items whose groupId is k + 1.
     */
    ArrayList dayLists;

    private boolean loading = false;

    private final UiHandler uiHandler = new LotteryScheduleHandler(this);

    public static void onScheduleResponse(LotteryScheduleActivity activity, ObjectValue response)
    {
        // Both flags are cleared for any reply, including an error, so a failed load is not
        // repeated on the next resume.
        activity.loading = false;
        activity.firstLoad = false;
        activity.setProgressBarIndeterminateVisibility(false);

        if (response.containsKey("ec"))
        {
            final String em = response.getString("em");

            final String message = StringUtils.isEmpty(em) ? activity.getString(R.string.msg_error_generic) : em;

            DialogUtils.showToast(activity.getApplicationContext(), message);
        }
        else
        {
            final ArrayValue rs = response.getArray("rs");

            final int count = rs.size();

            // An empty "rs" leaves the list as it is and shows no message.
            if (count == 0)
            {
                return;
            }

            final ArrayList result = new ArrayList();

            for (int i = 0; i < count; i++)
            {
                final ObjectValue e = rs.getObject(i);
                ChildItem child;
                if (e == null)
                {
                    child = null;
                }
                else
                {
                    // "gId" gives the day group, and "tl", "id" and "st" fill the title, id and
                    // value.
                    child = new ChildItem();
                    child.groupId = e.getInt("gId");
                    child.title = e.getString("tl");
                    child.id = e.getString("id");
                    child.value = e.getString("st");
                }
                result.add(child);
            }

            activity.populateSchedule(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery_schedule);
        setTitle(R.string.lottery_schedule_title);
        setProgressBarIndeterminateVisibility(false);

        this.groupNames = new ArrayList();
        this.childMap = new HashMap();
        this.dayLists = new ArrayList();

        this.listView = ((ExpandableListView)findViewById(R.id.schedule_list));

        this.adapter = new GroupListAdapter(this, this.groupNames, this.childMap);

        // Divider height in pixels.
        this.listView.setDividerHeight(2);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnGroupClickListener(new ScheduleGroupClickListener(this));
        this.listView.setOnGroupExpandListener(new ScheduleGroupExpandListener(this));
        this.listView.setOnGroupCollapseListener(new ScheduleGroupCollapseListener(this));
        this.listView.setOnChildClickListener(new ScheduleChildClickListener(this));
    }

    private void populateSchedule(ArrayList result)
    {
        if ((result == null) || (result.size() == 0))
        {
            return;
        }

        // The seven names are added in Monday-to-Sunday order. The loops below rely on that order
        // to pair each name with its day list by position.
        this.groupNames.add(getString(R.string.weekday_monday));
        this.groupNames.add(getString(R.string.weekday_tuesday));
        this.groupNames.add(getString(R.string.weekday_wednesday));
        this.groupNames.add(getString(R.string.weekday_thursday));
        this.groupNames.add(getString(R.string.weekday_friday));
        this.groupNames.add(getString(R.string.weekday_saturday));
        this.groupNames.add(getString(R.string.weekday_sunday));

        // Group ids 1 to 7 map to the days in order, so an item with groupId 3 lands in the third
        // list, under Wednesday. Items with any other id appear in no list.
        for (int i = 1; i < 8; i++)
        {
            ArrayList list = new ArrayList();

            for (int j = 0; j < result.size(); j++)
            {
                ChildItem child = (ChildItem)result.get(j);

                if (child.groupId == i)
                {
                    list.add(child);
                }
            }

            this.dayLists.add(list);
        }

        if ((this.dayLists == null) || (this.dayLists.size() == 0))
        {
            return;
        }

        // Pairs the k-th weekday name with the k-th day list.
        for (int group = 0; group < this.dayLists.size(); group++)
        {
            this.childMap.put((String)this.groupNames.get(group), (ArrayList)this.dayLists.get(group));
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered on every resume and removed in onPause, so replies only reach this screen
        // while it is in the foreground.
        AppConstants.defaultStore.addMessageHandler("lot.sh", this);

        if (this.firstLoad)
        {
            // Stays true while the connection is down, so the next resume tries again. The send
            // below then only shows the notice.
            this.firstLoad = !AppConstants.defaultStore.isConnected();

            // The schedule request carries no parameters.
            sendLotteryRequest(this.requestName, null);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("lot.sh");

        // A reply arriving while paused is dropped, so the schedule is asked for again on resume.
        if (this.loading)
        {
            this.loading = false;
            this.firstLoad = true;
            // Also clears the spinner, since the dropped reply will not turn it off.
            setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void sendLotteryRequest(String command, ObjectValue params)
    {
        if (!AppConstants.defaultStore.isConnected())
        {
            // The not-connected dialog is shown only while the shared flag is false.
            if (!MyApplication.dialogShown)
            {
                MyApplication.dialogShown = true;

                DialogUtils.showDialog(this, getString(R.string.dialog_title_notice), getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
            }

            return;
        }

        // A second request while one is waiting is dropped.
        if (this.loading)
        {
            return;
        }

        final TaggedMessage message = RequestFactory.create(command, params);

        this.loading = true;

        // Stays visible until onScheduleResponse or onPause turns it off.
        setProgressBarIndeterminateVisibility(true);

        AppConstants.defaultStore.send(message);
    }

    @Override
    public final void onMessage(Message2 message)
    {
        super.onMessage(message);

        if ("lot.sh".equals(message.getText()))
        {
            final Message msg = new Message();
            msg.what = 0;
            // Replies go to uiHandler as a Message with what 0, so list changes are made there
            // rather than on the calling thread.
            msg.obj = message;

            this.uiHandler.sendMessage(msg);
        }
    }
}
