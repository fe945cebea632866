/*
 * Handles the buy button on the ebook detail screen and does nothing while a request is pending. A
 * free book already saved as "<title>.pdf" under VINABOX/download on external storage opens in
 * MuPDFActivity. A free book not on disk, or any book of type "eb.br", is requested with "eb.buy"
 * right away. Any other book first shows a dialog offering purchase or subscription.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;

import vn.ralrivo.vinabox.EbookDetailActivity;
import vn.ralrivo.vinabox.R;

public final class EbookBuyClickListener implements View.OnClickListener{
	final EbookDetailActivity activity;
	public EbookBuyClickListener(EbookDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (!EbookDetailActivity.isRequesting(activity))
		{
			final String path = Environment.getExternalStorageDirectory() + "/" + AppConstants.downloadDir + "/";
			final File file = new File(path + "/" + FileNameUtil.toFileName(EbookDetailActivity.getBook(activity).title) + ".pdf");
			// The result is kept on the activity as loaded; FileNameUtil turns the book title into
			// the file name.
			activity.loaded = file.exists();
			if (EbookDetailActivity.getPrice(activity) == 0 && activity.loaded)
			{
				// The reader's language preference is set to "en" before the PDF opens.
				PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("prefKeyLanguage", "en").commit();
				final Uri uri = Uri.parse(file.getAbsolutePath());
				final Intent intent = new Intent(activity.getApplicationContext(), MuPDFActivity.class);
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				activity.startActivity(intent);
			}
			else if ((EbookDetailActivity.getType(activity) != null && EbookDetailActivity.getType(activity).equals("eb.br")) || EbookDetailActivity.getPrice(activity) == 0)
			{
				EbookDetailActivity.dispatchRequest(activity, "eb.buy", ObjectValue.builder(1).put("id", EbookDetailActivity.getBook(activity).id).build());
			}
			else
			{
				// The price is formatted by StringUtils.formatNumber and placed in ebook_buy_fmt
				// with the VND label; the buy button goes to EbookBuyDialogListener, the register
				// button to EbookSubscribeDialogListener.
				String price2 = StringUtils.formatNumber(String.valueOf(EbookDetailActivity.getPrice(activity)));
				final String confirmTitle = String.format(activity.getString(R.string.ebook_buy_fmt), price2, activity.getString(R.string.currency_vnd));
				DialogUtils.showConfirmDialog(activity, EbookDetailActivity.getBook(activity).title, confirmTitle, activity.getString(R.string.action_buy), new EbookBuyDialogListener(this), activity.getString(R.string.action_register), new EbookSubscribeDialogListener(this));
			}
		}
	}
}
