/*
 * Tests push messages, downloads and the downloaded files screens. Each download goes through run,
 * which builds and starts the service and keeps its controller so stopServices destroys it after
 * the test, and then reads the result code from the first broadcast added since the start.
 * deviceWithStorage mounts external storage before each test and sets the download folder that the
 * tests check for written and deleted files; one test removes the storage to get the storage
 * failure.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;
import unnamed.AppConstants;
import unnamed.PrefStore;
import unnamed.StringUtils;

/** Push notifications and downloads (issue 29). */
public class PushDownloadJobsTest extends AppTest {
	/**
	 * Every service started through run, in start order, so all of them are destroyed after each
	 * test.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	private NotificationManager notifications;
	private File folder;

	@Before
	public void deviceWithStorage() {
		// Storage is mounted for every test; the failure case removes it itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), AppConstants.downloadDir);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void stopServices() {
		for (ServiceController<?> service : services) {
			service.destroy();
		}
	}

	/** The system starts the service for the intent (an IntentService: on its own thread). */
	private void run(Class<? extends android.app.Service> service, Intent intent) {
		ServiceController<?> controller = Robolectric.buildService(service, intent);
		services.add(controller);
		// The second argument is the start id; services.size() gives each run a new id, e.g. 1
		// then 2.
		controller.create().startCommand(0, services.size());
	}

	/** Downloads as the video home asks after a paid buy; waits for the result broadcast. */
	private int download(int id, String title, String file) {
		// Counting the broadcasts first puts this download's result at index before; rs defaults
		// to -1 when missing, and the tests expect 5 for a finished file, 7 for an HTML reply and
		// 2 without storage.
		int before = shadowOf(app).getBroadcastIntents().size();
		// The URL points at the test server's /files/ path, so the file name decides what the
		// server returns.
		run(DownloadService.class, StringUtils.createDownloadIntent(app, id, title, "", server.baseUrl() + "/files/" + file));
		waitFor("the download's result", () -> shadowOf(app).getBroadcastIntents().size() > before);
		return shadowOf(app).getBroadcastIntents().get(before).getIntExtra("rs", -1);
	}

	/** The list of the screen's downloaded-files page. */
	private static ListView files(android.support.v4.app.FragmentActivity activity) {
		// Fails the test when no fragment is the downloaded files page.
		for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof unnamed.DownloadedFilesFragment) {
				return (ListView) page.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError("no downloaded files page");
	}

	@Test
	public void pushShowsItsNotificationAndCaptionAndRegistrationReachesThePushServer() {
		// The app's only running process is reported at service importance, not foreground, before
		// the push arrives.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(background));
		// cntid carries the caption and ctype 11 the grid cell it later shows on; the body becomes
		// the notification's text.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app, GCMIntentService.class.getName())
				.putExtra("gcm.notification.body", "New films this week").putExtra("cntid", "3 new").putExtra("ctype", "11");
		run(GCMIntentService.class, message);
		waitFor("the notification", () -> shadowOf(notifications).size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New films this week", shadowOf(shown).getContentText().toString());
		assertEquals(LoginNewActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		GridView grid = VideoJobsTest.grid(login().getWindow().getDecorView());
		TextView caption = (TextView) grid.getChildAt(11).findViewById(R.id.txtCaption);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("3 new", caption.getText().toString());

		// Keeps the last started GCMIntentService intent, the registration, whose id the server
		// then lists under the key built below.
		Intent registration = null;
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			registration = GCMIntentService.class.getName().equals(started.getComponent().getClassName()) ? started : registration;
		}
		run(GCMIntentService.class, registration);
		String key = "5:" + registration.getStringExtra("registration_id");
		waitFor("the registration", () -> server.pushRegistrations().contains(key));
		// The same action and component with an unregistered extra removes the registration,
		// leaving the server's list empty.
		run(GCMIntentService.class, new Intent(registration.getAction()).setComponent(registration.getComponent())
				.putExtra("unregistered", "YOUR_GCM_SENDER_ID"));
		waitFor("the unregistration", () -> server.pushRegistrations().isEmpty());
	}

	@Test
	public void downloadOpensFromItsNotificationAndAFailureShowsItsMessage() throws Exception {
		// Result 5, and the written file matches the server's file byte for byte.
		assertEquals(5, download(101, "Summer song", "clip1.mp4"));
		File clip = new File(folder, "clip1.mp4");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/clip1.mp4").toPath()), Files.readAllBytes(clip.toPath()));
		Intent[] open = new Intent[1];
		// Polls until notification 101's content intent names a component, keeping that intent in
		// open[0] for the player below.
		waitFor("the notification that opens the file",
				() -> (open[0] = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent()).getComponent() != null);
		// The finished file's path is kept under the download id as its key.
		assertEquals(clip.getPath(), PrefStore.getString(app, "101", ""));
		assertEquals("a finished download shows no message", null, ShadowToast.getTextOfLatestToast());
		VideoViewBuffer player = start(open[0]);
		assertEquals("file://" + clip.getPath(), shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString());

		// An HTML reply gives result 7: no file is kept and no notification stays under 201.
		assertEquals("an html reply is refused", 7, download(201, "The lost key", "link-expired.html"));
		waitFor("the receiver's message", () -> "The lost key: download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(folder, "link-expired.html").exists());
		assertEquals(null, shadowOf(notifications).getNotification(201));

		// Without storage the result is 2, and the receiver shows the storage message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(2, download(202, "Market day", "clip2.mp4"));
		waitFor("the receiver's message", () -> "Market day:\nDownload failed: not enough storage space.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadedFilesListTheirTypeOpenAndDelete() {
		// Two videos and one PDF: the video page should list 2 files and the books list 1.
		download(101, "Summer song", "clip1.mp4");
		download(202, "Market day", "clip2.mp4");
		download(7, "The Tale of Kieu", "book.pdf");
		VideoHomeActivity home = VideoJobsTest.videoHome(this);
		home.findViewById(R.id.btn_more).performClick();
		FixedTabActivity tabs = follow();
		ListView files = files(tabs);
		waitFor("the downloaded videos", () -> files.getAdapter() != null && files.isShown());
		assertEquals(2, files.getAdapter().getCount());
		String first = (String) files.getAdapter().getItem(0);
		assertTrue(first, first.endsWith(".mp4"));

		// A row click opens the file with ACTION_VIEW on its file: URI.
		files.performItemClick(files.getChildAt(0), 0, 0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file:" + folder + "/" + first, view.getData().toString());

		// A long click asks before deleting; after the positive button and idle, the file is gone
		// and one row remains.
		files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(folder, first).exists());
		assertEquals(1, files.getAdapter().getCount());

		// eb.mf with this title opens a list that holds only the PDF.
		NattyListActivity books = start(StringUtils.createIntent(app, "eb.mf", 0, "My books"));
		ListView pdfs = files(books);
		waitFor("the downloaded books", () -> pdfs.getAdapter() != null);
		assertEquals("book.pdf", pdfs.getAdapter().getItem(0));
		assertEquals(1, pdfs.getAdapter().getCount());
	}
}
