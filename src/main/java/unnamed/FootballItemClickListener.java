/*
 * Handles taps on the football home screen's lists, choosing by the list's tag: a news row opens
 * its article in WebActivity, and a category row opens its page at once when free or first asks
 * the user to confirm its price. Taps made while the fragment is loading do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import vn.ralrivo.vinabox.WebActivity;
import vn.ralrivo.vinabox.R;

final class FootballItemClickListener implements AdapterView.OnItemClickListener {
    final FootballHomeFragment outer;

    FootballItemClickListener(FootballHomeFragment fbhomefragment) {
        super();
        outer = fbhomefragment;
    }

    @Override
    public final void onItemClick(final AdapterView adapterview, final View view,
            final int paramInt, final long l) {
        if (!outer.loading) {
            // The list's tag names its command, so one listener serves both the news list and the
            // category list.
            String cmd = adapterview.getTag().toString();
            if (cmd != null) {
                if (cmd.equals("ns.ls")) {
                    // The row's tag is the NewsItem it shows; a row without one opens nothing.
                    NewsItem newsItem = (NewsItem) view.getTag();
                    if (newsItem != null) {
                        Intent intent = new Intent(outer.activity,
                                WebActivity.class);
                        intent.putExtra("cmd", "dt.ns");
                        intent.putExtra("tl", "");
                        intent.putExtra("na", newsItem.title);
                        intent.putExtra("id", newsItem.id + "." + "129");
                        intent.putExtra("stt", true);
                        intent.putExtra("keyisoneitem", true);
                        outer.startActivity(intent);
                    }
                } else if (cmd.equals("fb.87")) {
                    final Category category = (Category) view.getTag();
                    if (category != null) {
                        // A price of 0 opens the category page with no prompt; any other price is
                        // formatted into the confirm message.
                        if (category.price == 0) {
                            Intent intent = StringUtils.createWebIntent(outer.activity.getApplicationContext(),
                                    category.name, "", "dt.87", category.code);
                            outer.activity.startActivity(intent);
                        } else {
                            String contentMessage = String.format(
                                    outer.activity.getString(R.string.msg_confirm_buy_price),
                                    StringUtils.formatNumber(String.valueOf(category.price)));
                            String okButton = outer.activity.getString(R.string.dialog_ok);
                            // The dialog's listener gets this listener and the tapped category to
                            // act on the user's answer.
                            DialogUtils.showConfirmDialog(outer.activity, category.name, contentMessage, okButton,
                                    new ConfirmDialogListener(this, category));
                        }
                    }
                }
            }
        }
    }

}
