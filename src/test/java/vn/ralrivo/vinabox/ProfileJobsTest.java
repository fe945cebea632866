/*
 * Drives the profile screen, the avatar picker and the avatar editor through the app's activities
 * against the test server. The first two tests log in, open the profile, wait for its fields to
 * load, then edit and save them and check the saved call's fields and the stored avatar index; the
 * second also logs out and in again to read the saved profile back. The last test hands the avatar
 * editor a shared image and then a camera photo, with MediaProvider giving the photo a content
 * URI, and checks that each shows as a square thumbnail.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import standin.Call;
import unnamed.AppConstants;
import unnamed.PrefStore;
import unnamed.UserInfo;

/** Profile and avatar (issue 28): J66 the profile, J67 the custom avatar image. */
public class ProfileJobsTest extends AppTest {

	/**
	 * Comparing the drawable's resource id with an entry of AppConstants.iconIds tells which icon
	 * is shown; it needs a drawable made from a resource, not a bitmap.
	 */
	private static int shownIcon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Joins the four form fields so a whole form is checked in one assertion, e.g. name, birthday
	 * text, then sex and notify as true or false.
	 */
	private static String form(EditUserInformation profile) {
		return profile.nameEdit.getText() + " " + profile.birthdayView.getText() + " sex " + profile.sexSwitch.isChecked()
				+ " notify " + profile.notifySwitch.isChecked();
	}

	/**
	 * Depth first: children are searched before the view itself, and a view that is not a
	 * ViewGroup skips the loop; null when no grid is found.
	 */
	private static GridView grid(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof GridView ? (GridView) view : null;
	}

