/*
 * Bare screen with the action bar hidden that exits only when a second back press comes within
 * 3500 ms of the first, with a toast after the first press. backPressed holds that state between
 * presses, and the delayed exitRunnable clears it.
 */
package vn.ralrivo.vinabox;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import unnamed.DialogUtils;
import unnamed.TestActivityTask;

public class TestActivity extends NattyActivity {
	public static String lastText = "";
	public static String pendingText = "";
	public static String tempText = "";
	public static int counter = 0;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.test);

        getSupportActionBar().hide();
    }

	@Override
    protected void onStart() {
        super.onStart();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	private boolean backEnabled = true;
	private boolean backPressed = false;
	private Handler exitHandler = new Handler();
	
	private final Runnable exitRunnable = new TestActivityTask(this);
	public static void resetBackPressed(TestActivity activity) {
		activity.backPressed = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventConsumed = true;
		
		// Only the first down event of a press counts, so holding back does not repeat into an
		// exit.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (backPressed) {
				if (exitHandler != null) {
					// The pending reset is cancelled before finishing so that it does not run
					// afterwards.
					exitHandler.removeCallbacks(exitRunnable);
				}

				this.finish();
			} else {
				backPressed = true;
				
				final String message = getString(R.string.menu_exit_message_2);
				
				DialogUtils.showToast(getApplicationContext(), message);
				
				if (exitHandler != null) {
					// Posted with a 3500 ms delay.
					// resetBackPressed clears the flag so the next press starts over.
					exitHandler.postDelayed(exitRunnable, 3500);
				}
			}
		} else {
			// Other keys get the default handling.
			eventConsumed = super.onKeyDown(keyCode, event);
		}
			
		return eventConsumed;
	}
	
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	
	@Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

    	switch (item.getItemId()) {
    	// Item id 0 and the home button both call toggle.
    	case 0:
    	case android.R.id.home:
    		this.toggle();
    		break;
    	}

    	return true;
    }
}
