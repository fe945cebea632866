/*
 * OpenGL ES renderer that forwards surface events to the native `GCRender` code. It initializes on
 * surface creation, resizes on surface change, and each frame clears to opaque black before the
 * native draw. Once `closeRenderer` clears the view reference, every callback skips the native
 * calls, although `onSurfaceChanged` still records the size.
 */
package jp.co.synenex.game.gcdongle;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.synenex.game.nativeInterface.GCRender;

class GCClientRenderer implements GLSurfaceView.Renderer {
    public int screenWidth = 0;
    public int screenHeight = 0;

	private GCClientBufferView mView = null;
	public GCClientRenderer(GCClientBufferView mgcClientBufferView){
		mView = mgcClientBufferView;
	}

    public void  closeRenderer(){
    	mView = null;
    }
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		if(mView != null){
			GCRender.init();
		}
	}
	@Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        screenWidth = w;
        screenHeight = h;
        if(mView != null){
        	GCRender.resizeScreen(w, h);

        }
    }

	@Override
    public void onDrawFrame(GL10 gl) {
		if(mView != null){
	        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	        // Clears both the colour and depth buffers every frame, so `render` always starts from
	        // a black frame.
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			GCRender.render();
		}
    }
}
