/*
 * Shows one lottery draw as nine prize rows followed by a head/tail table of digits. The intent
 * extra "stt" picks the mode. In status mode the draw is fetched with a "lot.lis" request over the
 * shared connection store; otherwise it arrives serialized in the "bd" extra and is shown at once.
 * Replies reach onMessage, which posts them to uiHandler, and handleResponse turns a reply into
 * drawData and renders it with showResult or switches to the empty view. The loading and
 * pendingLoad flags tie sending, resuming and pausing together, so one request is in flight at a
 * time and an unanswered one is repeated after a pause.
 */
package vn.ralrivo.vinabox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import unnamed.AppConstants;
import unnamed.ArrayValue;
import unnamed.DialogUtils;
import unnamed.LoadState;
import unnamed.LotteryClickListener;
import unnamed.LotteryHandler;
import unnamed.LotteryResult;
import unnamed.Message2;
import unnamed.ObjectValue;
import unnamed.RequestFactory;
import unnamed.ResponseMapper;
import unnamed.StringUtils;
import unnamed.TaggedMessage;
import unnamed.UiHandler;

public class LotteryActivity extends NattyActivity
{
    /**
     * Cleared on the first status-mode resume that finds the connection up, so coming back to the
     * screen does not fetch again. onPause sets it again when it drops an unanswered request.
     */
    private boolean pendingLoad = true;

    /**
     * True when the intent carries "stt". It decides whether onCreate expects an id to fetch or a
     * ready draw, whether the reply handler is registered, and which menu item appears.
     */
    private boolean statusMode = false;
    /**
     * Stops overlapping requests. It is set when a request is sent and cleared when the response
     * is handled, or on pause.
     */
    private boolean loading = false;

    /**
     * Sent as the "id" request parameter and passed on when the refresh item restarts the screen.
     * In status mode an empty value closes the screen in onCreate.
     */
    private String lotteryId = "";
    private String lotteryTitle = "";

    /**
     * The draw currently shown, either deserialized from the intent or parsed from the first "rs"
     * entry of a reply.
     */
    private LotteryResult drawData = null;

    ScrollView scrollView;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    TextView emptyView;
    String statusText = "";

    /**
     * Receives the replies that onMessage posts with what set to 0.
     */
    private final UiHandler uiHandler = new LotteryHandler(this);

    /**
     * Attached to the empty view only when setViewState switches to Empty.
     */
    private final View.OnClickListener retryListener = new LotteryClickListener(this);

    /**
     * Gives code outside the class static access to the private flag. Clearing it lets the next
     * sendLotteryRequest go through instead of returning early.
     */
    public static void clearLoading(LotteryActivity activity)
    {
        activity.loading = false;
    }

    /**
     * Gives static access to the private sender, which still applies its connection and loading
     * checks.
     */
    public static void requestLottery(LotteryActivity activity, String cmd)
    {
        activity.sendLotteryRequest(cmd);
    }

