/*
 * Runs on the UI thread for each reply the fragment receives and sets two shared flags from it. An
 * ec of 99 on any command other than ga.dt sets the fragment's active and the activity's
 * dialogOpen to false; any other reply sets both to true.
 */
package unnamed;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.NattyActivity;

final class ResponseRunnable implements Runnable {
    final BaseNewsFragment parent;

    private final ObjectValue request;

    private final String command;

    private final NattyActivity activity;

    ResponseRunnable(BaseNewsFragment parent, ObjectValue request, String command, NattyActivity activity) {
        this.parent = parent;
        this.request = request;
        this.command = command;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (request.containsKey("ec") && request.getInt("ec") == 99 && !command.equals("ga.dt")) {
            // The app-wide initialized flag limits opening the subscribe screen, built with the em
            // text, to one time.
            if (!MyApplication.initialized) {
                MyApplication.initialized = true;
                parent.startActivity(StringUtils.createSubscribeIntent(parent.getActivity().getApplicationContext(), "", "", "sub.reg", request.getString("em")));
            }
            activity.dialogOpen = false;
            parent.active = false;
        } else {
            activity.dialogOpen = true;
            parent.active = true;
        }
    }
}
