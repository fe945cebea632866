package unnamed;

import android.util.Log;

/**
 * Logs an error that the app recovers from, with its stack trace.
 */
public final class ErrorLogger {
	private static final String TAG = "VinaBox";

	private ErrorLogger() {
	}

	public static void log(Throwable error) {
		Log.e(TAG, String.valueOf(error.getMessage()), error);
	}
}
