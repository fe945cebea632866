/*
 * Turns a socket connection event into feedback on the activity: a lost connection maps its
 * disconnect reason to a message, and resumed and retry events map to fixed messages. An UNKNOWN
 * reason, a resumed event and a retry event are shown as a toast. Any other lost-connection reason
 * except MANUAL raises a modal dialog, and MyApplication.dialogShown is set just before it. The
 * dialog's exit button hands control to RestartAppClickListener, which reaches the activity
 * through this object.
 */
package unnamed;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.NattyActivity;
import vn.ralrivo.vinabox.R;

public final class ConnectionStateRunnable
    implements Runnable
{

    /**
     * Read by RestartAppClickListener to start and finish screens from this activity.
     */
    final NattyActivity activity;
    private final SocketEvent event;

    public ConnectionStateRunnable(NattyActivity nattyactivity, SocketEvent socketevent)
    {
        super();
        activity = nattyactivity;
        event = socketevent;
    }

    public final void run()
    {
// The labelled block lets the lost-connection branch skip the resumed and retry checks and the
// final toast.
label0:
        {
            // Stays null when no case matches, and a null or empty message at the end means
            // nothing is shown.
            String s = null;
            if (SocketEventType.CONNECTION_LOST.equals(event.getType()))
            {
                StringUtils.trace();
                DisconnectReason disconnectreason = (DisconnectReason)event.getParam(EventParam.DISCONNECTION_REASON);
                // A reason outside the listed cases, MANUAL included, leaves s null.
                switch (disconnectreason)
                {
                default:
                    break;

                case KICK:
                    s = activity.getString(R.string.msg_kicked);
                    break;

                case UNKNOWN:
                    s = activity.getString(R.string.msg_connection_lost);
                    break;

                case IDLE:
                    s = activity.getString(R.string.msg_idle_disconnect);
                    break;

                case BAN:
                    s = activity.getString(R.string.msg_account_banned);
                    break;

                case FORCE_LOGOUT:
                    s = activity.getString(R.string.msg_forced_logout);
                    break;
                }
                // UNKNOWN is the only reason shown as a toast rather than a dialog.
                if (disconnectreason == DisconnectReason.UNKNOWN)
                {
                    DialogUtils.showToast(activity, s);
                    break label0;
                }
                // MANUAL ends with no feedback, and every other reason gets the dialog.
                if (disconnectreason != DisconnectReason.MANUAL)
                {
                    // This runnable sets the flag but never clears it.
                    MyApplication.dialogShown = true;
                    DialogUtils.showActionDialog(activity, activity.getString(R.string.dialog_title_notice), s, activity.getString(R.string.dialog_exit), new RestartAppClickListener(this));
                    return;
                }
                break label0;
            }
            if (SocketEventType.CONNECTION_RESUMED.equals(event.getType()))
            {
                StringUtils.trace();
                s = activity.getString(R.string.msg_connection_resumed);
            } else
            if (SocketEventType.CONNECTION_RETRY.equals(event.getType()))
            {
                StringUtils.trace();
                s = activity.getString(R.string.msg_reconnecting);
            }
            // Other event types leave s null, so nothing is shown for them.
            if (!StringUtils.isEmpty(s))
            {
                DialogUtils.showToast(activity, s);
                return;
            }
        }
    }
}
