/*
 * Downloads one URL per request into a folder on external storage, shows a notification with a
 * progress bar, and reports the outcome as a broadcast. Each request is an intent with extras "dl"
 * (URL), "na" (file name), "tl" (title) and "id". onHandleIntent checks them, fetches the body
 * over HttpURLConnection into the file, then turns the notification into one that opens the file.
 * The folder is fixed once in onCreate and shared by all requests. broadcastStatus sends the
 * result code: 1 for bad input, 2 with no folder, 3 on timeout, 4 on other errors, 5 on success,
 * and 7 for an HTML or untyped reply.
 */
package vn.ralrivo.vinabox;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.artifex.mupdfdemo.MuPDFActivity;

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

public class DownloadService extends IntentService {

	private final String TAG = "DownloadService";
	/**
	 * This is set only in onCreate, and only if external storage is mounted then. While it is
	 * null, every request gets status 2.
	 */
	private File downloadDir;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate(){
		super.onCreate();
		StringUtils.trace();

		// Storage state is read once per service instance, not per request, so storage mounted
		// later is used only after the service is created again.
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

					// While the download runs, tapping the notification fires an empty Intent. It
					// is replaced only on success, when setLatestEventInfo installs p.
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
					// Posting under the download id lets later notify(id, ...) calls update this
					// notification in place and lets cancel(id) remove it.
					mNotificationManager.notify(id, notification);

					// filename may come from the caller, so it can hold "../". isInsideDir
					// resolves both paths before anything is written.
					File destFile = new File(downloadDir, filename);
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
						// This bounds the connect phase and each read, at 10 s. A timeout ends in status 3.
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						conn.connect();

						String ct = conn.getContentType();
						log = "ContentType: " + ct;
						StringUtils.trace();
						// The comparison is exact, so a reply typed "text/html; charset=utf-8"
						// passes and is saved. Only a bare "text/html" or a missing Content-Type
						// gives status 7.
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
						// The bar is redrawn only when percent passes marker, not on every
						// 6144-byte read. Example: for a 100000-byte body, the fourth read brings
						// the total to 24576; 24 exceeds 20, so the bar shows 24 and marker
						// becomes 40.
						int marker = 20;

						while ((readsize = is.read(data, 0, 6144)) != -1) {
							os.write(data, 0, readsize);
							totalsize += readsize;

							// Uses the Content-Length read before the loop. The double factor
							// keeps 100 * totalsize from overflowing int before the division.
							percent = (int)(100D * totalsize / size);
							if (percent > marker) {
								marker += 20;
								notification.contentView.setProgressBar(R.id.progressBar1, 100, percent, false);
								mNotificationManager.notify(id, notification);
							}

							log = "onHandleIntent(dsize=" + totalsize + "; percent=" + percent + ")";
							StringUtils.trace();
						}

						// This is reached only once read returns -1. Status 5 selects the
						// open-file branch below.
						rs = 5;
					} catch (SocketTimeoutException ex) {
						rs = 3;
						ex.printStackTrace();
					} catch (Exception ex) {
						rs = 4;
						ex.printStackTrace();
					} finally {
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
						Intent i; // video files open in the built-in player
						if (s.toString().contains(".3gp")
								|| s.toString().contains(".3gpp")
								|| s.toString().contains(".mpg")
								|| s.toString().contains(".mpeg")
								|| s.toString().contains(".mpe")
								|| s.toString().contains(".mp4")
								|| s.toString().contains(".avi")) {
							 i = new Intent(getApplicationContext()
							 .getApplicationContext(), VideoViewBuffer.class);
							 i.putExtra("url", path.toString());
							 i.putExtra("ty", "streaming");

							 } else if (s.toString().contains(".pdf")){
								    Uri uri = Uri.parse(path.toString());
								    // Before MuPDFActivity opens, the default shared preference
								    // "prefKeyLanguage" is overwritten with "en". The viewer gets
								    // the file URI as the data of an ACTION_VIEW intent.
								    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									prefs.edit().putString("prefKeyLanguage", "en").commit();
								    i = new Intent(getApplicationContext(), MuPDFActivity.class);
									i.setAction(android.content.Intent.ACTION_VIEW);
									// Send uri information for opening of the file to MuPDF library
									i.setData(uri);
								} else {
							 i = new Intent(Intent.ACTION_VIEW);
							 if (s.toString().contains(".doc")
									|| s.toString().contains(".docx")) {
								 // Word document
								 i.setDataAndType(path, "application/msword");
							 } else if (s.toString().contains(".pdf")) {
								 // PDF file
								 i.setDataAndType(path, "application/pdf");
							 } else if (s.toString().contains(".ppt")
									|| s.toString().contains(".pptx")) {
								 // Powerpoint file
								 i.setDataAndType(path, "application/vnd.ms-powerpoint");
							 } else if (s.toString().contains(".xls")
									|| s.toString().contains(".xlsx")) {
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
							 } else if (s.toString().contains(".jpg")
									|| s.toString().contains(".jpeg")) {
								 // JPG file
								 i.setDataAndType(path, "image/jpeg");
							 } else if (s.toString().contains(".png")) {
								 // PNG file
								 i.setDataAndType(path, "image/png");
							 } else if (s.toString().contains(".txt")) {
								 // Text file
								 i.setDataAndType(path, "text/plain");
							 } else if (s.toString().contains(".3gp")
									|| s.toString().contains(".3gpp")
									|| s.toString().contains(".mpg")
									|| s.toString().contains(".mpeg")
									|| s.toString().contains(".mpe")
									|| s.toString().contains(".mp4")
									|| s.toString().contains(".avi")) {
								// Video files
								 i.setDataAndType(path, "video/*");
							 } else {
								 i.setDataAndType(path, "*/*");
							 }
						}

						// With request code id, FLAG_CANCEL_CURRENT drops any earlier
						// PendingIntent for the same id and wraps the new intent i.
						final int flags = PendingIntent.FLAG_CANCEL_CURRENT;
						// NEW_TASK is required because the activity is started from a
						// notification, outside any activity's task.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent p = PendingIntent.getActivity(getApplicationContext(), id, i, flags);
						broadcastStatus(rs, id, title);
						// Records the saved path under the id as a decimal string; e.g. id 42 is
						// stored under key "42".
						PrefStore.putString(getApplicationContext(), String.valueOf(id), destFile.getPath());

						// setLatestEventInfo replaces the progress layout with the standard title
						// and text layout, with p as the tap action. Reusing the id replaces the
						// progress notification instead of adding a second one.
						notification.setLatestEventInfo(getApplicationContext(), title, getString(R.string.open_now), p);
						mNotificationManager.notify(id, notification);
					} else {
						// Here rs is 3 or 4, because the try either sets 5, returns early with
						// status 7, or lands in one of the catches.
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
			// The trailing separator stops sibling folders from matching. With base
			// "/storage/base/", a name resolving to "/storage/base2/x" or, through "../x", to
			// "/storage/x" fails. The folder itself also fails, and an IOException counts as
			// outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * Each outcome is one broadcast with action "vn.ralrivo.vinabox.DOWNLOADSERVICE" and extras
	 * "id", "rs" (status code) and "tl" (title). Receivers filter on that action and read the
	 * result from "rs".
	 */
	private void broadcastStatus(int rs, int id, String title) {
		Intent intent = new Intent();
		intent.setAction("vn.ralrivo.vinabox.DOWNLOADSERVICE");
		intent.putExtra("id", id);
		intent.putExtra("rs", rs);
		intent.putExtra("tl", title);
		sendBroadcast(intent);
	}

}
