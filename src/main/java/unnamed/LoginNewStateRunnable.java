/*
 * Reacts on the login screen to one socket event. A successful connection starts login step one
 * with the session id, and a failed one shows a retry/exit dialog. A login success saves the
 * credentials if asked, fills AppConstants.userInfo, checks the server's version and opens
 * MainActivity. A login failure restores the view and shows an error dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;

import vn.ralrivo.vinabox.LoginNewActivity;
import vn.ralrivo.vinabox.MainActivity;
import vn.ralrivo.vinabox.R;

//Referenced classes of package vn.ralrivo.vinabox:
//LoginNewActivity, MainActivity

public final class LoginNewStateRunnable implements Runnable {

    final LoginNewActivity activity;
    /**
     * The event whose type and parameters decide what run does; it is fixed when the runnable is
     * built.
     */
    private final SocketEvent stateSource;

    public LoginNewStateRunnable(LoginNewActivity activity, SocketEvent sourceEvent)
    {
        this.activity = activity;
        stateSource = sourceEvent;
    }

    @Override
    public void run()
    {
        switch(stateSource.getType())
        {
        default:
            break;

        case CONNECTION:
            // The SUCCESS parameter has to be present as a Boolean, since it is cast and unboxed
            // directly.
            if(((Boolean)stateSource.getParam(EventParam.SUCCESS)).booleanValue())
            {
           	 LoginNewActivity.requestStepOne(activity, activity.connection.getSessionId());
            } else
            {
                LoginNewRetryListener clickListener = new LoginNewRetryListener(this);
                ExitDialogClickListener listener1 = new ExitDialogClickListener(this);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.dialog_title_notice).setMessage(R.string.msg_connect_failed).setPositiveButton(R.string.dialog_retry, clickListener).setNegativeButton(R.string.dialog_exit, listener1);
                // The dialog cannot be cancelled, so the user has to choose retry or exit.
                alertDialog.setCancelable(false);
                alertDialog.create().show();
            }
            break;

        case LOGIN_SUCCESS:
        	StringUtils.trace();
            // Credentials are stored under "us" and "pw" only when remember is checked and both
            // values are non-empty.
            if(LoginNewActivity.getRememberCheckBox(activity).isChecked() && !StringUtils.isEmpty(LoginNewActivity.getUsername(activity)) && !StringUtils.isEmpty(LoginNewActivity.getPassword(activity)))
            {
                PrefStore.putString(activity.getApplicationContext(), "us", LoginNewActivity.getUsername(activity));
                PrefStore.putString(activity.getApplicationContext(), "pw", LoginNewActivity.getPassword(activity));
            }
            Descriptor user = (Descriptor)stateSource.getParam(EventParam.USER);
            // Session id, display name and user code are copied into the shared static
            // AppConstants.userInfo.
            AppConstants.userInfo.sessionId = activity.connection.getSessionId();
            AppConstants.userInfo.displayName = user.getName();
            AppConstants.userInfo.code = String.valueOf(user.getCode());
            // LOGIN_PARAMS is read unchecked; its "ver" key is optional.
            ObjectValue p = (ObjectValue)stateSource.getParam(EventParam.LOGIN_PARAMS);
            if(p.containsKey("ver"))
            {
                String s = p.getString("ver");
                String s2 = (new StringBuilder()).append("NEW_VERSION: ").append(s).toString();
                StringUtils.trace();
                // A server version newer than the installed one shows a dialog whose OK goes to
                // OpenDownloadDialogClickListener. The break then skips opening MainActivity. For
                // example, "1.10" against "1.9" compares 10 with 9 and gives 1.
                if(compareVersions(s, StringUtils.getVersionName(activity.getApplicationContext(), LoginNewActivity.class)) > 0)
                {
                    s2 = String.format(activity.getString(R.string.msg_new_version), new Object[] {
                        s
                    });
                    String s3 = activity.getString(R.string.dialog_title_notice);
                    String s4 = activity.getString(R.string.dialog_ok);
                    DialogUtils.showActionDialog(activity, s3, s2, s4, new OpenDownloadDialogClickListener(this));
                    break;
                }
                // Reached only when the server version is not newer, and that version is then kept
                // as latestVersion.
                AppConstants.userInfo.latestVersion = s;
            }
            // Both branches open MainActivity and finish the login screen. When "sub.reg" is
            // false, the intent also carries sub.reg = true and the server's "sub.msg".
            if(!p.getBoolean("sub.reg"))
            {
                Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                intent.putExtra("sub.reg", true);
                intent.putExtra("sub.msg", p.getString("sub.msg"));
                activity.startActivity(intent);
                activity.finish();
            }else
            {
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            }
            break;

        case LOGIN_FAILURE:
        	// The view goes back to Loaded before the error dialog appears, so the form can be
        	// used again.
        	LoginNewActivity.applyViewState(activity, LoadState.Loaded);
            DialogUtils.showDialog(activity, activity.getString(R.string.dialog_title_notice), activity.getString(R.string.msg_login_failed), activity.getString(R.string.dialog_ok));
            break;
        }
    }

    /**
     * Compares dot-separated versions part by part as integers and returns -1, 0 or 1. A missing
     * part counts as 0, so "2.1" equals "2.1.0", and "1.2" against "1.10" gives -1.
     */
    private static int compareVersions(String a, String b)
    {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        try
        {
            for(int i = 0; i < Math.max(x.length, y.length); i++)
            {
                int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
                int v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
                if(u != v)
                    return u < v ? -1 : 1;
            }
            return 0;
        }
        catch(NumberFormatException e)
        {
            // If any part is not a number, it falls back to String.compareTo. That result can be
            // any positive or negative int, and the caller only tests whether it is above 0.
            return a.compareTo(b);
        }
    }

	
}