	@Test
	public void profileLoadsIsEditedAndSavedAndTheSideMenuShowsTheAvatar() {
		MainActivity main = login();
		tapMainMenu(main, 0, 6);
		EditUserInformation profile = follow();
		waitFor("the profile", () -> profile.nameEdit.getText().length() > 0);
		// The birthday shows as day, month and year digits, and the avatar is icon index 3.
		assertEquals("Demo Nguyen 15081990 sex true notify true", form(profile));
		assertEquals(AppConstants.iconIds[3], shownIcon(profile.avatarView));

		// A name of one space is refused before any save: the alert shows and no sub.up call
		// reaches the server.
		profile.nameEdit.setText(" ");
		profile.findViewById(R.id.change_avatar).performClick();
		assertEquals("Please enter your name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(server.calls("sub.up").isEmpty());

		profile.nameEdit.setText("An Tran");
		profile.birthdayView.performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 1992, 4, 7 is 7 May 1992, which the save sends as bi
		// 07051992.
		birthday.updateDate(1992, 4, 7);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread, so the picked date is in the form before it is
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
		profile.notifySwitch.setChecked(false);
		profile.avatarView.performClick();
		AlertDialog avatars = ShadowAlertDialog.getLatestAlertDialog();
		GridView icons = grid(avatars.getWindow().getDecorView());
		// The picker offers 20 icons; position 5 shows AppConstants.iconIds[5], and index 5 is
		// what the save sends as av.
		assertEquals(20, icons.getCount());
		icons.performItemClick(null, 5, 5);
		assertEquals(AppConstants.iconIds[5], shownIcon(profile.avatarView));
		profile.findViewById(R.id.change_avatar).performClick();
		waitFor("the profile saved", () -> "Your information has been updated.".equals(ShadowToast.getTextOfLatestToast()));
		Call saved = server.calls("sub.up").get(0);
		// av is 5, the name is the new one, bi comes from the picker, sx is 1 since the sex switch
		// stayed on, and pli is 0 since notify was switched off.
		assertEquals("5 An Tran 07051992 1 0", saved.text("av", "") + " " + saved.text("na", "") + " " + saved.text("bi", "")
				+ " " + saved.text("sx", "") + " " + saved.text("pli", ""));
		// The same index is kept under av, and once the profile is closed the main screen's logo
		// shows that icon.
		assertEquals(5, PrefStore.getInt(app, "av", -1));

		back(profile);
		closeFinished();
		assertEquals(AppConstants.iconIds[5], shownIcon((ImageView) main.findViewById(R.id.logo)));
	}

	@Test
	public void logoutClearsTheLoginAndTheNextSubInfReadsTheSavedProfile() {
		MainActivity main = login();
		// A stored login under us and pw lets the logout below be seen clearing both.
		PrefStore.putString(app, "us", PHONE);
		PrefStore.putString(app, "pw", PASSWORD);
		main.findViewById(R.id.logo).performClick();
		EditUserInformation profile = follow();
		waitFor("the profile", () -> profile.nameEdit.getText().length() > 0);
		profile.nameEdit.setText("Binh Le");
		profile.sexSwitch.setChecked(false);
		profile.findViewById(R.id.change_avatar).performClick();
		waitFor("the profile saved", () -> ShadowToast.getTextOfLatestToast() != null);

		// cancel_change logs out: the profile finishes and starts the login screen with EXIT set
		// to true.
		profile.findViewById(R.id.cancel_change).performClick();
		assertTrue(profile.isFinishing());
		Intent exit = nextStarted();
		assertEquals(LoginNewActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// Both keys are read with the default x, so an empty result shows both were kept as empty
		// strings rather than removed, which would give xx.
		assertEquals("", PrefStore.getString(app, "us", "x") + PrefStore.getString(app, "pw", "x"));
		start(exit);
		waitFor("the logout", () -> server.loggedIn().isEmpty());

		AppConstants.userInfo = new UserInfo(); // the process ended (LoginNewActivity's exit)
		main = login();
		main.findViewById(R.id.text_title).performClick();
		EditUserInformation again = follow();
		waitFor("the profile", () -> again.nameEdit.getText().length() > 0);
		// Two sub.inf calls, one per opening, so the second form comes from the server: the saved
		// name and sex off, while the birthday, notify and avatar index 3 keep their loaded
		// values.
		assertEquals(2, server.calls("sub.inf").size());
		assertEquals("Binh Le 15081990 sex false notify true", form(again));
		assertEquals(AppConstants.iconIds[3], shownIcon(again.avatarView));
	}

	/** The phone's media store (Robolectric has none): a file scanned gets a content URI. */
	public static final class MediaProvider extends ContentProvider {
		/**
		 * Counts calls, so each call hands out the next images URI, the first ending in /1.
		 */
		private long scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++scanned));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Creates the parent folders first, then writes a blank PNG of the given size, so the editor
	 * has a real image to decode.
	 */
	private static File picture(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The thumbnail is a square whose side is the smaller screen dimension, whatever the source's
	 * shape, e.g. both the 640 by 300 image and the 300 by 500 photo.
	 */
	private void waitForSquare(EditAvatar avatar) {
		waitFor("the thumbnail", () -> avatar.avatarView.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) avatar.avatarView.getDrawable()).getBitmap();
		int side = Math.min(avatar.screenWidth, avatar.screenHeight);
		assertEquals(side + "x" + side, shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void aSharedImageAndACameraPhotoShowAsSquareAvatars() throws IOException {
		login();
		File shared = picture(new File(app.getCacheDir(), "shared.png"), 640, 300);
		// A send intent aimed at this package with the file's URI in EXTRA_STREAM opens the avatar
		// editor, which keeps that URI as imageUri.
		EditAvatar avatar = start(new Intent(Intent.ACTION_SEND).setType("image/png").setPackage(app.getPackageName())
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
		waitForSquare(avatar);
		assertEquals(Uri.fromFile(shared), avatar.imageUri);

		// With both in place before CapturePicture starts, the screen asks the camera for a photo
		// with the provider's first URI as its output.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		CapturePicture camera = start(new Intent(app, CapturePicture.class));
		Intent capture = shadowOf(camera).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
		assertEquals("content://media/external/images/media/1", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		Uri photo = CapturePicture.fileUri;
		// The local file lies in a Pictures/VinaBox folder and is named eight digits, an
		// underscore and six digits.
		assertTrue(photo.getPath(), photo.getPath().matches(".*/Pictures/VinaBox/\\d{8}_\\d{6}\\.jpg"));
		// The photo is written to that path before the result is delivered.
		picture(new File(photo.getPath()), 300, 500);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		// On the result the screen finishes, has the photo scanned and opens the editor on the
		// file URI, then clears fileUri.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
		EditAvatar taken = follow();
		waitForSquare(taken);
		assertEquals(photo, taken.imageUri);
		assertEquals(null, CapturePicture.fileUri);
	}
}
