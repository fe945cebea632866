/*
 * Saves the resource at a URL into a folder on external storage, with a progress notification and
 * a status broadcast for each outcome. onHandleIntent reads the extras "dl", "na", "tl" and "id",
 * downloads into the folder chosen in onCreate, and on success re-posts the notification so a tap
 * opens the file with an ACTION_VIEW intent typed from the URL. broadcastStatus reports 1 for bad
 * input, 2 with no folder, 3 on timeout, 4 on other errors, 5 on success and 7 for an HTML or
 * untyped reply.
 */
package vn.ralrivo.vinabox;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import unnamed.AppConstants;
import unnamed.PrefStore;
import unnamed.StringUtils;

public class DownloadService2 extends IntentService {

	private final String TAG = "DownloadService";
	/**
	 * This stays null when storage was not mounted during onCreate; every request then ends at
	 * once with status 2.
	 */
	private File downloadDir;

	public DownloadService2() {
		super("DownloadService");
	}

	@Override
	public void onCreate(){
		super.onCreate();
		StringUtils.trace();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.downloadDir);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String title = intent.getStringExtra("tl");
		String filename = intent.getStringExtra("na");
		int id = intent.getIntExtra("id", 0);

		if (null == downloadDir) {
			broadcastStatus(2, id, title);
		} else if (0 == id) {
			// A missing "id" reads as 0. Because the id also names the notification and the stored
			// path, 0 is treated as bad input.
			broadcastStatus(1, id, title);
		} else {
			String s = intent.getStringExtra("dl");
			if (s == null) {
				broadcastStatus(1, id, title);
			} else {
				Uri u = null;
				try {
					u = Uri.parse(s);
				} catch (Exception ex) {
				}

				if (u == null) {
					broadcastStatus(1, id, title);
				} else {
					if (StringUtils.isEmpty(filename)) {
						filename = u.getLastPathSegment();
					}
					if (StringUtils.isEmpty(filename)) {
						broadcastStatus(1, id, title);
						return;
					}

					String log = "onHandleIntent(id=" + id + "; t=" + String.valueOf(System.currentTimeMillis()) + "; s=" + s + ")";
					StringUtils.trace();

					PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
					Notification notification = new Notification(R.drawable.ic_vina_notification, getString(R.string.downloading) + " " + title, System.currentTimeMillis());
					notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
					notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_notification);
					notification.contentIntent = pendingIntent;
					notification.contentView.setImageViewResource(R.id.imageview1, R.drawable.ic_vina_notification);
					notification.contentView.setTextViewText(R.id.textview1, title);
					notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
					notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
					NotificationManager mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// The same id is reused for every later update, so progress changes and the
					// final state replace this notification instead of stacking.
					mNotificationManager.notify(id, notification);

					File destFile = new File(downloadDir, filename);
					// The name can come from the caller, so it is resolved against the folder
					// first; a name that escapes it is refused with status 1 and the notification
					// is withdrawn.
					if (!isInsideDir(downloadDir, destFile)) {
						broadcastStatus(1, id, title);
						mNotificationManager.cancel(id);
						return;
					}

					OutputStream os = null;
					InputStream is = null;
					int rs = 0;

					try {
						URL url = new URL(s);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Bounds connecting and each read, at 10 s. A timeout gives status 3.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.connect();

						String ct = conn.getContentType();
						log = "ContentType: " + ct;
						StringUtils.trace();
						// Only an exact "text/html" or a missing type is refused; "text/html;
						// charset=utf-8" is not equal and is saved.
						if (("text/html".equals(ct)) || null == ct) {
							// this is not what we want
							broadcastStatus(7, id, title);
							mNotificationManager.cancel(id);
							conn.disconnect();
							return;
						}

						os = new FileOutputStream(destFile.getPath());
						is = conn.getInputStream();
						int size = conn.getContentLength();

						log = "onHandleIntent(size=" + size + ")";
						StringUtils.trace();

						byte[] data = new byte[6144];
						int readsize;
						int totalsize = 0;
						int percent = 0;
						// The bar advances only after percent exceeds marker, which then rises by
						// 20. E.g. a read that lifts percent to 24 redraws at 24 and moves marker
						// to 40.
						int marker = 20;

						while ((readsize = is.read(data, 0, 6144)) != -1) {
							os.write(data, 0, readsize);
							totalsize += readsize;

							// The 100D factor makes this double arithmetic, so 100 * totalsize
							// cannot overflow int before dividing by the Content-Length.
							percent = (int)(100D * totalsize / size);
							if (percent > marker) {
								marker += 20;
								notification.contentView.setProgressBar(R.id.progressBar1, 100, percent, false);
								mNotificationManager.notify(id, notification);
							}

							log = "onHandleIntent(dsize=" + totalsize + "; percent=" + percent + ")";
							StringUtils.trace();
						}

						rs = 5;
					} catch (SocketTimeoutException ex) {
						rs = 3;
						ex.printStackTrace();
					} catch (Exception ex) {
						rs = 4;
						ex.printStackTrace();
					} finally {
						// The streams are closed here whatever happened in the try, so the output
						// file is not left open.
						if (is != null) {
							try {
								is.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}

						if (os != null) {
							try {
								os.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}

					if (rs == 5) {
						Uri path = Uri.fromFile(destFile);
						Intent i = new Intent(Intent.ACTION_VIEW);
						// Every test looks for a substring anywhere in the URL string, in order,
						// and the first hit sets the MIME type. E.g. ".docx" already matches
						// ".doc", so Word files always get "application/msword".
						if (s.toString().contains(".doc") || s.toString().contains(".docx")) {
							// Word document
							i.setDataAndType(path, "application/msword");
						} else if (s.toString().contains(".pdf")) {
							// PDF file
							i.setDataAndType(path, "application/pdf");
						} else if (s.toString().contains(".ppt") || s.toString().contains(".pptx")) {
							// Powerpoint file
							i.setDataAndType(path, "application/vnd.ms-powerpoint");
						} else if (s.toString().contains(".xls") || s.toString().contains(".xlsx")) {
							// Excel file
							i.setDataAndType(path, "application/vnd.ms-excel");
						} else if (s.toString().contains(".zip")) {
							// ZIP Archive
							i.setDataAndType(path, "application/zip");
						} else if (s.toString().contains(".rar")) {
							// RAR Archive
							i.setDataAndType(path, "application/x-rar-compressed");
						} else if (s.toString().contains(".rtf")) {
							// RTF file
							i.setDataAndType(path, "application/rtf");
						} else if (s.toString().contains(".wav")) {
							// WAV audio file
							i.setDataAndType(path, "audio/x-wav");
						} else if (s.toString().contains(".mp3")) {
							// MP3 audio file
							i.setDataAndType(path, "audio/mpeg");
						} else if (s.toString().contains(".gif")) {
							// GIF file
							i.setDataAndType(path, "image/gif");
						} else if (s.toString().contains(".jpg") || s.toString().contains(".jpeg")) {
							// JPG file
							i.setDataAndType(path, "image/jpeg");
						} else if (s.toString().contains(".png")) {
							// PNG file
							i.setDataAndType(path, "image/png");
						} else if (s.toString().contains(".txt")) {
							// Text file
							i.setDataAndType(path, "text/plain");
						} else if (s.toString().contains(".3gp") || s.toString().contains(".mpg")
								|| s.toString().contains(".mpeg") || s.toString().contains(".mpe")
								|| s.toString().contains(".mp4") || s.toString().contains(".avi")) {
							// Video files
							i.setDataAndType(path, "video/*");
						} else {
							i.setDataAndType(path, "*/*");
						}

						final int flags = PendingIntent.FLAG_CANCEL_CURRENT;
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Every completed download uses request code 1. FLAG_CANCEL_CURRENT
						// cancels the PendingIntent last made under that code before building this
						// one.
						PendingIntent p = PendingIntent.getActivity(getApplicationContext(), 1, i, flags);
						broadcastStatus(rs, id, title);
						// The saved path is stored under the id's decimal string, e.g. key "17"
						// for id 17.
						PrefStore.putString(getApplicationContext(), String.valueOf(id), destFile.getPath());

						// Swaps the progress layout for a plain title and "open now" text with p
						// as the tap action, posted under the same id.
						notification.setLatestEventInfo(getApplicationContext(), title, getString(R.string.open_now), p);
						mNotificationManager.notify(id, notification);
					} else {
						// Only statuses 3 and 4 reach here, and the progress notification is
						// removed.
						broadcastStatus(rs, id, title);

						mNotificationManager.cancel(id);
					}

					log = "onHandledIntent(id=" + id + "; t=" + String.valueOf(System.currentTimeMillis()) + "; s=" + filename + ")";
					StringUtils.trace();
				}
			}
		}
	}

	private boolean isInsideDir(File dir, File file) {
		try {
			// Appending the separator means "/storage/base2/x" does not count as inside
			// "/storage/base", and a name resolving to the folder itself fails too. Resolution
			// errors count as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}

	private void broadcastStatus(int rs, int id, String title) {
		// The result goes out as a broadcast with action "vn.ralrivo.vinabox.DOWNLOADSERVICE", the
		// status under "rs", and the id and title echoed back.
		Intent intent = new Intent();
		intent.setAction("vn.ralrivo.vinabox.DOWNLOADSERVICE");
		intent.putExtra("id", id);
		intent.putExtra("rs", rs);
		intent.putExtra("tl", title);
		sendBroadcast(intent);
	}

}
