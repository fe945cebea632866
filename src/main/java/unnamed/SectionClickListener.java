/*
 * Handles taps on a list section header of FootballHomeFragment, using the command that
 * addListSection stored as the header's tag. Taps are ignored while a request is in flight.
 * "ns.ls" opens the full news list for category "129", titled as football news. "fb.87" starts
 * NattyListActivity with the command in "cmd" and the tips title in "tl".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import vn.ralrivo.vinabox.NattyListActivity;
import vn.ralrivo.vinabox.R;

final class SectionClickListener implements View.OnClickListener {
    final FootballHomeFragment outer;

    SectionClickListener(FootballHomeFragment fbhomefragment) {
        super();
        outer = fbhomefragment;
    }

    @Override
    public final void onClick(final View view) {
        if (!outer.loading) {
            String cmd = view.getTag().toString();
            if (cmd != null) {
                if (cmd.equals("ns.ls")) {
                    Intent localIntent = StringUtils.createIntent(
                            outer.activity.getApplicationContext(), "ns.ls", "129",
                            outer.getString(R.string.football_news));
                    outer.startActivity(localIntent);
                } else if (cmd.equals("fb.87")) {
                    Intent intent2 = new Intent(
                            outer.activity.getApplicationContext(), NattyListActivity.class);
                    intent2.putExtra("cmd", "fb.87");
                    intent2.putExtra("tl",
                            outer.getString(R.string.football_tips));
                    outer.startActivity(intent2);
                }
            }
        }
    }

}
