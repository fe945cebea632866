/*
 * Opens the stream popup on the film detail screen. Taps while a request is pending are ignored,
 * and an empty stream URL gives an error toast. Otherwise the content tab is selected, and a
 * FilmDetailPopup is built from the stream URL and shown. The activity is set as the popup's
 * dismiss listener, so its own listener runs when the popup closes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import vn.ralrivo.vinabox.FilmDetailActivity;
import vn.ralrivo.vinabox.R;

// Class-collaborators: FilmDetailActivity
public final class FilmDetailContentClickListener implements View.OnClickListener {

    final FilmDetailActivity activity;

    public FilmDetailContentClickListener(FilmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (FilmDetailActivity.isRequestPending(activity))
            return;
        if (StringUtils.isEmpty(FilmDetailActivity.getStreamUrl(activity))) {
            DialogUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.msg_error_generic));
            return;
        } else {
            FilmDetailActivity.selectTab(activity, FilmDetailPanel.epbContent);
            FilmDetailPopup streampopup = new FilmDetailPopup((LayoutInflater)activity.getSystemService("layout_inflater"), FilmDetailActivity.getStreamUrl(activity));
            streampopup.dialog.setOnDismissListener(activity);

            streampopup.dialog.show();
            return;
        }
    }
}
