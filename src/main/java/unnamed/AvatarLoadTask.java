/*
 * Loads a picked image as a square thumbnail in the background for the avatar editor, with a
 * cancelable progress dialog around the work. onPreExecute shows the dialog, doInBackground takes
 * the first Uri, waits for the avatar container's layout and decodes the file, and onPostExecute
 * dismisses the dialog and hands the bitmap to EditAvatar.showBitmap or shows a failure toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import vn.ralrivo.vinabox.EditAvatar;

public final class AvatarLoadTask extends AsyncTask implements DialogInterface.OnCancelListener{

	ProgressDialog progressDialog;
	final EditAvatar avatar;
	/**
	 * Set on the worker thread in loadThumbnail and read on the UI thread in onPostExecute, for
	 * both the success call and the failure toast.
	 */
	private Uri imageUri;
	
	public AvatarLoadTask(EditAvatar avatar) {
		super();
		this.avatar = avatar;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return loadThumbnail((Uri[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object object)
	{
		final Bitmap bitmap = (Bitmap) object;
		super.onPostExecute(bitmap);
		if (progressDialog.getWindow() != null)
		{
			progressDialog.dismiss();
		}
		if (bitmap != null)
		{
			EditAvatar.showBitmap(avatar, imageUri, bitmap);
		}
		else
		{
			Toast.makeText(avatar, "Failed to load image " + imageUri, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new ProgressDialog(avatar);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Loading image...");
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
	}
	
	private Bitmap loadThumbnail(final Uri... params)
	{
		imageUri = params[0];
		Bitmap thumbnail = null;
		// Wait until the avatar container has been laid out
		while (avatar.avatarContainer.getWidth() <= 0)
		{
			// Polls every millisecond. An interrupt is logged and ends the load without a result.
			try
			{
				Thread.sleep(1L);
			}
			catch (InterruptedException exception)
			{
				exception.printStackTrace();
				Thread.currentThread().interrupt();
				return null;
			}
		}
		// The smaller screen side is used for both edges, e.g. a 720x1280 screen gives 720, so the
		// thumbnail is 720x720.
		int dimension;
		if (avatar.screenWidth < avatar.screenHeight)
		{
			dimension = avatar.screenWidth;
		}
		else
		{
			dimension = avatar.screenHeight;
		}
		thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(EditAvatar.resolvePath(avatar, imageUri)), dimension, dimension);
		return thumbnail;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// cancel(true) interrupts the worker, so a wait in the sleep loop returns null; AsyncTask
		// then calls onCancelled instead of onPostExecute, so no toast appears.
		cancel(true);
	}
	
	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}
}