    public static void handleResponse(LotteryActivity activity, ObjectValue response)
    {
        // Cleared before anything else, so that whatever the reply holds, a later request is no
        // longer blocked.
        activity.loading = false;

        // An "ec" key marks a failed reply. Its "em" text is shown, or a generic message when that
        // text is empty.
        if (response.containsKey("ec") || response == null)
        {
            final String em = response.getString("em");

            final String message = StringUtils.isEmpty(em) ? activity.getString(R.string.msg_error_generic) : em;

            DialogUtils.showToast(activity.getApplicationContext(), message);
        }
        else
        {
            // The request asks for page 0 with page size 1, so only the first element of "rs" is
            // read.
            final ArrayValue rs = response.getArray("rs");

            if (rs != null)
            {
                activity.drawData = ResponseMapper.parseLotteryResult(rs.getObject(0));

                if (activity.drawData != null)
                {
                    activity.showResult(activity.drawData);

                    return;
                }
            }
        }

        // Reached on an error reply, a missing "rs" array or a draw that could not be parsed. The
        // empty view then offers the retry listener.
        activity.setViewState(LoadState.Empty);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (statusMode)
        {
            // Replies are only expected in status mode, so only then is this screen registered for
            // "lot.lis". onPause removes it under the same condition.
            AppConstants.defaultStore.addMessageHandler("lot.lis", this);
        }

        // The fetch happens once, on the first resume in status mode that finds the connection up.
        if (pendingLoad && statusMode)
        {
            // If the connection is down, pendingLoad stays true and sendLotteryRequest only shows
            // the notice, so the next resume tries again.
            pendingLoad = !AppConstants.defaultStore.isConnected();

            sendLotteryRequest("lot.lis");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (statusMode)
        {
            AppConstants.defaultStore.removeMessageHandler("lot.lis");
        }

        // A reply arriving while paused is dropped, so the draw is asked for again on resume.
        if (loading)
        {
            loading = false;
            pendingLoad = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lottery);

        this.scrollView = ((ScrollView)findViewById(R.id.lottery_scroll));
        this.contentLayout = ((LinearLayout)findViewById(R.id.lottery_content));
        this.emptyView = ((TextView)findViewById(16908292));
        this.progressBar = ((ProgressBar)findViewById(R.id.content_loading));

        // The "tl" extra becomes the action bar title, with a default string when it is empty. The
        // refresh item hands the same title on.
        this.lotteryTitle = (StringUtils.isEmpty(getIntent().getStringExtra("tl")) ? getString(R.string.lottery_result_title) : getIntent().getStringExtra("tl"));

        super.getSupportActionBar().setTitle(this.lotteryTitle);

        this.statusMode = getIntent().getBooleanExtra("stt", false);

        if (this.statusMode)
        {
            this.lotteryId = getIntent().getStringExtra("id");
            // Without an id there is nothing to request, so the screen shows a notice and
            // finishes.
            if (StringUtils.isEmpty(this.lotteryId))
            {
                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_cannot_complete));
                finish();
            }
        }
        else
        {
            // A failing cast of the "bd" extra closes the screen before showResult runs.
            try
            {
                this.drawData = ((LotteryResult)getIntent().getSerializableExtra("bd"));
            }
            catch (Exception ex)
            {
                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_cannot_complete));
                finish();
                return;
            }
            showResult(this.drawData);
        }
    }

    private void sendLotteryRequest(String command)
    {
        if (!AppConstants.defaultStore.isConnected())
        {
            // MyApplication.dialogShown is shared by the screens, so while it is true no further
            // not-connected dialog is shown from here.
            if (!MyApplication.dialogShown)
            {
                MyApplication.dialogShown = true;

                DialogUtils.showDialog(this, getString(R.string.dialog_title_notice), getString(R.string.msg_not_connected), getString(R.string.dialog_ok));
            }

            return;
        }

        // A request already in flight wins, and the new one is dropped rather than queued.
        if (this.loading)
        {
            return;
        }

        // pi and ps select page 0 of size 1, which matches handleResponse reading only the first
        // result.
        final ObjectValue parameters = 
        	ObjectValue.builder()
            .put("id", this.lotteryId)
            .put("pi", 0)
            .put("ps", 1)
            .build();
        
        final TaggedMessage message = RequestFactory.create(command, parameters);

        // Set before sending, so a second call arriving before the reply returns early.
        this.loading = true;

        setViewState(LoadState.Loading);

        AppConstants.defaultStore.send(message);
    }

    @Override
    public final void onMessage(Message2 message)
    {
        super.onMessage(message);

        if ("lot.lis".equals(message.getText()))
        {
            // onMessage may be called off the UI thread, so the reply is wrapped in a Message and
            // handed to uiHandler instead of touching views here.
            final Message msg = new Message();
            msg.what = 0;
            msg.obj = message;

            this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Status mode offers a reload item, while a screen showing a passed-in draw offers a home
        // item instead.
        if (this.statusMode)
        {
            MenuItem refresh = menu.add(0, R.id.menu_refresh, 0, getString(R.string.action_reload));
            refresh.setShowAsAction(2);
        }
        else
        {
            MenuItem home = menu.add(0, R.id.menu_home, 0, "HOME");
            home.setIcon(R.drawable.ic_menu_home);
            home.setShowAsAction(5);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // The base call finishes this screen when the home or up item is chosen, and the cases
        // below handle this screen's own items. The method returns true for any item.
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case R.id.menu_refresh:
            {
                // Reloading starts a fresh copy of the screen with the same command, id and title,
                // then finishes this one. The new instance fetches from scratch through its own
                // onResume.
                final Intent intent = 
                	StringUtils.createIntent(getApplicationContext(), 
                			"lot.lis", this.lotteryId, this.lotteryTitle);
                
                startActivity(intent);
                finish();
            }
            break;

            case R.id.menu_home:
            {
                startActivity(StringUtils.createHomeIntent(getApplicationContext()));
            }
            
            break;

        }

        return true;
    }

    /**
     * Each of the three states shows exactly one of the scroll view, the empty view and the
     * progress bar. Any other state leaves visibility unchanged.
     */
    private void setViewState(LoadState state)
    {
        if (LoadState.Loading.equals(state))
        {
            this.scrollView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
        if (LoadState.Loaded.equals(state))
        {
            this.scrollView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        }
        if (LoadState.Empty.equals(state))
        {
            this.scrollView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setOnClickListener(this.retryListener);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    private void showResult(LotteryResult data)
    {
        // Clearing first keeps repeated calls from stacking a second set of rows.
        this.contentLayout.removeAllViews();

        TextView headerView = (TextView)View.inflate(getApplicationContext(), R.layout.item_lottery_header, null);

        // No prize drawn yet adds an extra line under the draw title.
        if (data.currentPrize == 0)
        {
            headerView.setText(String.format(getString(R.string.lottery_result_fmt), new Object[] { data.title }) + "\n" + getString(R.string.lottery_live_note));
        }
        else
        {
            headerView.setText(String.format(getString(R.string.lottery_result_fmt), new Object[] { data.title }));
        }

        this.contentLayout.addView(headerView);

        String title = getString(R.string.lottery_prize_fmt);
        String special = getString(R.string.lottery_special_prize);
        String joinedNumbers = "";

        // Expects data.prizes to hold at least 9 entries.
        for (int i = 0; i < 9; i++)
        {
            // Only drawn prizes go into the "-"-separated string used for statistics. For
            // example, "12" and "34" give "12-34-".
            if (!StringUtils.isEmpty(data.prizes[i]))
            {
                joinedNumbers = joinedNumbers + data.prizes[i] + "-";
            }

            View item = View.inflate(getApplicationContext(), R.layout.item_lottery_prize_row, null);

            // Row 0 is the special prize, with its own label and background. Rows 1 to 8 are
            // labelled with their index through the prize format string.
            if (i == 0)
            {
                item.setBackgroundColor(getResources().getColor(R.color.lottery_special_prize_bg));
                ((TextView)item.findViewById(R.id.prize_label)).setText(special);
                ((TextView)item.findViewById(R.id.prize_numbers)).setText(data.prizes[i]);
            }
            else
            {
                ((TextView)item.findViewById(R.id.prize_label)).setText(String.format(title, new Object[] { String.valueOf(i) }));

                // Rows 3, 4 and 5 pass through StringUtils.formatNumbers before display, while the
                // other rows show the prize text as it is.
                if ((i == 3) || (i == 4) || (i == 5))
                {
                    ((TextView)item.findViewById(R.id.prize_numbers)).setText(StringUtils.formatNumbers(data.prizes[i]));
                }
                else
                {
                    ((TextView)item.findViewById(R.id.prize_numbers)).setText(data.prizes[i]);
                }
            }

            this.contentLayout.addView(item);
        }

        // Collapses doubled separators left when a prize text already ends in "-", so "12--34-"
        // becomes "12-34-". It is a single pass, so a run of three dashes becomes two.
        joinedNumbers = joinedNumbers.replace("--", "-");

        // statisticData is read with indexes 0 to 9 below, so a non-null result must hold at least
        // ten entries. A null result leaves out the whole head/tail section.
        String[] statisticData = StringUtils.groupByDigit(joinedNumbers);

        if (statisticData != null)
        {
            TextView statsHeader = (TextView)View.inflate(getApplicationContext(), R.layout.item_lottery_header, null);

            statsHeader.setText(getString(R.string.lottery_head_tail_header));

            this.contentLayout.addView(statsHeader);

            // Index -1 produces the header row with the column titles. Indexes 0 to 9 then give
            // one row per digit, each showing that digit's entry from statisticData.
            for (int i = -1; i < 10; i++)
            {
                View item = View.inflate(getApplicationContext(), R.layout.item_lottery_prize_row, null);

                if (i == -1)
                {
                    item.setBackgroundColor(getResources().getColor(R.color.lottery_stats_header_bg));
                    ((TextView)item.findViewById(R.id.prize_label)).setText(R.string.lottery_col_head);
                    ((TextView)item.findViewById(R.id.prize_numbers)).setText(R.string.lottery_col_tail);
                }
                else
                {
                    ((TextView)item.findViewById(R.id.prize_label)).setText(String.valueOf(i));
                    ((TextView)item.findViewById(R.id.prize_numbers)).setText(statisticData[i]);
                }

                this.contentLayout.addView(item);
            }

        }

        // Switches from the spinner or empty view to the filled scroll view, also when called
        // straight from onCreate.
        setViewState(LoadState.Loaded);
    }
}
