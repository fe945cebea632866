package vn.ralrivo.vinabox;

import android.widget.EditText;

import org.junit.Test;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): the stand-in server, then the app
 * from its launcher as the manifest declares it; prints what each screen shows as the demo user
 * logs in for the first time. Not a CI test (its name matches no surefire pattern).
 */
public class StartApp extends AppTest {
	@Test
	public void start() {
		System.out.println("Stand-in server on " + server.address());
		LoginNewActivity login = loginForm();
		System.out.println(screen(login));
		((EditText) login.findViewById(R.id.et_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		System.out.println(screen(follow()));
	}
}
