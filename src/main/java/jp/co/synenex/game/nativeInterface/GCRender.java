/*
 * Stand-in for the cloud-game client's jp.co.synenex.game.nativeInterface.GCRender (missing from
 * the first commit; its native library is served by no registry): it drew the streamed video on
 * the GL surface of GCClientRenderer. No video arrives here: the surface keeps the black that the
 * renderer clears it to, over the whole view.
 */
package jp.co.synenex.game.nativeInterface;

import android.opengl.GLES20;

public final class GCRender {

    private static boolean initialised;

    private GCRender() {
    }

    /** Called when the GL surface is created. */
    public static void init() {
        initialised = true;
    }

    /** Called when the GL surface changes size: the picture fills the whole surface. */
    public static void resizeScreen(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /** Called for each frame after the renderer cleared it; there is no video frame to add. */
    public static void render() {
        if (initialised) {
            GLES20.glFlush();
        }
    }
}
