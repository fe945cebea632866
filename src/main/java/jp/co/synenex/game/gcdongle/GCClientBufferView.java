package jp.co.synenex.game.gcdongle;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view the streaming screen shows the game's picture in: an OpenGL ES 2.0 surface that
 * GCClientRenderer draws, a frame each time the client asks for one (requestRender).
 */
public class GCClientBufferView extends GLSurfaceView {

	private GCClientRenderer renderer = null;

	public GCClientBufferView(Context context) {
		super(context);
	}

	/**
	 * Sets up the surface (OpenGL ES 2.0, RGB 565 with a 16-bit depth buffer) and its renderer.
	 * Called once, before the view is added to the screen.
	 */
	public void startRenderer() {
		setEGLContextClientVersion(2);
		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
		renderer = new GCClientRenderer(this);
		setRenderer(renderer);
		// Frames are drawn when the client reports one, not continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Ends the drawing when the session stops: the renderer no longer calls the native renderer,
	 * and the GL thread is paused.
	 */
	public void exitView() {
		if (renderer != null) {
			renderer.closeRenderer();
		}
		onPause();
	}
}
