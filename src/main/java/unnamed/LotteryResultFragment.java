/*
 * Shows one lottery draw's result, either fetched from the server with a "lot.le1" request keyed
 * by the lottery id, or rendered straight from a LotteryResult passed in the arguments when the
 * command is "lot.lrs". Arguments are read in onCreate; reply handlers are registered in onResume
 * and removed in onPause, which also finishes the host activity. Replies arrive in onMessage, go
 * through a ResultHandler and end in handleResponse. That method renders the prize table, shows an
 * error, or, when the server answers with code 0 before the draw time, starts a one-second
 * countdown run by CountdownTask and CountdownUpdater. The requesting and needsLoad flags keep a
 * second request from being sent.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class LotteryResultFragment extends BaseNewsFragment {
    SherlockFragmentActivity activity;
    LinearLayout contentLayout;
    TimerTask countdownTask;
    /**
     * Argument "tm", the draw time text; handleResponse parses it as "HH:mm" for the countdown and
     * also shows it in the countdown title.
     */
    private String subtitle;
    /**
     * Argument "cmd": "lot.le1" makes onResume request the result from the server, "lot.lrs"
     * renders lotteryResult directly.
     */
    private String command;
    private Bundle arguments;
    private String title;
    /**
     * True from sending a "lot.le1" request until handleResponse, or ResultHandler on an inactive
     * fragment, clears it; while true onResume sends nothing.
     */
    boolean requesting = false;
    /**
     * Cleared on the first resume that handles "lot.le1", before the connection check, so a
     * request skipped while offline is not retried on later resumes.
     */
    boolean needsLoad = true;
    /**
     * Seconds left until the draw; set from secondsUntil before the timer starts, then decremented
     * by CountdownUpdater and held at zero.
     */
    int remainingSeconds;
    /**
     * Created only when a countdown starts, otherwise null; CountdownUpdater and onDestroy both
     * test it before use.
     */
    Timer timer;
    private String lotteryId;
    private View rootView;
    /**
     * Argument "bd", a result rendered without any server call when the command is "lot.lrs".
     */
    private LotteryResult lotteryResult = null;
    /**
     * Receives the messages onMessage wraps; ResultHandler passes them on to handleResponse.
     */
    private final UiHandler handler = new ResultHandler(this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this.hostActivity;
        this.arguments = this.hostArguments;
        // Argument fields are set only when both the host activity and its arguments exist;
        // otherwise every one stays null.
        if (this.activity != null) {
            if (this.arguments != null) {
                // Hides the activity's indeterminate progress spinner until a request is actually
                // sent.
                this.activity.setSupportProgressBarIndeterminateVisibility(false);
                this.title = this.arguments.getString("tl");
                this.subtitle = this.arguments.getString("tm");
                this.command = this.arguments.getString("cmd");
                this.lotteryId = this.arguments.getString("id");
                this.lotteryResult = (LotteryResult) this.arguments.getSerializable("bd");
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.result_layout, container, false);
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id.lotteryResultContent);
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters both reply commands so no reply reaches this fragment while paused, then
        // finishes the host activity, so leaving this screen closes it.
        AppConstants.defaultStore.removeMessageHandler("lot.les");
        AppConstants.defaultStore.removeMessageHandler("lot.le1");
        this.activity.finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registers for both reply commands before the request below is sent, so its reply finds
        // this fragment as a handler.
        AppConstants.defaultStore.addMessageHandler("lot.les", this);
        AppConstants.defaultStore.addMessageHandler("lot.le1", this);
        if (this.needsLoad && this.command.equals("lot.le1")) {
            this.needsLoad = false;
            ObjectValue resultParams = ObjectValue.builder(1).put("id", lotteryId).build();
            // Offline, the connection error dialog appears only if the app-wide dialogShown flag
            // is still unset, and nothing is sent.
            if (!AppConstants.defaultStore.isConnected()) {
                if (!MyApplication.dialogShown) {
                    MyApplication.dialogShown = true;
                    DialogUtils.showDialog(this.activity, getString(R.string.connection_error_label), getString(R.string.resume_connection_label), getString(R.string.ok_button_label));
                }
            } else if (!this.requesting) {
                TaggedMessage requestMsg = RequestFactory.create("lot.le1", resultParams);
                // RequestFactory may return null; then nothing is sent, requesting stays false and
                // the spinner stays hidden.
                if (requestMsg != null) {
                    this.requesting = true;
                    this.activity.setSupportProgressBarIndeterminateVisibility(true);
                    AppConstants.defaultStore.send(requestMsg);
                }
            }
        } else if (this.command.equals("lot.lrs") && this.lotteryResult != null) {
            showResult(this.lotteryResult);
        }
    }

    /**
     * Rebuilds contentLayout: a title header, nine prize rows from prizes[0] to prizes[8], and,
     * when StringUtils.groupByDigit returns an array, a second header plus a header row and ten
     * rows showing entries 0 to 9 of that array.
     */
    private void showResult(LotteryResult lottery) {
        this.contentLayout.removeAllViews();
        View gv = View.inflate(this.activity.getApplicationContext(), R.layout.group_view, null);
        // A current prize of zero appends the no-prize message under the title.
        if (lottery.currentPrize == 0) {
            ((TextView) gv).setText(String.format(getString(R.string.lottery_title_fund_format2_label), lottery.title)
                    + "\n" + getString(R.string.lottery_no_prize_message));
        } else {
            ((TextView) gv).setText(String.format(getString(R.string.lottery_title_fund_format2_label), lottery.title));
        }
        this.contentLayout.addView(gv);
        String prizeLabelFormat = getString(R.string.lottery_data_format_label);
        String prize1Label = getString(R.string.lottery_prize1_label);
        int i = 0;
        String allLast2Digits = "";
        // While adding prize rows, joins each non-empty prize followed by "-", e.g. "12345" then
        // "" then "678" gives "12345-678-"; empty prizes add nothing.
        while (i < 9) {
            String last2 = "";
            if (!StringUtils.isEmpty(lottery.prizes[i])) {
                last2 = lottery.prizes[i] + "-";
            }
            allLast2Digits = allLast2Digits + last2;
            View vv = View.inflate(this.activity.getApplicationContext(), R.layout.value_view, null);
            // Row 0 gets the first-prize label and its own background colour; rows 1 to 8 fill the
            // numbered label format with i.
            if (i == 0) {
                vv.setBackgroundColor(getResources().getColor(R.color.lottery_background_prize1));
                ((TextView) vv.findViewById(R.id.title)).setText(prize1Label);
                ((TextView) vv.findViewById(R.id.data)).setText(lottery.prizes[i]);
            } else {
                ((TextView) vv.findViewById(R.id.title)).setText(String.format(prizeLabelFormat, String.valueOf(i)));
                // Prizes 3, 4 and 5 go through StringUtils.formatNumbers before display; all other
                // prizes are shown as stored.
                if (i == 3 || i == 4 || i == 5) {
                    ((TextView) vv.findViewById(R.id.data)).setText(StringUtils.formatNumbers(lottery.prizes[i]));
                } else {
                    ((TextView) vv.findViewById(R.id.data)).setText(lottery.prizes[i]);
                }
            }
            this.contentLayout.addView(vv);
            i++;
        }
        // Collapses any doubled separator into a single "-" before the joined string is grouped.
        allLast2Digits = allLast2Digits.replace("--", "-");
        String[] endings = StringUtils.groupByDigit(allLast2Digits);
        // When groupByDigit returns null the whole digit table is left out.
        if (endings != null) {
            gv = View.inflate(this.activity.getApplicationContext(), R.layout.group_view, null);
            ((TextView) gv).setText(getString(R.string.lottery_last2digits_label));
            this.contentLayout.addView(gv);
            // Index -1 stands for the header row, so the loop adds eleven views: the header, then
            // rows 0 to 9, with row i showing endings[i].
            i = -1;
            while (i < 10) {
                View vv = View.inflate(this.activity.getApplicationContext(), R.layout.value_view, null);

                if (i == -1) { //header
                    vv.setBackgroundColor(getResources().getColor(R.color.lottery_background_header));
                    ((TextView) vv.findViewById(R.id.title)).setText(R.string.lottery_last2digits_number_label);
                    ((TextView) vv.findViewById(R.id.data)).setText(R.string.lottery_last2digits_numbers_label);
                } else {
                    ((TextView) vv.findViewById(R.id.title)).setText(String.valueOf(i));
                    ((TextView) vv.findViewById(R.id.data)).setText(endings[i]);
                }
                this.contentLayout.addView(vv);
                i++;
            }
        }
    }

    // Seconds from now until the given "HH:mm" time of today; negative once it has passed
    private static int secondsUntil(String timeText) {
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Seconds since midnight without the current second, which is subtracted in the return.
        int now = minute * 60;
        now += hours * 3600;

        // If parsing throws for any reason, including null or too-short text, the target stays 0
        // (midnight), so the result is zero or negative and handleResponse treats the time as
        // passed.
        int remember = 0;
        try {
            // Hours come from the first two characters and minutes from the fourth on, e.g.
            // "18:15" gives 18 * 3600 + 15 * 60 = 65700; at 17:30:10 now is 63000 and the result
            // is 65700 - 63000 - 10 = 2690.
            int futureShour = Integer.parseInt(timeText.substring(0, 2));
            int futureMin = Integer.parseInt(timeText.substring(3));
            remember += futureShour * 3600 + futureMin * 60;
        } catch (Exception e) {
        }

        return remember - now - second;
    }

    @Override
    public final void onMessage(Message2 message) {
        super.onMessage(message);
        String id = message.getText();
        // Only the three lottery result commands are forwarded, each wrapped with what 0 and the
        // original message as obj, the form ResultHandler checks for.
        if ("lot.les".equals(id) || "lot.le1".equals(id) || "lot.lrs".equals(id)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = message;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Called by ResultHandler with the reply's command text and body.
     */
    void handleResponse(String command, ObjectValue data) {
        // Every reply clears requesting, including "lot.les" replies, which match neither branch
        // below and change nothing else.
        this.requesting = false;
        LotteryResult lottery = null;

        if ("lot.le1".equals(command)) {
            this.activity.setSupportProgressBarIndeterminateVisibility(false);
            // A body without "rs" is an error or no-result reply; one without "ec" either only
            // gets the generic server message toast.
            if ((data == null) || !data.containsKey("rs")) {

                if ((data == null) || !data.containsKey("ec")) {
                    DialogUtils.showToast(this.activity.getApplicationContext(), getString(R.string.connection_server_message_label));
                } else {
                    int code = data.getInt("ec");

                    // Code 0 with the draw time still ahead shows a countdown, and code 0 after
                    // that time shows the server's "em" text in the not-found layout. Any other
                    // code toasts "em", or the generic message when "em" is empty.
                    if (code == 0) {
                        if (secondsUntil(this.subtitle) > 0) {
                            String num = this.subtitle;
                            this.contentLayout.removeAllViews();
                            View inflate = View.inflate(this.activity.getApplicationContext(), R.layout.countdown_view, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                            this.contentLayout.addView(inflate, layoutParams);
                            TextView titleView = (TextView) inflate.findViewById(R.id.txtTitle);
                            TextView viewHours = (TextView) inflate.findViewById(R.id.HoursText);
                            TextView viewMins = (TextView) inflate.findViewById(R.id.MinText);
                            TextView viewSeconds = (TextView) inflate.findViewById(R.id.SecondText);
                            titleView.setText(String.format(getString(R.string.lottery_have_another_time_message_format), this.title, this.subtitle));
                            // secondsUntil is evaluated again here, so the stored value can be a
                            // second lower than the one just tested if a second boundary passes in
                            // between.
                            this.remainingSeconds = secondsUntil(num);
                            this.timer = new Timer();
                            this.countdownTask = new CountdownTask(this, viewHours, viewMins, viewSeconds);
                            // The first tick runs at once and then every 1000 ms; since each tick
                            // subtracts before displaying, the display starts one second below the
                            // computed value.
                            this.timer.schedule(this.countdownTask, 0, 1000);
                        } else {
                            String num2 = data.getString("em");
                            this.contentLayout.removeAllViews();
                            View view = View.inflate(this.activity.getApplicationContext(), R.layout.not_found_layout, null);
                            ((TextView) view.findViewById(R.id.txtNotFound)).setText(num2);
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                            this.contentLayout.addView(view, layoutParams2);
                        }
                    } else {
                        String err_msg = data.getString("em");

                        if (StringUtils.isEmpty(err_msg)) {
                            err_msg = getString(R.string.connection_server_message_label);
                        }

                        DialogUtils.showToast(this.activity.getApplicationContext(), err_msg);
                    }
                }
            } else {
                // The "rs" object is mapped to a LotteryResult; a missing object or a null mapping
                // shows the generic server message instead.
                ObjectValue inner = data.getObject("rs");
                if (inner != null) {
                    lottery = ResponseMapper.parseLotteryResult(inner);
                }

                if (lottery != null) {
                    showResult(lottery);
                } else {
                    DialogUtils.showToast(this.activity.getApplicationContext(), getString(R.string.connection_server_message_label));
                }
            }
        } else if (command.equals("lot.lrs")) {
            // For "lot.lrs" the whole body is mapped; any exception is swallowed and nothing is
            // rendered.
            try {
                lottery = ResponseMapper.parseLotteryResult(data);
            } catch (Exception e) {
            }

            if (lottery != null) {
                showResult(lottery);
            }
        }
    }

}
