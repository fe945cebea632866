package vn.ralrivo.vinabox.util;

import android.content.Context;

/**
 * The contacts list's image loader (ContactsLoader): it keeps the list's context and the size of
 * the row images, and its work can be paused while the list flings (ContactsScrollListener) and
 * resumed when it settles.
 */
public class ImageLoader {
	protected final Context context;
	protected final int imageSize;
	private final Object pauseWorkLock = new Object();
	private boolean pauseWork = false;

	public ImageLoader(Context context, int imageSize) {
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	/**
	 * Pauses the work (true) or resumes it (false), waking any work that waits for the resume.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Blocks the calling worker thread while the work is paused.
	 */
	protected void waitWhilePaused() throws InterruptedException {
		synchronized (pauseWorkLock) {
			while (pauseWork) {
				pauseWorkLock.wait();
			}
		}
	}
}
