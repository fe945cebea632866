package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import standin.StandInServer;
import unnamed.AppConstants;
import unnamed.Client;
import unnamed.PrefStore;
import unnamed.UserInfo;

/**
 * What the job tests share: the stand-in server in-process (the vinabox.server setting points
 * at it), a device with Google services, the app started from its launcher and logged in,
 * started activities followed, and nothing left over for the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The demo user of stubs/server/data/core.json; the login form takes the phone number. */
	protected static final String USER = "demo", PHONE = "0912000001", PASSWORD = "demo123";

	protected final Application app = RuntimeEnvironment.getApplication();
	protected StandInServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	private final Set<ActivityController<?>> stopped = new HashSet<>();
	private final List<Intent> startedIntents = new ArrayList<>();

	@Before
	public final void startServer() throws Exception {
		forget(AppConstants.defaultStore); // whatever a test without AppTest left on the client
		server = StandInServer.start(0);
		System.setProperty(AppConstants.SERVER_PROPERTY, server.address());
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		gsf.applicationInfo = new ApplicationInfo();
		gsf.applicationInfo.packageName = gsf.packageName;
		shadowOf(app.getPackageManager()).installPackage(gsf);
	}

	@After
	public final void stopAll() throws Exception {
		RuntimeException failure = null;
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				controllers.get(i).close();
			} catch (RuntimeException e) {
				failure = failure == null ? e : failure;
			}
		}
		String left = forget(AppConstants.defaultStore);
		server.stop();
		if (failure != null) {
			throw failure;
		}
		assertEquals("message handlers left after every screen closed", "[]", left);
	}

	/** Disconnects the client, drops its handlers and listeners, resets the shared state; the handlers left. */
	private static String forget(Client client) throws ReflectiveOperationException {
		client.disconnect();
		System.clearProperty(AppConstants.SERVER_PROPERTY);
		MyApplication.initialized = false;
		MyApplication.dialogShown = false;
		AppConstants.userInfo = new UserInfo();
		Map<?, ?> handlers = (Map<?, ?>) field(client, "handlers");
		String left = handlers.keySet().toString();
		handlers.clear();
		((Map<?, ?>) field(field(client, "messageProcessor"), "listeners")).clear();
		return left;
	}

	/**
	 * Runs the main looper, its clock following real time, until the condition holds (the
	 * client's replies come on its own threads); fails after 10 s.
	 */
	protected final void waitFor(String what, BooleanSupplier condition) {
		long start = System.currentTimeMillis(), last = start;
		for (;;) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean()) {
				return;
			}
			if (now - start > 10000) {
				throw new AssertionError("waited 10 s for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app from its launcher, as the manifest declares it (LoginNewActivity). */
	protected final Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity", launcher);
		return start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The demo user, who accepted the EULA before, logs in: the main menu. */
	protected final MainActivity login() {
		PrefStore.putString(app, "EULA", "1");
		return (MainActivity) login(PHONE, PASSWORD);
	}

	/** Launches the app and logs in through its form; the screen the login opens. */
	protected final Activity login(String phone, String password) {
		LoginNewActivity login = loginForm();
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return follow();
	}

	/** The launcher showing its login form (connected, no operator sign-in, no saved login). */
	protected final LoginNewActivity loginForm() {
		LoginNewActivity login = (LoginNewActivity) launch();
		View form = login.findViewById(R.id.content);
		waitFor("the login form", () -> form.getVisibility() == View.VISIBLE);
		return login;
	}

	/**
	 * Waits for the next activity started (by any screen) and starts it as the device would:
	 * the screen below pauses and stops, finished screens are destroyed.
	 */
	protected final <T extends Activity> T follow() {
		return start(nextStarted());
	}

	/** Waits for the next activity started (a browser, the dialer...), in start order, and gives its intent. */
	protected final Intent nextStarted() {
		waitFor("an activity to start", () -> {
			int end = startedIntents.size();
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				startedIntents.add(end, i); // Robolectric gives the newest first
			}
			return !startedIntents.isEmpty();
		});
		return startedIntents.remove(0);
	}

	/** Starts the activity the intent names (or the package manager resolves) and resumes it. */
	@SuppressWarnings("unchecked")
	protected final <T extends Activity> T start(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
			assertNotNull("no activity for " + intent, found);
			component = new ComponentName(found.activityInfo.packageName, found.activityInfo.name);
		}
		closeFinished(false);
		ActivityController<?> below = top();
		boolean cover = below != null && stopped.add(below);
		if (cover) {
			below.pause();
		}
		ActivityController<T> controller;
		try {
			controller = Robolectric.buildActivity((Class<T>) Class.forName(component.getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		controllers.add(controller);
		controller.create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible().topActivityResumed(true);
		}
		if (cover && !below.get().isDestroyed()) {
			below.stop();
		}
		closeFinished(true);
		return controller.get();
	}

	/**
	 * Covers the top screen with another while the held reply is let go and comes (so the screen
	 * drops it), then comes back to it.
	 */
	protected final void awayWhileReplying(CountDownLatch held) {
		TopupActivity away = start(new Intent(app, TopupActivity.class));
		held.countDown();
		long left = System.currentTimeMillis();
		waitFor("the reply to come while away", () -> System.currentTimeMillis() - left > 500);
		back(away);
		closeFinished();
	}

	/** Turns the device: the top screen is destroyed and created again from its saved state. */
	@SuppressWarnings("unchecked")
	protected final <T extends Activity> T turn() {
		ActivityController<?> top = top();
		top.recreate();
		return (T) top.get();
	}

	/** Destroys the screens that finished; the one below comes back (as on a device). */
	protected final void closeFinished() {
		closeFinished(true);
	}

	private void closeFinished(boolean resumeTop) {
		for (ActivityController<?> c : controllers) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.close();
			}
		}
		ActivityController<?> top = top();
		if (resumeTop && top != null && stopped.remove(top)) {
			top.restart().resume().topActivityResumed(true);
		}
	}

	private ActivityController<?> top() {
		ActivityController<?> top = null;
		for (ActivityController<?> c : controllers) {
			top = c.get().isDestroyed() ? top : c;
		}
		return top;
	}

	/** The main menu's page of cells (0: the VinaPhone services, 1: entertainment), shown. */
	protected final GridView mainMenu(MainActivity main, int page) {
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(page);
		Fragment grid = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + page);
		GridView cells = (GridView) grid.getView().findViewById(R.id.gridview);
		waitFor("the menu's cells", () -> cells.getChildCount() == cells.getCount());
		return cells;
	}

	/** Taps a cell of the main menu's page. */
	protected final void tapMainMenu(MainActivity main, int page, int cell) {
		GridView cells = mainMenu(main, page);
		cells.performItemClick(cells.getChildAt(cell), cell, 0);
	}

	/** Presses the back key on the screen. */
	protected static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** What the screen shows: the activity, its title, its visible texts and an open dialog's. */
	protected static String screen(Activity activity) {
		StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName()).append(" \"")
				.append(activity instanceof SherlockFragmentActivity
						? ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle() : activity.getTitle())
				.append("\":");
		texts(activity.getWindow().getDecorView(), shown);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity) {
			texts(dialog.getWindow().getDecorView(), shown.append(" | dialog:"));
		}
		return shown.toString();
	}

	private static void texts(View view, StringBuilder shown) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	private static Context owner(Context context) {
		return context instanceof ContextWrapper && !(context instanceof Activity)
				? owner(((ContextWrapper) context).getBaseContext()) : context;
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
