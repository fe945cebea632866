/*
 * Runs the action for one side-menu view, chosen by that view's id. Most cases start an activity
 * with fixed extras, some open view or dial intents, two leave for the login screen, and one
 * builds a feedback dialog. It reads the owner's activity, inflater and websiteUrls. The dialog's
 * buttons get EmailSendListener and FeedbackCancelListener, which receive this task so they can
 * reach the owner fragment. Ids not listed do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import vn.ralrivo.vinabox.CallGprsNewActivity;
import vn.ralrivo.vinabox.EditUserInformation;
import vn.ralrivo.vinabox.LoginNewActivity;
import vn.ralrivo.vinabox.NattyListActivity;
import vn.ralrivo.vinabox.R;
import vn.ralrivo.vinabox.TopupActivity;

final class MenuClickTask implements Runnable {
    final SideMenuFragment owner;
    private final View view;

    MenuClickTask(SideMenuFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        // Shared by the cases that build the intent first; the URL and phone cases skip starting
        // when the helper returns null.
        Intent intent = null;
        switch (view.getId()) {
            // The logo and the title both open the profile editor.
            case R.id.logo:
            case R.id.text_title:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), EditUserInformation.class));
                break;
            case R.id.logout:
                // CLEAR_TOP with the EXIT extra brings the login screen forward, and the hosting
                // activity, taken from the inflater's context, is then finished. Unlike
                // item_logout, this case leaves the stored us and pw values as they are.
                owner.startActivity(new Intent(owner.inflater.getContext(), LoginNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true));
                ((Activity) owner.inflater.getContext()).finish();
                break;
            case R.id.panel_b:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), TopupActivity.class));
                break;
            case R.id.panel_a:
                // Account screen: command acc.inf, titled with the banner string.
                intent = new Intent(owner.activity.getApplicationContext(), NattyListActivity.class).putExtra("cmd", "acc.inf").putExtra("tl", owner.getString(R.string.banner));
                owner.startActivity(intent);
                break;
            case R.id.subitem_0:
                // subitem_0 and subitem_1 open tab 0, and subitem_b_0 to subitem_b_2 open tab 1,
                // of the same screen; ps passes 0, 1 or 2 within that tab.
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), CallGprsNewActivity.class).putExtra("tabindex", 0).putExtra("ps", 0));
                break;
            case R.id.subitem_1:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), CallGprsNewActivity.class).putExtra("tabindex", 0).putExtra("ps", 1));
                break;
            case R.id.subitem_b_0:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), CallGprsNewActivity.class).putExtra("tabindex", 1).putExtra("ps", 0));
                break;
            case R.id.subitem_b_1:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), CallGprsNewActivity.class).putExtra("tabindex", 1).putExtra("ps", 1));
                break;
            case R.id.subitem_b_2:
                owner.startActivity(new Intent(owner.activity.getApplicationContext(), CallGprsNewActivity.class).putExtra("tabindex", 1).putExtra("ps", 2));
                break;
            case R.id.subitem_2:
                // websiteUrls needs at least two entries: index 0 is used here and index 1 in the
                // next case.
                intent = StringUtils.createViewIntent(owner.websiteUrls[0]);
                if (intent != null) {
                    owner.startActivity(intent);
                }
                break;
            case R.id.subitem_3:
                intent = StringUtils.createViewIntent(owner.websiteUrls[1]);
                if (intent != null) {
                    owner.startActivity(intent);
                }
                break;
            case R.id.item_logout:
                // Overwrites the stored us and pw values with empty strings before moving to the
                // login screen.
                PrefStore.putString(owner.activity.getApplicationContext(), "us", "");
                PrefStore.putString(owner.activity.getApplicationContext(), "pw", "");
                Context context = owner.inflater.getContext();
                Intent i = new Intent(context, LoginNewActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task before login starts,
                // so Back cannot return to the screens left behind.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("EXIT", true);
                owner.startActivity(i);
                ((Activity) owner.inflater.getContext()).finish();
                break;
            case R.id.subitem_4:
                // This case has no null check; any exception from building or starting the intent
                // becomes a toast.
                try {
                    owner.startActivity(StringUtils.createViewIntent("http://app-download.example/dl"));
                } catch (Exception ex2) {
                    DialogUtils.showToast(owner.activity.getApplicationContext(), owner.getString(R.string.msg_cannot_complete));
                }
                break;
            case R.id.subitem_5:
                // Dial intent for a fixed number; nothing happens if the helper returns null.
                intent = StringUtils.createPhoneIntent("9191");
                if (intent != null) {
                    owner.startActivity(intent);
                }
                break;
            case R.id.subitem_6:
                // Feedback dialog: one EditText inside a LinearLayout, with send and cancel
                // buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setTitle(owner.getString(R.string.send_email));
                builder.setMessage(owner.getString(R.string.dial_feedback));
                EditText input = new EditText(owner.activity);
                input.setHint(owner.getString(R.string.filler_email_content));
                LinearLayout linearLayout = new LinearLayout(owner.activity);
                // 1 is LinearLayout.VERTICAL, and -1 for both sizes is MATCH_PARENT.
                linearLayout.setOrientation(1);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
                linearLayout.setLayoutParams(layoutParam);
                input.setLayoutParams(layoutParam);
                linearLayout.addView(input);
                builder.setView(linearLayout);
                builder.setIcon(R.drawable.mnm);
                // EmailSendListener reads this same EditText when Send is pressed, so the instance
                // is passed in rather than its current text.
                builder.setPositiveButton(owner.getString(R.string.action_send), new EmailSendListener(this, input));
                builder.setNegativeButton(owner.getString(R.string.action_cancel), new FeedbackCancelListener(this));
                builder.show();
                break;
            case R.id.subitem_7:
                // Web screen built by StringUtils.createWebIntent with a title string, command
                // vn.dt and argument 1.
                owner.startActivity(StringUtils.createWebIntent(owner.activity.getApplicationContext(), owner.getString(R.string.vn_dt_title), "vn.dt", "1"));
                break;
            default:
                break;
        }
    }
}
