package unnamed;

import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vn.ralrivo.vinabox.R;

/**
 * A popup over the film detail screen showing one of the film's texts (its info sheet, its
 * content), given as HTML. The caller shows {@link #dialog} and may listen for its dismissal; a
 * tap outside it closes it.
 */
public final class FilmDetailPopup {
	public final Dialog dialog;

	public FilmDetailPopup(LayoutInflater inflater, String html) {
		View view = inflater.inflate(R.layout.film_detail_popup, null);
		TextView textView = (TextView) view.findViewById(R.id.popup_text);
		textView.setText(Html.fromHtml(html == null ? "" : html));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		this.dialog = new Dialog(inflater.getContext());
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(view);
		this.dialog.setCanceledOnTouchOutside(true);
	}
}
